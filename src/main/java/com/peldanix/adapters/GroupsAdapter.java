/*
 * Shows group rows from one of three response lists (all, joined or requested), picked by the
 * constructor used and recorded in groupType. Each constructor fills only its own list and leaves
 * the other two null, so groupType decides which list onBindViewHolder, getItemCount and the row
 * click read. A row shows the group name, falling back to tempName, plus the member count, an
 * image and a status label driven by the entry's request code. Clicks go to GroupsFragment with
 * the position, the backing list and that request code. The context must be a BaseActivity,
 * because binding casts it to load images.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetAllGroupsResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.navigationSection.GroupsFragment;
import com.peldanix.models.GroupModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.MyViewHolder>{

    private Context context;
    private int groupType;//1 : all groups , 2 : joined groups , 3 requested groups
    private GroupsFragment groupsFragment;
    private List<GroupModel> groupModelList;
    /**
     * Only the list that matches groupType is non-null; reading another one in any method would
     * throw a NullPointerException.
     */
    private List<GetAllGroupsResponse.All> allGroupsList;
    private List<GetAllGroupsResponse.Joined> allJoinedGroupsList;
    private List<GetAllGroupsResponse.Requested> allRequestedGroupsList;

    public GroupsAdapter(Context context, int groupType, GroupsFragment groupsFragment,
                         List<GetAllGroupsResponse.All> allGroupsList){
        this.context = context;
        this.groupType = groupType;
        this.groupsFragment = groupsFragment;
        this.allGroupsList = allGroupsList;
    }

    /**
     * The three constructors differ only in parameter order. All three lists erase to List, so
     * overloads on list type alone would clash, and order is what tells them apart.
     */
    public GroupsAdapter(Context context, int groupType,
                         List<GetAllGroupsResponse.Joined> allJoinedGroupsList, GroupsFragment groupsFragment){
        this.context = context;
        this.groupType = groupType;
        this.groupsFragment = groupsFragment;
        this.allJoinedGroupsList = allJoinedGroupsList;

    }

    public GroupsAdapter(Context context, List<GetAllGroupsResponse.Requested> allRequestedGroupsList,
                         int groupType, GroupsFragment groupsFragment){
        this.context = context;
        this.groupType = groupType;
        this.groupsFragment = groupsFragment;
        this.allRequestedGroupsList = allRequestedGroupsList;

    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_groups,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if(groupType == 1){//all groups are showing
            // The count is joined to the localized members string, so a memberCount of 12 gives
            // "12 " followed by that string.
            holder.groupMembersCountTv.setText(allGroupsList.get(position).memberCount+" "+context.getString(R.string.members));
            ((BaseActivity)context).loadImageFromServer(allGroupsList.get(position).image,holder.groupIv);
            //use temp name when name is empty
            if(allGroupsList.get(position).name != null && !allGroupsList.get(position).name.equalsIgnoreCase("")){
                // equalsIgnoreCase("") only matches the empty string, so a name made of spaces is
                // still shown instead of tempName.
                holder.groupNameTv.setText(allGroupsList.get(position).name);
            }
            else {
                holder.groupNameTv.setText(allGroupsList.get(position).tempName);
            }
            // Code 0 hides the label. Codes 1, 2 and 3 show the requested, already-joined and
            // group-admin strings, each in its own text color.
            if(allGroupsList.get(position).request != 0){
                holder.groupJoinedStatusTv.setVisibility(View.VISIBLE);
                if(allGroupsList.get(position).request == 1){
                    holder.groupJoinedStatusTv.setText(context.getString(R.string.requested));
                    holder.groupJoinedStatusTv.setTextColor(Color.parseColor("#D2C93A"));
                }
                else if(allGroupsList.get(position).request == 2){
                    holder.groupJoinedStatusTv.setText(context.getString(R.string.already_joined));
                    holder.groupJoinedStatusTv.setTextColor(Color.parseColor("#49B629"));
                }
                else if(allGroupsList.get(position).request == 3){
                    holder.groupJoinedStatusTv.setText(context.getString(R.string.group_admin));
                    holder.groupJoinedStatusTv.setTextColor(Color.parseColor("#FF2600"));
                }
            }
            else {
                holder.groupJoinedStatusTv.setVisibility(View.GONE);
            }
        }
        else if(groupType == 2){//joined groups are showing
            ((BaseActivity)context).loadImageFromServer(allJoinedGroupsList.get(position).image,holder.groupIv);
            holder.groupMembersCountTv.setText(allJoinedGroupsList.get(position).memberCount+" "+context.getString(R.string.members));
            //use temp name when name is empty
            if(allJoinedGroupsList.get(position).name != null && !allJoinedGroupsList.get(position).name.equalsIgnoreCase("")){
                holder.groupNameTv.setText(allJoinedGroupsList.get(position).name);
            }
            else {
                holder.groupNameTv.setText(allJoinedGroupsList.get(position).tempName);
            }
            // Joined rows set the label text and color only for codes 2 and 3, and never change
            // the label's visibility.
            if(allJoinedGroupsList.get(position).request == 2){
                holder.groupJoinedStatusTv.setText(context.getString(R.string.already_joined));
                holder.groupJoinedStatusTv.setTextColor(Color.parseColor("#49B629"));
            }
            else if(allJoinedGroupsList.get(position).request == 3){
                holder.groupJoinedStatusTv.setText(context.getString(R.string.group_admin));
                holder.groupJoinedStatusTv.setTextColor(Color.parseColor("#FF2600"));
            }
        }
        else if(groupType == 3){//requested group showing
            ((BaseActivity)context).loadImageFromServer(allRequestedGroupsList.get(position).image,holder.groupIv);
            holder.groupMembersCountTv.setText(allRequestedGroupsList.get(position).memberCount+" "+context.getString(R.string.members));
            //use temp name when name is empty
            if(allRequestedGroupsList.get(position).name != null && !allRequestedGroupsList.get(position).name.equalsIgnoreCase("")){
                holder.groupNameTv.setText(allRequestedGroupsList.get(position).name);
            }
            else {
                holder.groupNameTv.setText(allRequestedGroupsList.get(position).tempName);
            }
            // Requested rows set the label only for code 1; the label's visibility is left
            // unchanged here as well.
            if(allRequestedGroupsList.get(position).request == 1){
                holder.groupJoinedStatusTv.setText(context.getString(R.string.requested));
                holder.groupJoinedStatusTv.setTextColor(Color.parseColor("#D2C93A"));
            }
        }

    }

    @Override
    public int getItemCount() {
        // Any groupType other than 1 or 2 counts allRequestedGroupsList, the same fallback the
        // click handler uses.
        if(groupType == 1){//all
            return allGroupsList.size();
        }
        else if(groupType == 2){//joined
            return allJoinedGroupsList.size();
        }
        else {//requested
            return allRequestedGroupsList.size();
        }
    }



    /**
     * Views are looked up once per inflated row, and the click listener is attached once here
     * instead of on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView groupNameTv,groupJoinedStatusTv,groupMembersCountTv;
        CircleImageView groupIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            groupNameTv = itemView.findViewById(R.id.groupNameTv);
            groupJoinedStatusTv = itemView.findViewById(R.id.groupJoinedStatus);
            groupMembersCountTv = itemView.findViewById(R.id.groupMembersCountTv);
            groupIv = itemView.findViewById(R.id.groupIv);
            // Each list has its own fragment handler. Each handler gets the current position, the
            // whole list and that row's request code. Any groupType other than 1 or 2 goes to
            // itemRequestedGroupClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(groupType == 1){
                        groupsFragment.itemAllGroupRequestClick(getAdapterPosition(),
                                allGroupsList,allGroupsList.get(getAdapterPosition()).request);
                    }
                    else if(groupType == 2){
                        groupsFragment.itemJoinedRequestClick(getAdapterPosition(),
                                allJoinedGroupsList,allJoinedGroupsList.get(getAdapterPosition()).request);
                    }
                    else{
                        groupsFragment.itemRequestedGroupClick(getAdapterPosition(),
                                allRequestedGroupsList,allRequestedGroupsList.get(getAdapterPosition()).request);
                    }
                }
            });
        }
    }
}
