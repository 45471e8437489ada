/*
 * Shows a list of friends in rows built from the item_likes layout, each with name, profile
 * picture and a job title line joined with the friend's company names. One of three constructors
 * decides which fragment receives row taps. The two constructors that take a list also supply the
 * rows and the isMyFriends flag that picks between the two data lists. Binding, item count and tap
 * handling all read these fields, so the positions handed to a fragment match the rows on screen.
 * The context is cast to BaseActivity for image loading and text styling, so it must be one.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.GroupMembersListFragment;
import com.peldanix.fragments.MyFriendsFragment;
import com.peldanix.fragments.OneToOneFriendListForChatFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsAdapter extends RecyclerView.Adapter<MyFriendsAdapter.MyViewHolder> {

    private Context context;
    private List<GetMyFriendListResponse.Datum> getDatumList;
    private List<UserDataResponse.Friend> getFriends = new ArrayList<>();
    private MyFriendsFragment myFriendsFragment;
    private OneToOneFriendListForChatFragment oneToOneFriendListForChatFragment;
    private GroupMembersListFragment groupMembersListFragment;
    private boolean isMyFriends = false;
    /**
     * Scratch buffer shared by every bind; it is reset to empty before each row's names are
     * joined, so one row's companies never carry into the next.
     */
    private String companyName = "";

    /**
     * Group members constructor: only the tap target is set and isMyFriends stays false, so
     * binding and count read getFriends rather than getDatumList.
     */
    public MyFriendsAdapter(Context context, GroupMembersListFragment groupMembersListFragment) {
        this.context = context;
        this.groupMembersListFragment = groupMembersListFragment;
    }


    /**
     * isMyFriends picks getDatumList as the data source in both binding and item count. When it is
     * false, getFriends is read instead, which no constructor fills, so the list is empty.
     */
    public MyFriendsAdapter(Context context, List<GetMyFriendListResponse.Datum> getDatumList, MyFriendsFragment myFriendsFragment, boolean isMyFriends) {
        this.context = context;
        this.getDatumList = getDatumList;
        this.isMyFriends = isMyFriends;
        this.myFriendsFragment = myFriendsFragment;
    }

    /**
     * Same as the MyFriendsFragment constructor, except that taps go to the chat friend list
     * fragment; only the fragment field differs.
     */
    public MyFriendsAdapter(Context context, List<GetMyFriendListResponse.Datum> getDatumList, OneToOneFriendListForChatFragment oneToOneFriendListForChatFragment, boolean isMyFriends) {

        this.context = context;
        this.getDatumList = getDatumList;
        this.isMyFriends = isMyFriends;
        this.oneToOneFriendListForChatFragment = oneToOneFriendListForChatFragment;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_likes, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (isMyFriends) {
            holder.userNameTv.setText(getDatumList.get(position).name);
            ((BaseActivity) context).loadImageFromServer(getDatumList.get(position).profilePicture, holder.userProfileIv);

            companyName = "";

            // Joins company names: the first gets a leading space and @, later ones follow a comma
            // with no space, so companies A and B give " @A,B"; with no companies the string stays
            // empty.
            for (int i = 0; i < getDatumList.get(position).company.size(); i++) {
                if (companyName.length() == 0) {
                    companyName = " @" + getDatumList.get(position).company.get(i).name;
                } else {
                    companyName = companyName + "," + getDatumList.get(position).company.get(i).name;
                }
            }

            // setSpannableForName merges the job title and the joined names into the styled
            // designation text.
            holder.userDesignationTv.setText(((BaseActivity) context).setSpannableForName(getDatumList.get(position).jobtitle, companyName));
        } else {
            holder.userNameTv.setText(getFriends.get(position).name);
            ((BaseActivity) context).loadImageFromServer(getFriends.get(position).profilePicture, holder.userProfileIv);

            companyName = "";

            // Same join as the isMyFriends branch, with the same " @A,B" result, but read from the
            // Friend entries.
            for (int i = 0; i < getFriends.get(position).company.size(); i++) {
                if (companyName.length() == 0) {
                    companyName = " @" + getFriends.get(position).company.get(i).name;
                } else {
                    companyName = companyName + "," + getFriends.get(position).company.get(i).name;
                }
            }
            holder.userDesignationTv.setText(((BaseActivity) context).setSpannableForName(getFriends.get(position).jobtitle, companyName));
        }
    }

    @Override
    public int getItemCount() {

        if (isMyFriends) {
            return getDatumList.size();
        } else {
            return getFriends.size();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userProfileIv;
        TextView userNameTv, userDesignationTv, userCompanyTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            userProfileIv = itemView.findViewById(R.id.profileImageUser);
            userNameTv = itemView.findViewById(R.id.userNameTv);
            userDesignationTv = itemView.findViewById(R.id.userDesignationTv);
            userCompanyTv = itemView.findViewById(R.id.userCompanyTv);

            // Taps check groupMembersListFragment first, then the chat fragment, else
            // MyFriendsFragment; each constructor sets just one of these, so one branch serves
            // each adapter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupMembersListFragment != null) {
                        // The index passed is the holder's current adapter position, so it lines
                        // up with the list this adapter reads.
                        groupMembersListFragment.itemClick(getAdapterPosition());
                    } else if (oneToOneFriendListForChatFragment != null) {

                        oneToOneFriendListForChatFragment.itemClick(getAdapterPosition());

                    } else {
                        myFriendsFragment.itemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

}
