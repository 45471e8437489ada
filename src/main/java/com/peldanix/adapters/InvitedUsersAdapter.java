/*
 * Shows the profile pictures of a list of members in a RecyclerView, with no click handling. It
 * reuses the participant row layout with its deselect icon hidden. Pictures load through a
 * BaseActivity helper, so the context passed in must be a BaseActivity.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.Member;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class InvitedUsersAdapter extends RecyclerView.Adapter<InvitedUsersAdapter.MyViewHolder> {
    private List<Member> memberList;
    private Context context;

    public InvitedUsersAdapter(Context context, List<Member> memberList) {
        this.context = context;
        this.memberList = memberList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_selected_participant, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The row layout carries a deselect icon. It is hidden on every bind, so these rows show
        // only the picture and a recycled row never shows the icon.
        holder.deselectUserIv.setVisibility(View.GONE);
        ((BaseActivity)context).loadUserImageFromServer(memberList.get(position).profilePicture, holder.userImg);

    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userImg;
        ImageView deselectUserIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            userImg = itemView.findViewById(R.id.userImg);
            deselectUserIv = itemView.findViewById(R.id.deSelectUserIv);
        }


    }
}
