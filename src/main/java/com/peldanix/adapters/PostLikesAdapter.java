/*
 * Shows either the people who liked a post or a group's members. Three fields, postLikesFragment,
 * isFromLikeScreen and isMembersList, decide the layout, the source list, the row count and
 * whether the remove button shows. With a PostLikesAndMembersFragment on the like screen,
 * isMembersList false picks the likes list and item_likes, and true picks every member. Any other
 * setup shows members with item_members, capped at three rows. Create, bind and count test the
 * same conditions in the same order, so layout, list and count stay in step.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetPostLikesListResponse;
import com.peldanix.PojoResponse.Member;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.EditGroupFragment;
import com.peldanix.fragments.JoinedGroupDetailFragment;
import com.peldanix.fragments.PostLikesAndMembersFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PostLikesAdapter extends RecyclerView.Adapter<PostLikesAdapter.MyViewHolder> {

    private Context context;
    /**
     * Both lists start empty, so a constructor that sets only the other one still leaves this one
     * non-null; the branch conditions decide which is read.
     */
    private List<GetPostLikesListResponse.LikesDatum> getPostLikesList = new ArrayList<>();
    private List<Member> getGroupMembersList = new ArrayList<>();
    private PostLikesAndMembersFragment postLikesFragment;
    private JoinedGroupDetailFragment joinedGroupDetailFragment;
    private EditGroupFragment editGroupFragment;
    private boolean isFromLikeScreen;
    private boolean isMembersList = false;
    /**
     * When true, member rows show the remove button; like rows always hide it.
     */
    private boolean isMyGroupMembersDetail;
    /**
     * Holds the most recently inflated row only until it is handed to the new holder.
     */
    private View view;
    /**
     * Reset before each member row, so one member's companies never carry over to the next.
     */
    private String companyName = "";

    /**
     * Joined group detail constructor: postLikesFragment stays null, so every method takes the
     * final branch, giving item_members, at most three members and taps routed to
     * joinedGroupDetailFragment.
     */
    public PostLikesAdapter(Context context, List<Member> getGroupMembersList, boolean isFromLikeScreen, boolean isMyGroupMembersDetail, JoinedGroupDetailFragment joinedGroupDetailFragment) {
        this.context = context;
        this.isFromLikeScreen = isFromLikeScreen;
        this.isMyGroupMembersDetail = isMyGroupMembersDetail;
        this.joinedGroupDetailFragment = joinedGroupDetailFragment;
        this.getGroupMembersList = getGroupMembersList;
    }

    /**
     * Likes constructor: with isFromLikeScreen true and isMembersList false, rows come from
     * getPostLikesList; with isFromLikeScreen false, the final branch reads the still-empty
     * members list, so no rows show.
     */
    public PostLikesAdapter(Context context, boolean isFromLikeScreen, PostLikesAndMembersFragment postLikesFragment, boolean isMembersList, List<GetPostLikesListResponse.LikesDatum> getPostLikesList) {
        this.context = context;
        this.isFromLikeScreen = isFromLikeScreen;
        this.postLikesFragment = postLikesFragment;
        this.getPostLikesList = getPostLikesList;
        this.isMembersList = isMembersList;
    }

    /**
     * With isFromLikeScreen true every member shows; with it false the final branch applies and at
     * most three show. Taps go to postLikesFragment either way, since it is checked first.
     */
    public PostLikesAdapter(Context context, boolean isFromLikeScreen, boolean isMembersList, boolean isMyGroupMembersDetail, PostLikesAndMembersFragment postLikesFragment, List<Member> getGroupMembersList) {
        this.context = context;
        this.isMyGroupMembersDetail = isMyGroupMembersDetail;
        this.isFromLikeScreen = isFromLikeScreen;
        this.postLikesFragment = postLikesFragment;
        this.getGroupMembersList = getGroupMembersList;
        this.isMembersList = isMembersList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the like branch uses item_likes; the other two branches inflate the same
        // item_members layout.
        if (postLikesFragment != null && isFromLikeScreen && !isMembersList) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_likes, parent, false);
        } else if (postLikesFragment != null && isFromLikeScreen) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_members, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_members, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (postLikesFragment != null && isFromLikeScreen && !isMembersList) {
            holder.userNameTv.setText(getPostLikesList.get(position).name);
            // Like rows show the raw job title, with no company names or styling.
            holder.userDesignationTv.setText(getPostLikesList.get(position).jobtitle);
            ((BaseActivity) context).loadImageFromServer(getPostLikesList.get(position).profilePicture, holder.userProfileIv);
            // item_likes must also contain removeMembersBtn, because the holder looks it up and
            // sets its listener for every layout.
            holder.removeMembersBtn.setVisibility(View.GONE);

        } else if (postLikesFragment != null && isFromLikeScreen) {
            holder.userNameTv.setText(getGroupMembersList.get(position).name);

            ((BaseActivity) context).loadImageFromServer(getGroupMembersList.get(position).profilePicture, holder.userProfileIv);

            companyName = "";

            // Joins company names as " @A,B" for companies A and B, leaving the string empty when
            // there are none, before styling them with the job title.
            for (int i = 0; i < getGroupMembersList.get(position).company.size(); i++) {
                if (companyName.length() == 0) {
                    companyName = " @" + getGroupMembersList.get(position).company.get(i).name;
                } else {

                    companyName = companyName + "," + getGroupMembersList.get(position).company.get(i).name;
                }
            }

            holder.userDesignationTv.setText(((BaseActivity) context).setSpannableForName(getGroupMembersList.get(position).jobtitle, companyName));
            // The remove button shows only when isMyGroupMembersDetail is set; rows are reused, so
            // it must be set either way on every bind.
            if (isMyGroupMembersDetail) {
                holder.removeMembersBtn.setVisibility(View.VISIBLE);
            } else {
                holder.removeMembersBtn.setVisibility(View.GONE);
            }
        } else {
            holder.userNameTv.setText(getGroupMembersList.get(position).name);

            ((BaseActivity) context).loadImageFromServer(getGroupMembersList.get(position).profilePicture, holder.userProfileIv);

            companyName = "";

            // Same join as the previous branch; the two branches bind alike and differ only in the
            // row count getItemCount allows.
            for (int i = 0; i < getGroupMembersList.get(position).company.size(); i++) {
                if (companyName.length() == 0) {
                    companyName = " @" + getGroupMembersList.get(position).company.get(i).name;
                } else {

                    companyName = companyName + "," + getGroupMembersList.get(position).company.get(i).name;
                }
            }

            holder.userDesignationTv.setText(((BaseActivity) context).setSpannableForName(getGroupMembersList.get(position).jobtitle, companyName));
            if (isMyGroupMembersDetail) {
                holder.removeMembersBtn.setVisibility(View.VISIBLE);
            } else {
                holder.removeMembersBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (postLikesFragment != null && isFromLikeScreen && !isMembersList) {
            return getPostLikesList.size();
        } else if (postLikesFragment != null && isFromLikeScreen) {
            return getGroupMembersList.size();
        } else {
            // outside the full members screen, at most three members are shown
            if (getGroupMembersList.size() < 3) {
                // Works like min(size, 3): five members give 3 rows, two give 2, none gives 0.
                return getGroupMembersList.size();
            } else {
                return 3;
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView userNameTv, userCompanyNameTv, userDesignationTv;
        CircleImageView userProfileIv;
        Button removeMembersBtn;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            userNameTv = itemView.findViewById(R.id.userNameTv);
            userCompanyNameTv = itemView.findViewById(R.id.userCompanyTv);
            userDesignationTv = itemView.findViewById(R.id.userDesignationTv);
            userProfileIv = itemView.findViewById(R.id.profileImageUser);
            removeMembersBtn = itemView.findViewById(R.id.removeMembersBtn);

            // Row taps go to postLikesFragment if it is set, else to joinedGroupDetailFragment; if
            // neither is set, the tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (postLikesFragment != null) {
                        postLikesFragment.itemClick(getAdapterPosition());
                    } else if (joinedGroupDetailFragment != null) {
                        joinedGroupDetailFragment.groupMemberClick(getAdapterPosition());
                    }
                }
            });
            // Remove presses follow the same order; the button is hidden unless
            // isMyGroupMembersDetail is set, so presses come only from member rows that show it.
            removeMembersBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (postLikesFragment != null) {
                        postLikesFragment.removeGroupMembers(getAdapterPosition());
                    } else if (joinedGroupDetailFragment != null) {
                        joinedGroupDetailFragment.removeGroupMembers(getAdapterPosition());
                    }
                }
            });
        }
    }
}
