/*
 * Shows pending requests to join a group as a RecyclerView list, with each row holding the
 * requester's name, job title, profile picture and company names. Taps on the picture, accept icon
 * or reject icon are passed, with the row's adapter position, to whichever of the two fragments
 * the chosen constructor supplied. Built for JoinedGroupDetailFragment, the list shows at most the
 * first three requests; built for ViewAllGroupRequestsFragment, it shows every request. The
 * context must be a BaseActivity, because binding casts it in order to load the profile image.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.MemberRequest;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.JoinedGroupDetailFragment;
import com.peldanix.fragments.ViewAllGroupRequestsFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RequestsListToJoinGroupAdapter extends RecyclerView.Adapter<RequestsListToJoinGroupAdapter.MyViewHolder> {

    private Context context;
    private JoinedGroupDetailFragment joinedGroupDetailFragment;
    private ViewAllGroupRequestsFragment viewAllGroupRequestsFragment;
    private List<MemberRequest> memberRequestsList;
    /**
     * Scratch buffer shared across every bind; onBindViewHolder resets it before rebuilding it for
     * each row.
     */
    private String companyName = "";

    /**
     * Preview mode: the view-all fragment stays null, so getItemCount caps the list at three rows
     * and clicks go to the detail fragment.
     */
    public RequestsListToJoinGroupAdapter(Context context, JoinedGroupDetailFragment joinedGroupDetailFragment, List<MemberRequest> memberRequestsList) {
        this.context = context;
        this.joinedGroupDetailFragment = joinedGroupDetailFragment;
        this.memberRequestsList = memberRequestsList;
    }

    /**
     * Full-list mode: the detail fragment stays null, so every click listener falls through to
     * this fragment.
     */
    public RequestsListToJoinGroupAdapter(Context context, ViewAllGroupRequestsFragment viewAllGroupRequestsFragment, List<MemberRequest> memberRequestsList) {
        this.context = context;
        this.viewAllGroupRequestsFragment = viewAllGroupRequestsFragment;
        this.memberRequestsList = memberRequestsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_requests, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.userNameTv.setText(memberRequestsList.get(position).name);
        holder.userDesignationTv.setText(memberRequestsList.get(position).jobtitle);
        ((BaseActivity) context).loadImageFromServer(memberRequestsList.get(position).profilePicture, holder.userIv);
        // The reset is needed because the field outlives one bind; without it, a recycled row
        // would append to the previous row's companies.
        companyName = "";
        // The first company gets an "@" prefix and later ones are comma-joined, so companies
        // "Acme" and "Zeta" give "@Acme,Zeta"; an empty company list leaves the text blank.
        for (int i = 0; i < memberRequestsList.get(position).company.size(); i++) {
            if (companyName.length() == 0) {
                companyName = "@" + memberRequestsList.get(position).company.get(i).name;
            } else {
                companyName = companyName + "," + memberRequestsList.get(position).company.get(i).name;
            }
        }
        holder.userCompanyNameTv.setText(companyName);
    }

    @Override
    public int getItemCount() {
        // A non-null view-all fragment means full-list mode; otherwise the count is min(size, 3),
        // so five requests show three rows and two requests show two.
        if (viewAllGroupRequestsFragment != null) {
            return memberRequestsList.size();
        } else {
            return memberRequestsList.size() > 3 ? 3 : memberRequestsList.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView userNameTv, userCompanyNameTv, userDesignationTv;
        ImageView acceptRequestsIv, rejectRequestsIv;
        CircleImageView userIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            userNameTv = itemView.findViewById(R.id.userNameTv);
            userIv = itemView.findViewById(R.id.profileImageUser);
            userCompanyNameTv = itemView.findViewById(R.id.userCompanyTv);
            userDesignationTv = itemView.findViewById(R.id.userDesignationTv);
            acceptRequestsIv = itemView.findViewById(R.id.acceptfriendRequestIv);
            rejectRequestsIv = itemView.findViewById(R.id.cancelRequestIv);

            userIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exactly one fragment field is set, depending on the constructor used.
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                    // adapter's data is being changed, and that value is handed on as it is.
                    if (joinedGroupDetailFragment != null) {
                        joinedGroupDetailFragment.imgClick(getAdapterPosition());
                    } else {
                        viewAllGroupRequestsFragment.imgClick(getAdapterPosition());
                    }
                }
            });

            acceptRequestsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accepting is left to the fragment, which receives the row position rather
                    // than the MemberRequest itself.
                    if (joinedGroupDetailFragment != null) {
                        joinedGroupDetailFragment.acceptRequestClick(getAdapterPosition());
                    } else {
                        viewAllGroupRequestsFragment.acceptRequestClick(getAdapterPosition());
                    }
                }
            });

            rejectRequestsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rejection follows the same routing as accept and image taps.
                    if (joinedGroupDetailFragment != null) {
                        joinedGroupDetailFragment.rejectRequestClick(getAdapterPosition());
                    } else {
                        viewAllGroupRequestsFragment.rejectRequestClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
