/*
 * Displays one thumbnail per string in a list of file paths or URLs attached to a comment, using
 * the shared item_selected_participant row layout. Binding gives PDF, Word, Excel and PowerPoint
 * names a fixed icon, chosen from the text after the last dot. Any other name goes to
 * HomeActivity, which loads the picture from the server or from a local file. The view holder
 * sends delete taps to postCommentsFragment. Row taps are handled only when isFromAdapter is true,
 * and go to homeFeedDetailFragment if one was given and to postCommentsFragment otherwise. Binding
 * casts context to HomeActivity, so the adapter must be built with that activity.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.HomeFeedDetailFragment;
import com.peldanix.fragments.PostCommentsFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * The type Selected comment media adapter.
 */
public class SelectedCommentMediaAdapter extends RecyclerView.Adapter<SelectedCommentMediaAdapter.MyViewHolder> {

    /**
     * Cast to HomeActivity in onBindViewHolder for every row that shows a picture rather than a
     * document icon.
     */
    private Context context;
    /**
     * Paths or URLs shown by the adapter, stored by reference rather than copied, so edits made
     * through the caller's reference change what the next bind and getItemCount see.
     */
    private List<String> selectedDataList;
    private PostCommentsFragment postCommentsFragment;
    /**
     * Set only by the six-argument constructor; when non-null it takes image and file taps in
     * place of postCommentsFragment.
     */
    private HomeFeedDetailFragment homeFeedDetailFragment;
    /**
     * When true the delete icon is hidden and row taps open the item; the three-argument
     * constructor leaves it false, and it cannot change after construction.
     */
    private boolean isFromAdapter=false;
    /**
     * Passed unchanged as the first argument of imgClick and fileClick, next to the tapped row's
     * position.
     */
    private int filePositionInComment=0;

    /**
     * Instantiates a new Selected comment media adapter.
     *
     * @param context               the context
     * @param selectedItemList      the selected item list
     * @param postCommentsFragment  the post comments fragment
     * @param isFromAdapter         the is from adapter
     * @param filePositionInComment the file position in comment
     */
    SelectedCommentMediaAdapter(Context context, List<String> selectedItemList, PostCommentsFragment postCommentsFragment, boolean isFromAdapter, int filePositionInComment) {
        // Leaves homeFeedDetailFragment null, so every row tap from an adapter built here is
        // routed to postCommentsFragment.
        this.context = context;
        this.selectedDataList = selectedItemList;
        this.postCommentsFragment = postCommentsFragment;
        this.isFromAdapter=isFromAdapter;
        this.filePositionInComment=filePositionInComment;
    }

    /**
     * Instantiates a new Selected comment media adapter.
     *
     * @param context               the context
     * @param selectedItemList      the selected item list
     * @param postCommentsFragment  the post comments fragment
     * @param isFromAdapter         the is from adapter
     * @param filePositionInComment the file position in comment
     * @param homeFeedDetailFragment the home feed detail fragment
     */
    public SelectedCommentMediaAdapter(Context context, List<String> selectedItemList, PostCommentsFragment postCommentsFragment, boolean isFromAdapter, int filePositionInComment, HomeFeedDetailFragment homeFeedDetailFragment) {
        this.context = context;
        this.selectedDataList = selectedItemList;
        this.postCommentsFragment = postCommentsFragment;
        this.isFromAdapter=isFromAdapter;
        this.filePositionInComment=filePositionInComment;
        this.homeFeedDetailFragment = homeFeedDetailFragment;
    }

    /**
     * Instantiates a new Selected comment media adapter.
     *
     * @param activity             the activity
     * @param selectedDataList     the selected data list
     * @param postCommentsFragment the post comments fragment
     */
    public SelectedCommentMediaAdapter(FragmentActivity activity, List<String> selectedDataList, PostCommentsFragment postCommentsFragment) {
        // Leaves isFromAdapter false and filePositionInComment 0, so delete icons stay visible and
        // row taps do nothing.
        this.context = activity;
        this.selectedDataList=selectedDataList;
        this.postCommentsFragment=postCommentsFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's XML layout params apply.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_selected_participant, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {


        // The extension is everything after the last dot, compared ignoring case. "Report.PDF"
        // gives "PDF" and the PDF icon. A name with no dot has lastIndexOf -1, so substring(0)
        // compares the whole string.
        if(selectedDataList.get(i).substring(selectedDataList.get(i).lastIndexOf(".") + 1).equalsIgnoreCase("pdf")) {
            myViewHolder.selectedImg.setImageResource(R.drawable.pdf_img);
        }else if(selectedDataList.get(i).substring(selectedDataList.get(i).lastIndexOf(".") + 1).equalsIgnoreCase("doc") ||
                selectedDataList.get(i).substring(selectedDataList.get(i).lastIndexOf(".") + 1).equalsIgnoreCase("docx")){
            myViewHolder.selectedImg.setImageResource(R.drawable.img_doc);
        }else if(selectedDataList.get(i).substring(selectedDataList.get(i).lastIndexOf(".") + 1).equalsIgnoreCase("xlsx") ||
                selectedDataList.get(i).substring(selectedDataList.get(i).lastIndexOf(".") + 1).equalsIgnoreCase("xls")){
            myViewHolder.selectedImg.setImageResource(R.drawable.img_excel);
        }else if(selectedDataList.get(i).substring(selectedDataList.get(i).lastIndexOf(".") + 1).equalsIgnoreCase("ppt") ||
                selectedDataList.get(i).substring(selectedDataList.get(i).lastIndexOf(".") + 1).equalsIgnoreCase("pptx")){
            myViewHolder.selectedImg.setImageResource(R.drawable.img_powerpoint);
        }
        else {
            if(selectedDataList.get(i).contains("http")){
                ((HomeActivity) context).loadPostImageFromServer(selectedDataList.get(i), myViewHolder.selectedImg);
            }else {
                ((HomeActivity) context).loadImageAsFile(selectedDataList.get(i), myViewHolder.selectedImg);
            }

        }
        // INVISIBLE keeps the icon's space in the layout; since isFromAdapter is fixed per
        // adapter, no holder here ever needs it shown again.
        if(isFromAdapter){
            myViewHolder.deleteSelectedIv.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so it follows the list's current contents.
        return selectedDataList.size();
    }

    /**
     * The type My view holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The Selected img.
         */
        CircleImageView selectedImg;
        /**
         * The Delete selected iv.
         */
        ImageView deleteSelectedIv;

        /**
         * Instantiates a new My view holder.
         *
         * @param itemView the item view
         */
        public MyViewHolder(View itemView) {
            // Views are looked up and listeners attached once per holder. The listeners read the
            // position at tap time because a recycled holder shows different rows over its life.
            super(itemView);
            selectedImg=itemView.findViewById(R.id.userImg);
            deleteSelectedIv=itemView.findViewById(R.id.deSelectUserIv);
            deleteSelectedIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the one used at bind once earlier items have been removed.
                    postCommentsFragment.deleteSelectedFile(getAdapterPosition());
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows in an adapter built with isFromAdapter false ignore taps entirely.
                    if(isFromAdapter){

                        // A row counts as an image unless its extension, compared ignoring case,
                        // is one of the seven document types that onBindViewHolder gives an icon;
                        // for example "scan.png" goes to imgClick and "plan.XLSX" to fileClick.
                        if(!selectedDataList.get(getAdapterPosition()).substring(selectedDataList.get(getAdapterPosition()).lastIndexOf(".") + 1).equalsIgnoreCase("pdf") &&
                                !selectedDataList.get(getAdapterPosition()).substring(selectedDataList.get(getAdapterPosition()).lastIndexOf(".") + 1).equalsIgnoreCase("doc") &&
                                !selectedDataList.get(getAdapterPosition()).substring(selectedDataList.get(getAdapterPosition()).lastIndexOf(".") + 1).equalsIgnoreCase("docx")&&
                                !selectedDataList.get(getAdapterPosition()).substring(selectedDataList.get(getAdapterPosition()).lastIndexOf(".") + 1).equalsIgnoreCase("xlsx")&&
                                !selectedDataList.get(getAdapterPosition()).substring(selectedDataList.get(getAdapterPosition()).lastIndexOf(".") + 1).equalsIgnoreCase("xls")&&
                                !selectedDataList.get(getAdapterPosition()).substring(selectedDataList.get(getAdapterPosition()).lastIndexOf(".") + 1).equalsIgnoreCase("ppt")&&
                                !selectedDataList.get(getAdapterPosition()).substring(selectedDataList.get(getAdapterPosition()).lastIndexOf(".") + 1).equalsIgnoreCase("pptx")){

                            // A supplied homeFeedDetailFragment takes precedence over
                            // postCommentsFragment; file taps below follow the same order.
                            if (homeFeedDetailFragment != null) {
                                homeFeedDetailFragment.imgClick(filePositionInComment,getAdapterPosition());
                            } else {
                                postCommentsFragment.imgClick(filePositionInComment,getAdapterPosition());
                            }

                        }else {


                            if (homeFeedDetailFragment != null) {
                                homeFeedDetailFragment.fileClick(filePositionInComment,getAdapterPosition());
                            } else {
                                postCommentsFragment.fileClick(filePositionInComment,getAdapterPosition());
                            }

                        }

                    }
                }
            });

        }

    }
}
