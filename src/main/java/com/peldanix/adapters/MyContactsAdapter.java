/*
 * Binds person rows for one of three screens (contacts, friends or people-you-may-know). The
 * screen is chosen by which fragment the constructor received; each constructor sets exactly one
 * fragment and one list and leaves the rest null. onBindViewHolder and getItemCount test
 * peopleYouMayKnowFragment first, then myFriendsFragment, else contacts. The click handlers test
 * myContactsFragment first, then myFriendsFragment, else peopleYouMayKnowFragment; the two orders
 * agree because only one fragment is set. Each row's request string drives both the label drawn at
 * bind and the action taken on tap. Every action reaches the fragment with the row's adapter
 * position.
 */
package com.peldanix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetContactsListResponse;
import com.peldanix.PojoResponse.PeopleYouMayKnowResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.fragments.MyFriendsFragment;
import com.peldanix.fragments.navigationSection.MyContactsFragment;
import com.peldanix.fragments.navigationSection.PeopleYouMayKnowFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyContactsAdapter extends RecyclerView.Adapter<MyContactsAdapter.MyViewHolder> {

    private String companyName = "";
    private Context context;
    /**
     * Only the list matching the constructor used is non-null, and each mode reads only its own
     * list.
     */
    private List<GetContactsListResponse.Contact> contactsModelList;
    private List<PeopleYouMayKnowResponse.Datum> peDatumList;
    private MyContactsFragment myContactsFragment;
    private PeopleYouMayKnowFragment peopleYouMayKnowFragment;
    private MyFriendsFragment myFriendsFragment;
    private List<UserDataResponse.Friend> getFriendsList;


    /**
     * Friends mode. context must be a BaseActivity, because binding casts it to load pictures and
     * build the designation text.
     */
    public MyContactsAdapter(Context context, MyFriendsFragment myFriendsFragment, List<UserDataResponse.Friend> getFriends) {
        this.context = context;
        this.getFriendsList = getFriends;
        this.myFriendsFragment = myFriendsFragment;
    }


    /**
     * Contacts mode, the only mode that shows the online dot and the job title without a company
     * suffix.
     */
    public MyContactsAdapter(Context context, List<GetContactsListResponse.Contact> contactsModelList,
                             MyContactsFragment myContactsFragment) {
        this.context = context;
        this.contactsModelList = contactsModelList;
        this.myContactsFragment = myContactsFragment;
    }

    /**
     * People-you-may-know mode. Here the accept tap also passes the status label to the fragment.
     */
    public MyContactsAdapter(Context context, List<PeopleYouMayKnowResponse.Datum> peDatumList,
                             PeopleYouMayKnowFragment peopleYouMayKnowFragment) {
        this.context = context;
        this.peDatumList = peDatumList;
        this.peopleYouMayKnowFragment = peopleYouMayKnowFragment;
    }

    /**
     * Every child view is looked up and every listener attached once per inflated row, not on each
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView userNameTv;
        TextView userDesignationTv, contactUserStatusTv;
        CircleImageView userImageIv;
        TextView userCompanyTv;
        ImageView acceptFriendRequestIv, cancelRequestIv, onlineOfflineUserStatusIv;

        public MyViewHolder(View view) {
            super(view);
            userNameTv = view.findViewById(R.id.userNameTv);
            userDesignationTv = view.findViewById(R.id.userDesignationTv);
            contactUserStatusTv = view.findViewById(R.id.userContactStatusTv);
            userImageIv = view.findViewById(R.id.profileImageUser);
            userCompanyTv = view.findViewById(R.id.userCompanyTv);
            acceptFriendRequestIv = view.findViewById(R.id.acceptfriendRequestIv);
            cancelRequestIv = view.findViewById(R.id.cancelRequestIv);
            onlineOfflineUserStatusIv = view.findViewById(R.id.onlineOfflineUserStatusIv);

            // A tap on the status label maps the row's request value to an action. "" and "Request
            // Sent" both call sendFriendRequestBtn, and "Friend" calls unFriendBtn. Any other
            // value makes no call. For "Request Received" the label is INVISIBLE, so it takes no
            // taps anyway. equalsIgnoreCase means "friend" or "FRIEND" match too. The label view
            // is passed along with the position.
            contactUserStatusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myContactsFragment != null) {

                        // Every getAdapterPosition call here runs within the same tap, so all of
                        // them return the same position.
                        if (contactsModelList.get(getAdapterPosition()).request.equalsIgnoreCase("")) {
                            // add user to friends
                            myContactsFragment.sendFriendRequestBtn(getAdapterPosition(), contactUserStatusTv);
                        } else if (contactsModelList.get(getAdapterPosition()).request.equalsIgnoreCase("Request Sent")) {
                            myContactsFragment.sendFriendRequestBtn(getAdapterPosition(), contactUserStatusTv);
                        } else if (contactsModelList.get(getAdapterPosition()).request.equalsIgnoreCase("Friend")) {
                            //unfriend
                            myContactsFragment.unFriendBtn(getAdapterPosition(), contactUserStatusTv);
                        }


                    } else if (myFriendsFragment != null) {

                        if (getFriendsList.get(getAdapterPosition()).request.equalsIgnoreCase("")) {
                            // add user to friends
                            myFriendsFragment.sendFriendRequestBtn(getAdapterPosition(), contactUserStatusTv);
                        } else if (getFriendsList.get(getAdapterPosition()).request.equalsIgnoreCase("Request Sent")) {
                            myFriendsFragment.sendFriendRequestBtn(getAdapterPosition(), contactUserStatusTv);
                        } else if (getFriendsList.get(getAdapterPosition()).request.equalsIgnoreCase("Friend")) {
                            //unfriend
                            myFriendsFragment.unFriendBtn(getAdapterPosition(), contactUserStatusTv);
                        }


                    } else {
                        if (peDatumList.get(getAdapterPosition()).request.equalsIgnoreCase("")) {
                            // add user to friends
                            peopleYouMayKnowFragment.sendFriendRequestBtn(getAdapterPosition(), contactUserStatusTv);
                        } else if (peDatumList.get(getAdapterPosition()).request.equalsIgnoreCase("Request Sent")) {
                            peopleYouMayKnowFragment.sendFriendRequestBtn(getAdapterPosition(), contactUserStatusTv);
                        } else if (peDatumList.get(getAdapterPosition()).request.equalsIgnoreCase("Friend")) {
                            //unfriend
                            peopleYouMayKnowFragment.unFriendBtn(getAdapterPosition(), contactUserStatusTv);
                        }
                    }

                }
            });

            // Picture taps go to itemClick in contacts and friends mode, but to imageClick in
            // people-you-may-know mode.
            userImageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myContactsFragment != null) {
                        myContactsFragment.itemClick(getAdapterPosition());
                    } else if (myFriendsFragment != null) {
                        myFriendsFragment.itemClick(getAdapterPosition());
                    } else {
                        peopleYouMayKnowFragment.imageClick(getAdapterPosition());
                    }

                }
            });

            // Accept and cancel icons are visible only on "Request Received" rows, so these taps
            // come only from such rows.
            acceptFriendRequestIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myContactsFragment != null) {
                        myContactsFragment.acceptRequest(getAdapterPosition());

                    } else if (myFriendsFragment != null) {
                        myFriendsFragment.acceptRequest(getAdapterPosition());

                    } else {
                        peopleYouMayKnowFragment.acceptRequest(getAdapterPosition(), contactUserStatusTv);
                    }

                }
            });

            // All three modes call cancelRequest with the position alone.
            cancelRequestIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myContactsFragment != null) {
                        myContactsFragment.cancelRequest(getAdapterPosition());
                    } else if (myFriendsFragment != null) {
                        myFriendsFragment.cancelRequest(getAdapterPosition());
                    } else {
                        peopleYouMayKnowFragment.cancelRequest(getAdapterPosition());
                    }

                }
            });


        }
    }

    /**
     * All modes inflate the same item_contacts layout and differ only in which views binding shows
     * and fills.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contacts, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // People-you-may-know branch: it hides the online dot, shows the company view and builds
        // the designation from jobtitle plus the joined company names.
        if (peopleYouMayKnowFragment != null) {
            holder.onlineOfflineUserStatusIv.setVisibility(View.GONE);
            holder.userCompanyTv.setVisibility(View.VISIBLE);
            holder.userNameTv.setText(peDatumList.get(position).name);
            ((BaseActivity) context).loadImageFromServer(peDatumList.get(position).profilePicture, holder.userImageIv);
            companyName = "";
            // Joins company names with " @" before the first and commas after. Companies A and B
            // give " @A,B", a single company C gives " @C", and an empty list leaves "".
            for (int i = 0; i < peDatumList.get(position).company.size(); i++) {
                if (companyName.length() == 0) {
                    companyName = " @" + peDatumList.get(position).company.get(i).name;
                } else {
                    companyName = companyName + "," + peDatumList.get(position).company.get(i).name;
                }
            }
            // The activity's setSpannableForName combines jobtitle with the company text, so
            // context must be a BaseActivity.
            holder.userDesignationTv.setText(((BaseActivity) context).setSpannableForName(peDatumList.get(position).jobtitle, companyName));
            // The request string picks one of four looks. "Friend" shows Friends on the black
            // rounded background. "Request Sent" shows Requested on the same background. "Request
            // Received" makes the label INVISIBLE, keeping its layout space unlike GONE, and shows
            // the accept and cancel icons. Any other value, including "", shows Add Friend in
            // white on the blue background. Each branch sets both icons' visibility because
            // recycled holders may carry another row's state.
            if (peDatumList.get(position).request.equalsIgnoreCase("Friend")) {
                holder.contactUserStatusTv.setVisibility(View.VISIBLE);
                holder.contactUserStatusTv.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                holder.contactUserStatusTv.setText(context.getString(R.string.friends));
                holder.contactUserStatusTv.setTextColor(context.getResources().getColor(R.color.textColor));
                holder.cancelRequestIv.setVisibility(View.GONE);
                holder.acceptFriendRequestIv.setVisibility(View.GONE);
            } else if (peDatumList.get(position).request.equalsIgnoreCase("Request Sent")) {
                holder.contactUserStatusTv.setVisibility(View.VISIBLE);
                holder.contactUserStatusTv.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                holder.contactUserStatusTv.setText(context.getString(R.string.requested));
                holder.contactUserStatusTv.setTextColor(context.getResources().getColor(R.color.textColor));
                holder.cancelRequestIv.setVisibility(View.GONE);
                holder.acceptFriendRequestIv.setVisibility(View.GONE);
            } else if (peDatumList.get(position).request.equalsIgnoreCase("Request Received")) {
                holder.contactUserStatusTv.setVisibility(View.INVISIBLE);
                holder.cancelRequestIv.setVisibility(View.VISIBLE);
                holder.acceptFriendRequestIv.setVisibility(View.VISIBLE);
            } else {
                holder.contactUserStatusTv.setVisibility(View.VISIBLE);
                holder.contactUserStatusTv.setBackgroundResource(R.drawable.rounded_corner_blue_bg);
                holder.contactUserStatusTv.setText(context.getString(R.string.add_friend));
                holder.contactUserStatusTv.setTextColor(context.getResources().getColor(R.color.whiteColor));
                holder.cancelRequestIv.setVisibility(View.GONE);
                holder.acceptFriendRequestIv.setVisibility(View.GONE);
            }
        } else if (myFriendsFragment != null) {
            holder.onlineOfflineUserStatusIv.setVisibility(View.GONE);
            holder.userCompanyTv.setVisibility(View.VISIBLE);
            holder.userNameTv.setText(getFriendsList.get(position).name);
            ((BaseActivity) context).loadImageFromServer(getFriendsList.get(position).profilePicture, holder.userImageIv);
            companyName = "";
            // The same join as above: companies X and Y produce " @X,Y".
            for (int i = 0; i < getFriendsList.get(position).company.size(); i++) {
                if (companyName.length() == 0) {
                    companyName = " @" + getFriendsList.get(position).company.get(i).name;
                } else {
                    companyName = companyName + "," + getFriendsList.get(position).company.get(i).name;
                }
            }
            holder.userDesignationTv.setText(((BaseActivity) context).setSpannableForName(getFriendsList.get(position).jobtitle, companyName));
            // The same four request looks as the people-you-may-know branch.
            if (getFriendsList.get(position).request.equalsIgnoreCase("Friend")) {
                holder.contactUserStatusTv.setVisibility(View.VISIBLE);
                holder.contactUserStatusTv.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                holder.contactUserStatusTv.setText(context.getString(R.string.friends));
                holder.contactUserStatusTv.setTextColor(context.getResources().getColor(R.color.textColor));
                holder.cancelRequestIv.setVisibility(View.GONE);
                holder.acceptFriendRequestIv.setVisibility(View.GONE);
            } else if (getFriendsList.get(position).request.equalsIgnoreCase("Request Sent")) {
                holder.contactUserStatusTv.setVisibility(View.VISIBLE);
                holder.contactUserStatusTv.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                holder.contactUserStatusTv.setText(context.getString(R.string.requested));
                holder.contactUserStatusTv.setTextColor(context.getResources().getColor(R.color.textColor));
                holder.cancelRequestIv.setVisibility(View.GONE);
                holder.acceptFriendRequestIv.setVisibility(View.GONE);
            } else if (getFriendsList.get(position).request.equalsIgnoreCase("Request Received")) {
                holder.contactUserStatusTv.setVisibility(View.INVISIBLE);
                holder.cancelRequestIv.setVisibility(View.VISIBLE);
                holder.acceptFriendRequestIv.setVisibility(View.VISIBLE);
            } else {
                holder.contactUserStatusTv.setVisibility(View.VISIBLE);
                holder.contactUserStatusTv.setBackgroundResource(R.drawable.rounded_corner_blue_bg);
                holder.contactUserStatusTv.setText(context.getString(R.string.add_friend));
                holder.contactUserStatusTv.setTextColor(context.getResources().getColor(R.color.whiteColor));
                holder.cancelRequestIv.setVisibility(View.GONE);
                holder.acceptFriendRequestIv.setVisibility(View.GONE);
            }
        } else {
            // Contacts branch: it shows the online dot, hides the company view and sets jobtitle
            // as plain text with no company suffix.
            holder.onlineOfflineUserStatusIv.setVisibility(View.VISIBLE);
            holder.userCompanyTv.setVisibility(View.GONE);
            holder.userDesignationTv.setText(contactsModelList.get(position).jobtitle);
            holder.userNameTv.setText(contactsModelList.get(position).name);
            ((BaseActivity) context).loadImageFromServer(contactsModelList.get(position).profilePicture, holder.userImageIv);
            // The same four request looks as the other two modes.
            if (contactsModelList.get(position).request.equalsIgnoreCase("Friend")) {
                holder.contactUserStatusTv.setVisibility(View.VISIBLE);
                holder.contactUserStatusTv.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                holder.contactUserStatusTv.setText(context.getString(R.string.friends));
                holder.contactUserStatusTv.setTextColor(context.getResources().getColor(R.color.textColor));
                holder.cancelRequestIv.setVisibility(View.GONE);
                holder.acceptFriendRequestIv.setVisibility(View.GONE);
            } else if (contactsModelList.get(position).request.equalsIgnoreCase("Request Sent")) {
                holder.contactUserStatusTv.setVisibility(View.VISIBLE);
                holder.contactUserStatusTv.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                holder.contactUserStatusTv.setText(context.getString(R.string.requested));
                holder.contactUserStatusTv.setTextColor(context.getResources().getColor(R.color.textColor));
                holder.cancelRequestIv.setVisibility(View.GONE);
                holder.acceptFriendRequestIv.setVisibility(View.GONE);
            } else if (contactsModelList.get(position).request.equalsIgnoreCase("Request Received")) {
                holder.contactUserStatusTv.setVisibility(View.INVISIBLE);
                holder.cancelRequestIv.setVisibility(View.VISIBLE);
                holder.acceptFriendRequestIv.setVisibility(View.VISIBLE);
            } else {
                holder.contactUserStatusTv.setVisibility(View.VISIBLE);
                holder.contactUserStatusTv.setBackgroundResource(R.drawable.rounded_corner_blue_bg);
                holder.contactUserStatusTv.setText(context.getString(R.string.add_friend));
                holder.contactUserStatusTv.setTextColor(context.getResources().getColor(R.color.whiteColor));
                holder.cancelRequestIv.setVisibility(View.GONE);
                holder.acceptFriendRequestIv.setVisibility(View.GONE);
            }

            // An isUserOnline of 0 tints the dot dark grey, and any other value tints it green.
            // The tint is set on every bind because holders are reused.
            if (contactsModelList.get(position).isUserOnline == 0) {
                holder.onlineOfflineUserStatusIv.setColorFilter(ContextCompat.getColor(context, R.color.darkgrey));
            } else {
                holder.onlineOfflineUserStatusIv.setColorFilter(ContextCompat.getColor(context, R.color.greenColor));
            }
        }
    }


    /**
     * Counts the active mode's list, in the same check order as onBindViewHolder, so the count and
     * the bound rows always come from one list.
     */
    @Override
    public int getItemCount() {
        if (peopleYouMayKnowFragment != null) {
            return peDatumList.size();
        } else if (myFriendsFragment != null) {
            return getFriendsList.size();
        } else {
            return contactsModelList.size();
        }
    }
}
