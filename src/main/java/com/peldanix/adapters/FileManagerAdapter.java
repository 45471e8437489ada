/*
 * Binds a list of FileManagerResponse.Datum entries to rows that show a title, an icon and, for
 * files, a size-and-date line and an options button. Each entry falls into one of three kinds: a
 * file when fileType is non-null, a link when fileType is null and type equals "link" ignoring
 * case, and a folder otherwise. Binding and row clicks both use this three-way test, so the two
 * must stay in step. The constructor used decides whether a FileManagerFragment or a
 * StarredFilesFragment gets the callbacks. HomeActivity supplies date formatting, image loading
 * and opening links in a browser.
 */
package com.peldanix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.FileManagerFragment;
import com.peldanix.fragments.StarredFilesFragment;
import com.peldanix.models.FileManagerResponse;

import java.util.List;

public class FileManagerAdapter extends RecyclerView.Adapter<FileManagerAdapter.MyViewHolder>{

    /**
     * Held by reference as passed in, not copied, so row count and contents always come from the
     * caller's current list.
     */
    private List<FileManagerResponse.Datum> data;
    /**
     * Each constructor sets only one of the two fragment fields and leaves the other null; both
     * click listeners test fileManagerFragment for null to pick which fragment to call.
     */
    private FileManagerFragment fileManagerFragment;
    private StarredFilesFragment starredFilesFragment;
    private HomeActivity homeActivity;

    public FileManagerAdapter(HomeActivity homeActivity, FileManagerFragment fileManagerFragment,
                              List<FileManagerResponse.Datum> data){
        this.fileManagerFragment = fileManagerFragment;
        this.homeActivity = homeActivity;
        this.data = data;
    }


    /**
     * Leaves fileManagerFragment null, which sends every row and options click to
     * starredFilesFragment.
     */
    public FileManagerAdapter(HomeActivity homeActivity, StarredFilesFragment starredFilesFragment,
                              List<FileManagerResponse.Datum> data){
        this.starredFilesFragment = starredFilesFragment;
        this.homeActivity = homeActivity;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_file_manager, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {
        // The title is set for every kind; the icon, the size/date line and the options button
        // depend on the kind chosen below.
        myViewHolder.fileNameTv.setText(data.get(i).title);
        //check if fileType is null
        if(data.get(i).fileType != null){
            myViewHolder.layShowOption.setVisibility(View.VISIBLE);
            myViewHolder.fileSizeAndDateTv.setVisibility(View.VISIBLE);
            // Builds the raw size value, one space, then updatedAt as reformatted by
            // HomeActivity.changeDateFormat.
            myViewHolder.fileSizeAndDateTv.setText(data.get(i).size+" "
                    +homeActivity.changeDateFormat(data.get(i).updatedAt));
            //set placeholder image when file type is "I"
            if(data.get(i).fileType.equals("I")){
                myViewHolder.fileIv.setImageResource(R.mipmap.ic_placeholder_image);
            }
            //set placeholder image when file is document
            else if(data.get(i).fileType.equals("D")){
                myViewHolder.fileIv.setImageResource(R.mipmap.ic_document);
            }
            else {
                // Any file type code other than "I" or "D" loads the image at path through
                // HomeActivity, passing ic_media as the resource argument.
                homeActivity.loadPostImageFromServer(data.get(i).path,myViewHolder.fileIv,R.mipmap.ic_media);
            }
        }
        else if(data.get(i).fileType == null && data.get(i).type.equalsIgnoreCase("link")){
            // Links get a fixed icon and keep the options button, but have no size or date to
            // show.
            myViewHolder.fileIv.setImageResource(R.mipmap.ic_link_img);
            myViewHolder.fileSizeAndDateTv.setVisibility(View.GONE);
            myViewHolder.layShowOption.setVisibility(View.VISIBLE);
        }
        else {
            // Every branch sets both visibilities explicitly because holders are recycled;
            // skipping one would leave the previous row's state visible.
            myViewHolder.fileIv.setImageResource(R.mipmap.ic_folder);
            myViewHolder.fileSizeAndDateTv.setVisibility(View.GONE);
            myViewHolder.layShowOption.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView fileIv;
        TextView fileNameTv,fileSizeAndDateTv;
        ImageView showOptionsIv;
        LinearLayout layShowOption;
        public MyViewHolder(View itemView) {
            super(itemView);
            layShowOption = itemView.findViewById(R.id.layShowOption);
            fileIv = itemView.findViewById(R.id.fileIv);
            fileNameTv = itemView.findViewById(R.id.fileNameTv);
            fileSizeAndDateTv = itemView.findViewById(R.id.fileSizeAndDateTv);
            // The kind test repeats the one in onBindViewHolder. getAdapterPosition is read when
            // the click happens rather than captured at bind time, so the index matches the list
            // as it is then.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fileManagerFragment != null){
                        //if its file
                        if(data.get(getAdapterPosition()).fileType != null){//check if its file
                            fileManagerFragment.itemClick(getAdapterPosition());
                        }
                        else if(data.get(getAdapterPosition()).fileType == null &&
                                data.get(getAdapterPosition()).type.equalsIgnoreCase("link")){
                            // Links open their path in a browser through HomeActivity in either
                            // mode and never reach a fragment.
                            homeActivity.openBrowser(data.get(getAdapterPosition()).path);
                        }
                        else{//if its folder
                            fileManagerFragment.openSubFolderItems(getAdapterPosition());
                        }
                    }
                    else {
                        //if its file
                        if(data.get(getAdapterPosition()).fileType != null){//check if its file
                            starredFilesFragment.itemClick(getAdapterPosition());
                        }
                        else if(data.get(getAdapterPosition()).fileType == null &&
                                data.get(getAdapterPosition()).type.equalsIgnoreCase("link")){
                            homeActivity.openBrowser(data.get(getAdapterPosition()).path);
                        }
                        else{//if its folder
                            starredFilesFragment.openSubFolderItems(getAdapterPosition());
                        }
                    }

                }
            });
            // The menu depends on favourite: 1 shows the menu with the unfavourite option, and any
            // other value shows the plain options menu. The clicked view is passed as the popup
            // anchor.
            layShowOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fileManagerFragment != null){

                        if(data.get(getAdapterPosition()).favourite == 1){
                            fileManagerFragment.showPopUp(v,getAdapterPosition(),R.menu.file_manager_with_unfav_options);
                        }
                        else {
                            fileManagerFragment.showPopUp(v,getAdapterPosition(),R.menu.file_manager_options);
                        }
                    }
                    else {
                        if(data.get(getAdapterPosition()).favourite == 1){
                            starredFilesFragment.showPopUp(v,getAdapterPosition(),R.menu.file_manager_with_unfav_options);
                        }
                        else {
                            starredFilesFragment.showPopUp(v,getAdapterPosition(),R.menu.file_manager_options);
                        }

                    }

                }
            });
        }
    }

}
