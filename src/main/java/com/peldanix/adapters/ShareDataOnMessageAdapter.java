/*
 * Lists either friends or groups as rows with a send button for sharing a message, choosing the
 * list by the type string given to the constructor: "F" in any case means friends, and anything
 * else means groups. Each row shows whether the message was already sent to that entry and styles
 * the button as sent or send. Tapping the button passes the friend's id, or the group's id and
 * group type, to the fragment's send methods, and the fragment can replace the rows through
 * updateList or updateGroupList. The type is fixed at construction, so one instance serves only
 * one of the two lists.
 */
package com.peldanix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.ShareDataOnMessageFragment;
import com.peldanix.models.FriendsAndGroupResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShareDataOnMessageAdapter extends RecyclerView.Adapter<ShareDataOnMessageAdapter.MyViewHolder> {
    private HomeActivity homeActivity;
    private List<FriendsAndGroupResponse.Friend> filteredFriendsData;
    private List<FriendsAndGroupResponse.Friend> data;
    private List<FriendsAndGroupResponse.Group> groupData;
    private ShareDataOnMessageFragment shareDataOnMessageFragment;
    /**
     * Compared case-insensitively with "F" by onBindViewHolder, getItemCount and the click
     * listener; it must be non-null, because each of those calls equalsIgnoreCase on it.
     */
    private String type = "";

    /**
     * Friends mode: pass "F" as type so that data is the list read everywhere; groupData stays
     * null in this mode.
     */
    public ShareDataOnMessageAdapter(HomeActivity homeActivity, ShareDataOnMessageFragment shareDataOnMessageFragment,String type,
                                     List<FriendsAndGroupResponse.Friend> data) {
        this.homeActivity = homeActivity;
        this.shareDataOnMessageFragment = shareDataOnMessageFragment;
        this.data = data;
        this.filteredFriendsData = data;
        this.type = type;
    }

    /**
     * Groups mode: any type other than "F" makes the adapter read groupData, while data stays
     * null, so the type and the list passed here must agree.
     */
    public ShareDataOnMessageAdapter(HomeActivity homeActivity,List<FriendsAndGroupResponse.Group> data,String type,ShareDataOnMessageFragment shareDataOnMessageFragment)
    {
        this.homeActivity = homeActivity;
        this.shareDataOnMessageFragment = shareDataOnMessageFragment;
        this.groupData = data;
        this.type = type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_share_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        if(type.equalsIgnoreCase("F")){
            holder.userNameTv.setText(data.get(position).name);
            homeActivity.loadImageFromServer(data.get(position).profilePicture, holder.userImageIv);
            // Builds the company suffix after a leading " @", with names separated by commas:
            // companies A and B give " @A,B", and a friend with no companies gives an empty
            // suffix.
            String companyName = "";
            for (int i = 0; i < data.get(position).company.size(); i++) {
                if (companyName.length() == 0)
                    companyName = " @" + data.get(position).company.get(i).name;
                else
                    companyName = companyName + "," + data.get(position).company.get(i).name;
            }
            holder.userDesignationTv.setText(homeActivity.setSpannableForName(data.get(position).jobtitle, companyName));
            // Both the sent and the send style are set on every bind, so a recycled row never
            // keeps the button look of the entry it showed before.
            if(data.get(position).isMessageAlreadySent)
            {
                holder.sendTv.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                holder.sendTv.setText(homeActivity.getString(R.string.sent));
                holder.sendTv.setTextColor(homeActivity.getResources().getColor(R.color.textColor));
            }
            else
            {
                holder.sendTv.setBackgroundResource(R.drawable.rounded_corner_blue_bg);
                holder.sendTv.setText(homeActivity.getString(R.string.send));
                holder.sendTv.setTextColor(homeActivity.getResources().getColor(R.color.whiteColor));
            }
        }
        else
        {
            holder.userNameTv.setText(groupData.get(position).name);
            // Group rows have no designation text, so that line is hidden for every group.
            holder.userDesignationTv.setVisibility(View.GONE);

            // Groups of type "PR" use the bundled private_group_icon instead of a server image;
            // groupType must be non-null for this equals call.
            if(groupData.get(position).groupType.equals("PR"))
                holder.userImageIv.setImageResource(R.mipmap.private_group_icon);
            else {
                homeActivity.loadImageFromServer(groupData.get(position).image, holder.userImageIv);
            }

            if(groupData.get(position).isMessageAlreadySent)
            {
                holder.sendTv.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                holder.sendTv.setText(homeActivity.getString(R.string.sent));
                holder.sendTv.setTextColor(homeActivity.getResources().getColor(R.color.textColor));
            }
            else
            {
                holder.sendTv.setBackgroundResource(R.drawable.rounded_corner_blue_bg);
                holder.sendTv.setText(homeActivity.getString(R.string.send));
                holder.sendTv.setTextColor(homeActivity.getResources().getColor(R.color.whiteColor));
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count comes from whichever list the type selects, so that list must be set before
        // the RecyclerView asks for it.
        if(type.equalsIgnoreCase("F"))
            return data.size();
        else
            return groupData.size();
    }


    /**
     * Replaces the list read by bind, count and the click listener, then redraws every row;
     * filteredFriendsData keeps the list given at construction.
     */
    public void updateList(List<FriendsAndGroupResponse.Friend> friendList) {
        this.data = friendList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the group list used in groups mode and redraws every row.
     */
    public void updateGroupList(List<FriendsAndGroupResponse.Group> groupList)
    {
        groupData = groupList;
        notifyDataSetChanged();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView userNameTv, userDesignationTv, sendTv,userCompanyTv;
        CircleImageView userImageIv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            userNameTv = itemView.findViewById(R.id.userNameTv);
            userDesignationTv = itemView.findViewById(R.id.userDesignationTv);
            sendTv = itemView.findViewById(R.id.sendTv);
            userImageIv = itemView.findViewById(R.id.profileImageUser);
            userCompanyTv = itemView.findViewById(R.id.userCompanyTv);
            // The listener reads type and the lists at click time, so it follows any later
            // updateList or updateGroupList call and uses the row's current adapter position.
            sendTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type.equalsIgnoreCase("F"))
                    {
                        if(!data.get(getAdapterPosition()).isMessageAlreadySent)  // send only if the message was not shared yet
                        shareDataOnMessageFragment.sendMsgToFriend(data.get(getAdapterPosition()).id);
                        else
                        {
                            // Tapping an entry that is already marked as sent only shows the
                            // already-shared snackbar and sends nothing.
                            homeActivity.showSnackBar(homeActivity,homeActivity.getString(R.string.message_already_shared));
                        }
                    }
                    else {
                        // Groups are sent with their groupType alongside the id, so the fragment
                        // receives both values for the tapped group.
                        if(!groupData.get(getAdapterPosition()).isMessageAlreadySent)  // send only if the message was not shared yet
                            shareDataOnMessageFragment.sendMsgToGroup(groupData.get(getAdapterPosition()).id,groupData.get(getAdapterPosition()).groupType);
                        else
                        {
                            homeActivity.showSnackBar(homeActivity,homeActivity.getString(R.string.message_already_shared));
                        }
                    }
                }
            });

        }
    }
}
