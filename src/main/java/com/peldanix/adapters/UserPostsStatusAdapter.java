/*
 * Shows a user's posts as tiles, each one third of the screen wide, using the first attachment's
 * thumbnail or a placeholder when the post has none. A play icon marks tiles whose first
 * attachment file ends in a known video extension. The own-profile mode lists every post, while
 * the other-user mode shows at most three. Tile taps send the adapter position to whichever
 * profile fragment was passed in.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.UserProfileFragment;
import com.peldanix.fragments.navigationSection.MyProfileFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class UserPostsStatusAdapter extends RecyclerView.Adapter<UserPostsStatusAdapter.MyViewHolder> {
    private int[] images = {R.mipmap.img_four, R.mipmap.img_five, R.mipmap.img_three};
    private Context context;
    private List<UserDataResponse.Post> myPostsList;
    private UserProfileFragment userProfileFragment;
    private MyProfileFragment myProfileFragment;

    public UserPostsStatusAdapter(Context context, List<UserDataResponse.Post> post, UserProfileFragment userProfileFragment) {
        this.context = context;
        myPostsList = post;
        this.userProfileFragment = userProfileFragment;
    }

    public UserPostsStatusAdapter(Context context, List<UserDataResponse.Post> post, MyProfileFragment myProfileFragment) {
        this.context = context;
        this.myProfileFragment = myProfileFragment;
        myPostsList = post;
    }

    @NonNull
    @Override
    public UserPostsStatusAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post_status, parent, false);
        // A third of the screen width fits three tiles side by side; the context must be a
        // BaseActivity for getScreenWidth and the image loading in bind.
        view.getLayoutParams().width = ((BaseActivity) context).getScreenWidth() / 3;
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserPostsStatusAdapter.MyViewHolder holder, int position) {
        // Only the first attachment decides the image and the play icon. The video test compares
        // the last three characters of its file name case-insensitively, so "clip.MP4" counts as a
        // video; the name needs at least three characters for substring to succeed.
        if (myPostsList.get(position).attachment.size()>0) {
            // show the play icon when the first attachment is a video
            if (myPostsList.get(position).attachment.get(0).file.substring(myPostsList.get(position).attachment.get(0).file.length() - 3).equalsIgnoreCase("mp4")
                    || myPostsList.get(position).attachment.get(0).file.substring(myPostsList.get(position).attachment.get(0).file.length() - 3).equalsIgnoreCase("avi")
                    || myPostsList.get(position).attachment.get(0).file.substring(myPostsList.get(position).attachment.get(0).file.length() - 3).equalsIgnoreCase("mov")
                    || myPostsList.get(position).attachment.get(0).file.substring(myPostsList.get(position).attachment.get(0).file.length() - 3).equalsIgnoreCase("mpg")
                    || myPostsList.get(position).attachment.get(0).file.substring(myPostsList.get(position).attachment.get(0).file.length() - 3).equalsIgnoreCase("wmv")
                    || myPostsList.get(position).attachment.get(0).file.substring(myPostsList.get(position).attachment.get(0).file.length() - 3).equalsIgnoreCase("asf")
                    || myPostsList.get(position).attachment.get(0).file.substring(myPostsList.get(position).attachment.get(0).file.length() - 3).equalsIgnoreCase("3gp")) {
                holder.playVideoImg.setVisibility(View.VISIBLE);
            } else {
                holder.playVideoImg.setVisibility(View.GONE);
            }
            ((BaseActivity) context).loadPostImageFromServer(myPostsList.get(position).attachment.get(0).thumbnail, holder.postIv);
        }else
            holder.postIv.setImageResource(R.drawable.empty_post_img);

    }

    @Override
    public int getItemCount() {
        // The own profile returns every post, while the other-user view caps at three: 7 posts
        // give 3 tiles and 2 posts give 2.
        if(myProfileFragment!=null)
            return myPostsList.size();
        else if (myPostsList.size() <=3)
        return myPostsList.size();
        else {
            return 3;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView postIv;
        ImageView playVideoImg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            postIv = itemView.findViewById(R.id.postIv);
            playVideoImg = itemView.findViewById(R.id.playVideoImg);
            // The whole tile is clickable; when myProfileFragment is null, userProfileFragment
            // must be set, because it is the fallback target.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(myProfileFragment!=null)
                        myProfileFragment.myPostClick(getAdapterPosition());
                    else
                        userProfileFragment.postClick(getAdapterPosition());
                }
            });
        }
    }
}
