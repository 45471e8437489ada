/*
 * Lists pending friend requests with name, picture and a job title line carrying company names.
 * Each row gives the fragment three tap targets: the picture, accept and cancel. Each handler
 * passes the holder's adapter position, so the fragment acts on the matching entry of the list it
 * supplied. Context must be a BaseActivity, because binding casts it for text styling and image
 * loading.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetPendingRequestsListResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.PendingFriendRequestsFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PendingFriendRequestsAdapter extends RecyclerView.Adapter<PendingFriendRequestsAdapter.MyViewHolder> {

    private Context context;
    private List<GetPendingRequestsListResponse.Datum> getDatumList;
    private PendingFriendRequestsFragment pendingFriendRequestsFragment;
    /**
     * Reused across binds and reset before each row, so one request's companies never appear on
     * another.
     */
    private String companyName = "";

    public PendingFriendRequestsAdapter(Context context, List<GetPendingRequestsListResponse.Datum> getDatumList, PendingFriendRequestsFragment pendingFriendRequestsFragment) {
        this.context = context;
        this.getDatumList = getDatumList;
        this.pendingFriendRequestsFragment = pendingFriendRequestsFragment;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_requests, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.userNameTv.setText(getDatumList.get(position).name);

        companyName = "";

        // Unlike the friends lists, the first name gets only an @ with no leading space: companies
        // A and B give "@A,B", and none gives an empty string.
        for (int i = 0; i < getDatumList.get(position).company.size(); i++) {
            if (companyName.length() == 0) {
                companyName = "@" + getDatumList.get(position).company.get(i).name;
            } else {
                companyName = companyName + "," + getDatumList.get(position).company.get(i).name;
            }
        }
        // setSpannableForName builds the designation from the job title and the joined company
        // names.
        holder.userDesignationTv.setText(((BaseActivity) context).setSpannableForName(getDatumList.get(position).jobtitle, companyName));
        ((BaseActivity) context).loadImageFromServer(getDatumList.get(position).profilePicture, holder.userImageIv);

    }

    @Override
    public int getItemCount() {
        return getDatumList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userImageIv;
        TextView userNameTv, userDesignationTv, userCompanyNameTv;
        ImageView cancelRequestIv, acceptRequestIv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            userImageIv = itemView.findViewById(R.id.profileImageUser);
            userNameTv = itemView.findViewById(R.id.userNameTv);
            userDesignationTv = itemView.findViewById(R.id.userDesignationTv);
            userCompanyNameTv = itemView.findViewById(R.id.userCompanyTv);
            cancelRequestIv = itemView.findViewById(R.id.cancelRequestIv);
            acceptRequestIv = itemView.findViewById(R.id.acceptfriendRequestIv);

            // Only the picture, accept and cancel icons take taps; the row itself has no listener.
            userImageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pendingFriendRequestsFragment.imgClick(getAdapterPosition());
                }
            });


            acceptRequestIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pendingFriendRequestsFragment.acceptRequest(getAdapterPosition());
                }
            });

            cancelRequestIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pendingFriendRequestsFragment.cancelRequest(getAdapterPosition());
                }
            });

        }
    }

}
