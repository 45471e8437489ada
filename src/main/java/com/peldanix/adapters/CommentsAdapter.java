/*
 * Binds comment rows from one of two list types, picked by the constructor; postCommentsFragment
 * being non-null marks the full comments screen. Binding reads the same fields from either type
 * and then fills one shared layout. Rows with files get a new horizontal
 * SelectedCommentMediaAdapter for each bind, which is given the comment's position. On the full
 * comments screen the row background follows selectedIds, which the host replaces through
 * setSelectedIds.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.Comment;
import com.peldanix.PojoResponse.GetPostCommentsListResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.HomeFeedDetailFragment;
import com.peldanix.fragments.PostCommentsFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows with author photo, name, time, text and a strip of the comment's files. The full
 * comments screen (isAllComments true) lists GetPostCommentsListResponse.Datum and highlights the
 * rows picked for deletion; the post detail preview lists Comment. A tap on the author goes to the
 * host's itemClick, file taps reach the host's imgClick or fileClick through
 * SelectedCommentMediaAdapter.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {

    private Context context;
    /**
     * Only one of the two lists is set, by the constructor used; commentsList goes with
     * postCommentsFragment and commentList goes with homeFeedDetailFragment.
     */
    private List<GetPostCommentsListResponse.Datum> commentsList;
    private List<Comment> commentList;
    private PostCommentsFragment postCommentsFragment;
    private HomeFeedDetailFragment homeFeedDetailFragment;
    /**
     * Starts empty, so nothing is highlighted until the host calls setSelectedIds.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    public CommentsAdapter(Context context, List<GetPostCommentsListResponse.Datum> commentsList, boolean isAllComments, PostCommentsFragment postCommentsFragment) {
        this.context = context;
        this.commentsList = commentsList;
        this.postCommentsFragment = postCommentsFragment;
    }

    public CommentsAdapter(Context context, List<Comment> commentList, boolean isAllComments, HomeFeedDetailFragment homeFeedDetailFragment) {
        this.context = context;
        this.commentList = commentList;
        this.homeFeedDetailFragment = homeFeedDetailFragment;
    }

    /**
     * Reads commentsList, which only the PostCommentsFragment constructor sets.
     */
    public GetPostCommentsListResponse.Datum getItem(int position) {
        return commentsList.get(position);
    }

    /**
     * Rows whose commentId is in the list are highlighted.
     */
    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        // The host's list is kept as passed, and every row is redrawn so highlights are added or
        // cleared.
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String name, picture, comment, createdAt;
        List<String> files;
        if (postCommentsFragment != null) {
            GetPostCommentsListResponse.Datum datum = commentsList.get(position);
            name = datum.name;
            picture = datum.profileImage;
            comment = datum.comment;
            createdAt = datum.created_at;
            files = datum.file;
            // The background is set on every bind, so a recycled row that is no longer selected
            // goes back to transparent.
            holder.itemView.setBackgroundColor(selectedIds.contains(datum.commentId) ? ContextCompat.getColor(context, R.color.newui_selected_row) : Color.TRANSPARENT);
        } else {
            Comment data = commentList.get(position);
            name = data.name;
            picture = data.profileImage;
            comment = data.comment;
            createdAt = data.createdAt;
            files = data.file;
        }
        holder.userNameTv.setText(name);
        holder.commentTv.setText(comment);
        // A comment with files but no text hides the text view instead of leaving an empty line.
        holder.commentTv.setVisibility(comment == null || comment.isEmpty() ? View.GONE : View.VISIBLE);
        // BaseActivity turns the created-at string into a relative time label.
        holder.commentTimeTv.setText(((BaseActivity) context).convertDateToRelativeTime(createdAt));
        ((BaseActivity) context).loadImageFromServer(picture, holder.userProfileIv);
        // A null or empty file list hides the strip, so a recycled row does not show the previous
        // comment's media.
        if (files != null && files.size() > 0) {
            holder.commentMediaRv.setVisibility(View.VISIBLE);
            // The comment's position goes with each file tap, so the host finds the file again.
            if (postCommentsFragment != null) {
                // This overload takes the PostCommentsFragment directly.
                holder.commentMediaRv.setAdapter(new SelectedCommentMediaAdapter(context, files, postCommentsFragment, true, position));
            } else {
                // This overload gets null for the PostCommentsFragment argument and the detail
                // fragment as an extra argument.
                holder.commentMediaRv.setAdapter(new SelectedCommentMediaAdapter(context, files, null, true, position, homeFeedDetailFragment));
            }
        } else {
            holder.commentMediaRv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever list the constructor set.
        return postCommentsFragment != null ? commentsList.size() : commentList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userProfileIv;
        TextView userNameTv, commentTimeTv, commentTv;
        RecyclerView commentMediaRv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            userProfileIv = itemView.findViewById(R.id.profileImageUser);
            userNameTv = itemView.findViewById(R.id.userNameTv);
            commentTimeTv = itemView.findViewById(R.id.commentTimeTv);
            commentTv = itemView.findViewById(R.id.commentTv);
            commentMediaRv = itemView.findViewById(R.id.commentMediaRv);
            // The layout manager is set once per holder; each bind only swaps the adapter.
            commentMediaRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            // The same listener is used for the photo and the name, so either one reports the
            // author of the row's comment.
            View.OnClickListener authorClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (postCommentsFragment != null) {
                        postCommentsFragment.itemClick(getAdapterPosition());
                    } else {
                        homeFeedDetailFragment.itemClick(getAdapterPosition());
                    }
                }
            };
            userProfileIv.setOnClickListener(authorClick);
            userNameTv.setOnClickListener(authorClick);
        }
    }
}
