/*
 * Shows the attachments chosen while writing or editing a post, one thumbnail per
 * SelectedParticipantModel whose getName() holds a file path or URL. The constructor used fixes
 * one of two modes. With postStatusFragment, every picture loads from a local file. With
 * editPostFragment, the isImageFromServer flag picks server or local loading for the whole list.
 * In every mode PDF, Word, Excel and PowerPoint names get a fixed icon instead of a picture.
 * Delete taps are forwarded, with the row's current position, to whichever fragment was supplied.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.EditPostFragment;
import com.peldanix.fragments.PostStatusFragment;
import com.peldanix.models.SelectedParticipantModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The type Selected images adapter.
 */
public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.MyViewHolder> {
    /**
     * Must be a HomeActivity whenever a row falls through to picture loading, since binding casts
     * it there.
     */
    private Context context;
    /**
     * The Selected participant model list.
     */
    List<SelectedParticipantModel> selectedParticipantModelList;
    /**
     * The Post status fragment.
     */
    PostStatusFragment postStatusFragment;
    /**
     * The Edit post fragment.
     */
    EditPostFragment editPostFragment;
    /**
     * Read only when postStatusFragment is null, and then applies to every row; the first
     * constructor leaves it false.
     */
    private boolean isImageFromServer;

    /**
     * Instantiates a new Selected images adapter.
     *
     * @param context                   the context
     * @param selectedParticipantModels the selected participant models
     * @param postStatusFragment        the post status fragment
     */
    public SelectedImagesAdapter(Context context, List<SelectedParticipantModel> selectedParticipantModels, PostStatusFragment postStatusFragment) {
        // Leaves editPostFragment null, so binding and delete taps follow the postStatusFragment
        // path.
        this.context = context;
        this.selectedParticipantModelList = selectedParticipantModels;
        this.postStatusFragment = postStatusFragment;
    }

    /**
     * Instantiates a new Selected images adapter.
     *
     * @param context            the context
     * @param images             the images
     * @param isImageFromServer the is image from server
     * @param editPostFragment   the edit post fragment
     */
    public SelectedImagesAdapter(Context context, List<SelectedParticipantModel> images, boolean isImageFromServer, EditPostFragment editPostFragment) {
        // Leaves postStatusFragment null, which selects the edit branch in binding and sends
        // delete taps to editPostFragment.
        this.context = context;
        this.selectedParticipantModelList = images;
        this.editPostFragment = editPostFragment;
        this.isImageFromServer = isImageFromServer;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_selected_participant, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // The mode comes from which fragment is set, not from isImageFromServer; with
        // postStatusFragment present that flag is never read.
        if (postStatusFragment != null) {
            // These tests use contains on the text after the last dot and run in order, so "docx"
            // already matches the "doc" test, "xlsx" the first Excel test and "pptx" the "ppt"
            // test. A name with no dot is searched whole.
            if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("pdf")) {
                myViewHolder.selectedUserImg.setImageResource(R.drawable.pdf_img);
            }else if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("doc")||
                    selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("docx")){
                myViewHolder.selectedUserImg.setImageResource(R.drawable.img_doc);
            }else if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("xlsx")||
                    selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("xls")){
                myViewHolder.selectedUserImg.setImageResource(R.drawable.img_excel);
            }else if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("ppt")||
                    selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("pptx")){
                myViewHolder.selectedUserImg.setImageResource(R.drawable.img_powerpoint);
            }else {
                ((HomeActivity) context).loadImageAsFile(selectedParticipantModelList.get(i).getName(), myViewHolder.selectedUserImg);
            }
        } else {
            // In server mode every name that is not a document goes to loadPostImageFromServer,
            // with no check of its form.
            if (isImageFromServer) {
                if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("pdf")) {
                    myViewHolder.selectedUserImg.setImageResource(R.drawable.pdf_img);
                }else if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("doc")||
                        selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("docx")){
                    myViewHolder.selectedUserImg.setImageResource(R.drawable.img_doc);
                }else if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("xlsx")||
                        selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("xls")){
                    myViewHolder.selectedUserImg.setImageResource(R.drawable.img_excel);
                }else if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("ppt")||
                        selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("pptx")){
                    myViewHolder.selectedUserImg.setImageResource(R.drawable.img_powerpoint);
                }else {
                    ((HomeActivity) context).loadPostImageFromServer(selectedParticipantModelList.get(i).getName(), myViewHolder.selectedUserImg);
                }
            } else {
                // Local mode repeats the same ordered icon tests and then loads the name as a
                // file, as the postStatusFragment branch does.
                if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("pdf")) {
                    myViewHolder.selectedUserImg.setImageResource(R.drawable.pdf_img);
                }else if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("doc")||
                        selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("docx")){
                    myViewHolder.selectedUserImg.setImageResource(R.drawable.img_doc);
                }else if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("xlsx")||
                        selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("xls")){
                    myViewHolder.selectedUserImg.setImageResource(R.drawable.img_excel);
                }else if(selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("ppt")||
                        selectedParticipantModelList.get(i).getName().substring(selectedParticipantModelList.get(i).getName().lastIndexOf(".") + 1).contains("pptx")){
                    myViewHolder.selectedUserImg.setImageResource(R.drawable.img_powerpoint);
                }else {
                    ((HomeActivity) context).loadImageAsFile(selectedParticipantModelList.get(i).getName(), myViewHolder.selectedUserImg);
                }
            }
        }

    }


    @Override
    public int getItemCount() {
        // Size of the shared model list, read on each call.
        return selectedParticipantModelList.size();
    }

    /**
     * The type My view holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The Selected user img.
         */
        CircleImageView selectedUserImg;
        /**
         * The Delete image.
         */
        ImageView deleteImage;

        /**
         * Instantiates a new My view holder.
         *
         * @param itemView the item view
         */
        public MyViewHolder(View itemView) {
            // Only the delete icon gets a listener; taps elsewhere on the row are not handled.
            super(itemView);
            selectedUserImg = itemView.findViewById(R.id.userImg);
            deleteImage = itemView.findViewById(R.id.deSelectUserIv);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same fragment test as binding. getAdapterPosition is read at tap time, so it
                    // gives the row's current place after earlier removals.
                    if (postStatusFragment != null) {
                        postStatusFragment.deleteSelectedImage(getAdapterPosition());
                    } else {
                        editPostFragment.deleteSelectedImage(getAdapterPosition());
                    }
                }
            });

        }
    }
}
