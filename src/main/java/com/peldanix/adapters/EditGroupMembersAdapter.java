/*
 * Shows group members in a RecyclerView using the likes row layout: photo, name and a job title
 * with a company suffix built the same way as the other member lists build it. Rows have no click
 * listeners, so the adapter only displays and binds.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.Member;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.EditGroupFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Read-only list of the members of the group being edited: photo, name and job title with
 * companies. Members are changed through EditGroupParticipantsFragment.
 */
public class EditGroupMembersAdapter extends RecyclerView.Adapter<EditGroupMembersAdapter.MyViewHolder> {

    private Context context;
    private List<Member> memberList;
    private EditGroupFragment editGroupFragment;

    public EditGroupMembersAdapter(Context context, List<Member> memberList, EditGroupFragment editGroupFragment) {
        this.context = context;
        this.memberList = memberList;
        this.editGroupFragment = editGroupFragment;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses item_likes; the holder needs the photo, name and designation ids from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_likes, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Member member = memberList.get(position);
        holder.userNameTv.setText(member.name);
        ((BaseActivity) context).loadImageFromServer(member.profilePicture, holder.userProfileIv);
        // Companies "X" and "Y" give " @X,Y", as in the other member lists.
        String companyName = "";
        // Members without a company list keep an empty suffix, so only the job title is passed on.
        if (member.company != null) {
            for (int i = 0; i < member.company.size(); i++) {
                companyName = (companyName.length() == 0 ? " @" : companyName + ",") + member.company.get(i).name;
            }
        }
        // BaseActivity.setSpannableForName joins the job title and the company suffix into the
        // displayed text.
        holder.userDesignationTv.setText(((BaseActivity) context).setSpannableForName(member.jobtitle, companyName));
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userProfileIv;
        TextView userNameTv, userDesignationTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            userProfileIv = itemView.findViewById(R.id.profileImageUser);
            userNameTv = itemView.findViewById(R.id.userNameTv);
            // No listener is set, so tapping a member row does nothing.
            userDesignationTv = itemView.findViewById(R.id.userDesignationTv);
        }
    }
}
