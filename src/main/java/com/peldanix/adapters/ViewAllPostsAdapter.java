/*
 * Lists all of a user's posts as image tiles, reusing the status tile layout without the one-third
 * width or the video play icon. Each tile loads its post's first attachment thumbnail through the
 * hosting BaseActivity, or shows the empty-post drawable when the post has no attachments. Tapping
 * a tile reports its adapter position to the fragment's itemClick.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.ViewAllPostsFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ViewAllPostsAdapter extends RecyclerView.Adapter<ViewAllPostsAdapter.MyViewHolder> {
    private Context context;
    /**
     * Read directly by bind and count; this adapter has no method to replace it.
     */
    private List<UserDataResponse.Post> getPostList;
    private ViewAllPostsFragment viewAllPostsFragment;

    public ViewAllPostsAdapter(Context context, List<UserDataResponse.Post> post,ViewAllPostsFragment viewAllPostsFragment) {
        this.context = context;
        getPostList=post;
        this.viewAllPostsFragment=viewAllPostsFragment;
    }

    @NonNull
    @Override
    public ViewAllPostsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post_status, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewAllPostsAdapter.MyViewHolder holder, int position) {
        // Only the first attachment is shown; a post with no attachments gets the placeholder,
        // which also replaces any image left in a recycled tile.
        if(getPostList.get(position).attachment.size()>0)
        ((BaseActivity) context).loadPostImageFromServer(getPostList.get(position).attachment.get(0).thumbnail, holder.postIv);
        else
            holder.postIv.setImageResource(R.drawable.empty_post_img);
    }

    @Override
    public int getItemCount() {
        // Every post gets a tile, unlike the three-tile cap in the other-user status adapter.
        return getPostList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView postIv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            postIv = itemView.findViewById(R.id.postIv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewAllPostsFragment.itemClick(getAdapterPosition());
                }
            });
        }
    }
}
