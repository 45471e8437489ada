/*
 * Shows a short row of circular avatars in one of three modes fixed by the constructor: a chat
 * mode with two bundled images, an own-profile mode and an other-user-profile mode, both backed by
 * a friend list. Bind, count and the click listeners each find the mode by checking which fragment
 * field is non-null. In the profile modes at most five avatars appear, and when there are more
 * friends the fifth carries an overlay telling how many are left; the own-profile mode also turns
 * an empty list into a single "+" entry. Taps on the overlay or an avatar go, with the adapter
 * position, to the owning fragment.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.ChatFragment;
import com.peldanix.fragments.UserProfileFragment;
import com.peldanix.fragments.navigationSection.MyProfileFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserOverlappingImagesListAdapter extends RecyclerView.Adapter<UserOverlappingImagesListAdapter.MyViewHolder> {
    /**
     * Bundled images for chat mode; their count is the chat item count, and the last index gets
     * the more overlay.
     */
    int[] imagesForChat = {R.mipmap.banner6, R.mipmap.img_three};
    private Context context;
    private ChatFragment chatFragment;
    private MyProfileFragment myProfileFragment;
    private List<UserDataResponse.Friend> friendList;
    private UserProfileFragment userProfileFragment;
    private int count;
    /**
     * Holds the most recently inflated row; each call to onCreateViewHolder overwrites it.
     */
    private View view;

    /**
     * Chat mode leaves friendList null, which works because every chat path reads only
     * imagesForChat.
     */
    public UserOverlappingImagesListAdapter(Context context, ChatFragment chatFragment) {
        this.context = context;
        this.chatFragment = chatFragment;
    }

    /**
     * Other-user mode; the context must be a BaseActivity, since bind casts it to load avatars
     * from the server.
     */
    public UserOverlappingImagesListAdapter(Context context, List<UserDataResponse.Friend> friendList, UserProfileFragment userProfileFragment) {
        this.context = context;
        this.friendList = friendList;
        this.userProfileFragment = userProfileFragment;
    }

    /**
     * Own-profile mode, the only mode that shows a "+" entry when friendList is empty.
     */
    public UserOverlappingImagesListAdapter(Context context, List<UserDataResponse.Friend> friendList, MyProfileFragment myProfileFragment) {
        this.context = context;
        this.friendList = friendList;
        this.myProfileFragment = myProfileFragment;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chat mode inflates the group-member row, and both profile modes share the plain avatar
        // row.
        if (chatFragment != null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_members, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_img, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        if (chatFragment != null) {
            holder.userImg.setImageResource(imagesForChat[position]);
            // With the two bundled images, only position 1 shows the more overlay.
            if (imagesForChat.length-1 == position)
                holder.moreNumbersTv.setVisibility(View.VISIBLE);
            else
                holder.moreNumbersTv.setVisibility(View.GONE);
        } else if(myProfileFragment!=null){
            // With more than five friends, five avatars are bound and position 4 also shows the
            // overlay counting the rest: 8 friends show 5 avatars and "+3" followed by the more
            // string.
            if (friendList.size() > 5) {
                if (4 == position) {
                    int usersCount = friendList.size() - 5;
                    holder.numberOfUsersTv.setText("+" + usersCount + " " + context.getString(R.string.more));
                    holder.moreNumbersTv.setVisibility(View.VISIBLE);
                } else
                    holder.moreNumbersTv.setVisibility(View.GONE);

                ((BaseActivity) context).loadImageFromServer(friendList.get(position).profilePicture, holder.userImg);
            }else if(friendList.size()==0){
                // no friends yet: show only a "+" button
                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins works in pixels, so this shifts the "+" box 20 px from the left edge
                // once its avatar is hidden.
                buttonLayoutParams.setMargins(20,0,0,0);
                holder.moreNumbersTv.setLayoutParams(buttonLayoutParams);
                holder.userImg.setVisibility(View.GONE);
                holder.moreNumbersTv.setVisibility(View.VISIBLE);
                holder.numberOfUsersTv.setText("+");
                // setTextSize with a plain number uses sp, which enlarges the lone "+" sign.
                holder.numberOfUsersTv.setTextSize(20);
            }else {
                ((BaseActivity) context).loadImageFromServer(friendList.get(position).profilePicture, holder.userImg);
                holder.moreNumbersTv.setVisibility(View.GONE);
            }
        }
            else {
            // Other-user mode keeps the same five-avatar cap and overlay rule but has no
            // placeholder, so an empty list produces no rows.
            if (friendList.size() > 5) {
                if (4 == position) {
                    int usersCount = friendList.size() - 5;
                    holder.numberOfUsersTv.setText("+" + usersCount + " " + context.getString(R.string.more));
                    holder.moreNumbersTv.setVisibility(View.VISIBLE);
                } else
                    holder.moreNumbersTv.setVisibility(View.GONE);
            } else
                holder.moreNumbersTv.setVisibility(View.GONE);

            ((BaseActivity) context).loadImageFromServer(friendList.get(position).profilePicture, holder.userImg);

        }
    }

    @Override
    public int getItemCount() {
        // Must agree with the bind rules: chat shows every bundled image, the own profile shows
        // one entry for zero friends, and both profile modes stop at five.
        if (chatFragment != null) {
            return imagesForChat.length;
        } else if(myProfileFragment!=null){
            if(friendList.size()==0)
                return 1;
            else if(friendList.size() > 5)
            return 5;
            else
                return friendList.size();
        }else {
            if (friendList.size() > 5)
                return 5;
            else
                return friendList.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userImg;
        RelativeLayout moreNumbersTv;
        TextView   numberOfUsersTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            moreNumbersTv = itemView.findViewById(R.id.moreNumberOfuserTv);
            userImg = itemView.findViewById(R.id.userImg);
            numberOfUsersTv = itemView.findViewById(R.id.txtMoreNoOfUsersTv);
            // The own-profile mode is checked first; when its list is empty the overlay is the "+"
            // entry, so the tap calls moveToContacts instead of moreUsersClick.
            moreNumbersTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myProfileFragment != null) {
                        if (friendList.size() != 0) {
                            myProfileFragment.moreUsersClick(getAdapterPosition());
                        }else {
                            myProfileFragment.moveToContacts();
                        }
                    } else if (chatFragment != null) {
                        chatFragment.moreUsersClick(getAdapterPosition());
                    } else if (userProfileFragment!=null){
                        userProfileFragment.moreUsersClick(getAdapterPosition());
                    }
                }
            });
            // Avatar taps pass the position to the own-profile or other-profile fragment, and chat
            // mode has no avatar action.
            userImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myProfileFragment != null) {
                        myProfileFragment.userImageClick(getAdapterPosition());
                    } else if (userProfileFragment!=null)
                        userProfileFragment.userFriendsClick(getAdapterPosition());
                }
            });
        }
    }
}
