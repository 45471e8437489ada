/*
 * Shows the friends picked as participants, one profile picture per entry, in the same row layout
 * as the attachment adapters. Each constructor supplies one of two fragments. The deselect icon
 * reports the tapped row's current position to whichever fragment is set, checking the add
 * fragment first. Binding loads profilePicture through BaseActivity, so the context must be one.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.AddParticipantFragment;
import com.peldanix.fragments.EditGroupParticipantsFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SelectedParticipantAdapter extends RecyclerView.Adapter<SelectedParticipantAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held by reference, so getItemCount and binding always see the caller's current list.
     */
    private List<GetMyFriendListResponse.Datum> selectedUserList;
    private AddParticipantFragment addParticipantFragment;
    private EditGroupParticipantsFragment editGroupParticipantsFragment;

    /**
     * Sets only addParticipantFragment, which then receives every deselect tap.
     */
    public SelectedParticipantAdapter(Context context, List<GetMyFriendListResponse.Datum> userList, AddParticipantFragment addParticipantFragment) {
        this.context = context;
        this.selectedUserList = userList;
        this.addParticipantFragment = addParticipantFragment;
    }

    /**
     * Sets only editGroupParticipantsFragment, which receives deselect taps because
     * addParticipantFragment stays null.
     */
    public SelectedParticipantAdapter(Context context, List<GetMyFriendListResponse.Datum> userList, EditGroupParticipantsFragment editGroupParticipantsFragment) {
        this.context = context;
        this.selectedUserList = userList;
        this.editGroupParticipantsFragment = editGroupParticipantsFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_selected_participant, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Only the picture is bound per row; the deselect listener is attached once in the holder and
     * needs no per-row state.
     */
    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        ((BaseActivity) context).loadImageFromServer(selectedUserList.get(i).profilePicture, myViewHolder.userImg);
    }

    @Override
    public int getItemCount() {
        return selectedUserList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView deSelectUserIv;
        CircleImageView userImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            deSelectUserIv = itemView.findViewById(R.id.deSelectUserIv);
            userImg = itemView.findViewById(R.id.userImg);


            deSelectUserIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at tap time, not captured at bind, so it stays correct
                    // after earlier rows are removed.
                    if(addParticipantFragment!=null){
                        addParticipantFragment.deSelectUser(getAdapterPosition());
                    }else {
                        editGroupParticipantsFragment.deSelectUser(getAdapterPosition());
                    }

                }
            });
        }
    }
}
