/*
 * Backs three friend-picking screens with one RecyclerView adapter; whichever host fragment the
 * constructor receives decides every click route. Rows bind from shownList, which starts as the
 * full friend list and is swapped by updateList after a search, while userList always keeps the
 * full list. Profile taps on the pick screens turn the visible position back into a full-list
 * index; selection taps send the visible position and the row's current selected flag. The
 * create-group host gets the visible position for both kinds of tap.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.AddParticipantFragment;
import com.peldanix.fragments.CreateGroupFragment;
import com.peldanix.fragments.EditGroupParticipantsFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Friend rows with photo, name, job title with companies and a check box. On the pick screens
 * (AddParticipantFragment, EditGroupParticipantsFragment) a row tap toggles the friend and a photo
 * tap opens the profile. On CreateGroupFragment the chosen participants are listed without check
 * box and a tap opens the profile.
 */
public class AddParticipantAdapter extends RecyclerView.Adapter<AddParticipantAdapter.MyViewHolder> {

    private Context context;
    /**
     * The full friend list, and the rows shown (the search result after updateList).
     */
    private List<GetMyFriendListResponse.Datum> userList, shownList;
    /**
     * Only one of the three host fragments is non-null, set by the constructor that was used; the
     * click handlers test them in this order.
     */
    private CreateGroupFragment createGroupFragment;
    private AddParticipantFragment addParticipantFragment;
    private EditGroupParticipantsFragment editGroupParticipantsFragment;

    public AddParticipantAdapter(Context context, CreateGroupFragment createGroupFragment, List<GetMyFriendListResponse.Datum> userList) {
        this.context = context;
        this.createGroupFragment = createGroupFragment;
        // Both fields refer to the same list until updateList replaces shownList.
        this.userList = shownList = userList;
    }

    public AddParticipantAdapter(Context context, List<GetMyFriendListResponse.Datum> userList, AddParticipantFragment addParticipantFragment) {
        this.context = context;
        this.userList = shownList = userList;
        this.addParticipantFragment = addParticipantFragment;
    }

    public AddParticipantAdapter(Context context, List<GetMyFriendListResponse.Datum> userList, EditGroupParticipantsFragment editGroupParticipantsFragment) {
        this.context = context;
        this.userList = shownList = userList;
        this.editGroupParticipantsFragment = editGroupParticipantsFragment;
    }

    /**
     * Shows the filtered list; positions passed to selectUserClick then index it.
     */
    public void updateList(List<GetMyFriendListResponse.Datum> list) {
        // Only the shown rows change; userList is untouched, so profile lookups can still find the
        // friend's full-list index.
        shownList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_participant, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        GetMyFriendListResponse.Datum datum = shownList.get(position);
        holder.userNameTv.setText(datum.name);
        ((BaseActivity) context).loadImageFromServer(datum.profilePicture, holder.userProfileIv);
        String companyName = "";
        // The null check stops the loop when a friend has no company list, leaving companyName
        // empty. Two companies "A" and "B" give " @A,B".
        for (int i = 0; datum.company != null && i < datum.company.size(); i++) {
            companyName = (companyName.length() == 0 ? " @" : companyName + ",") + datum.company.get(i).name;
        }
        holder.userDesignationTv.setText(((BaseActivity) context).setSpannableForName(datum.jobtitle, companyName));
        // The check box is hidden only when the host is CreateGroupFragment.
        holder.selectUserCb.setVisibility(createGroupFragment != null ? View.GONE : View.VISIBLE);
        // The box shows the friend's stored selection, so a recycled row never keeps the previous
        // friend's tick.
        holder.selectUserCb.setChecked(datum.isPositionSelected());
    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userProfileIv;
        TextView userNameTv, userDesignationTv;
        CheckBox selectUserCb;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            userProfileIv = itemView.findViewById(R.id.profileImageUser);
            userNameTv = itemView.findViewById(R.id.userNameTv);
            userDesignationTv = itemView.findViewById(R.id.userDesignationTv);
            selectUserCb = itemView.findViewById(R.id.selectUserCb);

            userProfileIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pick screens look the profile up in the full friend list.
                    int position = userList.indexOf(shownList.get(getAdapterPosition()));
                    if (createGroupFragment != null) {
                        // CreateGroupFragment gets the shown position unchanged, not the full-list
                        // index.
                        createGroupFragment.userProfileClick(getAdapterPosition());
                    } else if (addParticipantFragment != null) {
                        addParticipantFragment.userProfileClick(position);
                    } else {
                        editGroupParticipantsFragment.userProfileClick(position);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection state is read before the host is called, so the host gets the
                    // state from before the tap.
                    boolean isSelected = shownList.get(getAdapterPosition()).isPositionSelected();
                    if (createGroupFragment != null) {
                        // On the create-group screen a row tap opens the profile, just like a
                        // photo tap.
                        createGroupFragment.userProfileClick(getAdapterPosition());
                    } else if (addParticipantFragment != null) {
                        // Unlike the profile tap, selection passes the shown (filtered) position,
                        // so the host must index the list it handed to updateList.
                        addParticipantFragment.selectUserClick(getAdapterPosition(), isSelected);
                    } else {
                        editGroupParticipantsFragment.selectUserClick(getAdapterPosition(), isSelected);
                    }
                }
            });
        }
    }
}
