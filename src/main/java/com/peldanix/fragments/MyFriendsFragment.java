/*
 * Shows a friend list in one of two modes chosen by whether arguments were passed. With arguments,
 * it lists the "friendsList" it was given through MyContactsAdapter. Per-row accept, cancel, send
 * and unfriend actions call the API, and their replies update that list and the tapped status
 * label. Without arguments, it fetches its own friend list, shows it through MyFriendsAdapter and
 * puts a pending-request count and link on the activity toolbar. Every reply arrives in onSuccess,
 * which picks its branch by comparing the call with the stored Call fields, and reads back the
 * position and label the adapter callbacks saved before sending.
 */
package com.peldanix.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.MyContactsAdapter;
import com.peldanix.adapters.MyFriendsAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.interfaces.UserFriendStatusInterface;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MyFriendsFragment extends BaseFragment implements View.OnClickListener,ApiResponse
{
    private RecyclerView myFriendsRv;
    private RelativeLayout createGroupFab;
    private GetMyFriendListResponse getMyFriendListResponse;
    /**
     * onSuccess matches replies by identity against these fields, so starting a new request of the
     * same kind replaces the field and any reply to the older request then matches no branch.
     */
    private Call getAllFriendsCall,userProfileDataCall,acceptOrRejectRequestCall,addFriendRequestCall,unFriendRequestCall;
    private LinearLayout emptyView;
    private Bundle arguments;
    /**
     * Set only in the arguments mode and null otherwise; the contact actions and the
     * arguments-mode item click index into it by adapter position.
     */
    private List<UserDataResponse.Friend>getFriends;
    /**
     * statusofFriendRequest and position are written by an adapter callback just before its
     * request and read when the reply arrives, so a second action started before the first reply
     * overwrites what the first reply will use.
     */
    private TextView statusofFriendRequest;
    private UserProfileFragment fragment;
    private int position;
    private MyContactsAdapter myContactsAdapter;

    public MyFriendsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_friends, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        getDataFromBundle();
    }

    private void getDataFromBundle() {
        // The arguments fixed here decide the mode for the fragment's whole life; onStart and
        // itemClick test the same field.
        arguments=getArguments();
        if (arguments!=null)
        {
            createGroupFab.setVisibility(View.GONE);

            // Unchecked cast: the list is not checked here, so a list holding other element types
            // fails only later, when an item is read as a Friend.
            getFriends = (List<UserDataResponse.Friend>) arguments.getSerializable("friendsList");
            myContactsAdapter=new MyContactsAdapter(getHomeActivity(),MyFriendsFragment.this,getFriends);
            myFriendsRv.setAdapter(myContactsAdapter);
        }
        else
        {
            // In this mode the adapter is set only in onSuccess, so the list stays empty on screen
            // until the reply arrives.
            getAllFriendsListApi();

        }
    }

    private void initViews(View view) {
         myFriendsRv = view.findViewById(R.id.myFriendsRv);
        createGroupFab = view.findViewById(R.id.createGroupFab);
        emptyView =view.findViewById(R.id.emptyView);
        TextView emptyTv = view.findViewById(R.id.emptyTv);
        emptyTv.setText(getString(R.string.no_friend_list));
        createGroupFab.setOnClickListener(this);
        createGroupFab.setVisibility(View.GONE);
        // The layout manager is set before any adapter, because a RecyclerView lays out no rows
        // without one.
        getHomeActivity().setRecyclerViewLayoutManager(getActivity(), myFriendsRv);
    }

    private void getAllFriendsListApi() {
        getAllFriendsCall = getHomeActivity().apiInterface.getAllFriendsListApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllFriendsCall, MyFriendsFragment.this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A passed-in list gets the "friends" title, and the fragment's own list gets "my
        // friends".
        if (arguments!=null)
        {
            getHomeActivity().toolbar.setTitle(getString(R.string.friends));
        }
        else
        {
            getHomeActivity().toolbar.setTitle(getString(R.string.my_friends));
        }
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows again what onPause hid, once the own list has been loaded.
        if (getMyFriendListResponse != null) {
            setRequestCountOnToolbar(getMyFriendListResponse.requestCount);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The badge and link belong to the activity's toolbar. They are hidden on leaving so they
        // don't carry over to the next screen; onResume shows them again.
        getHomeActivity().friendRequestCountTv.setVisibility(View.GONE);
        getHomeActivity().rightTextToolbarTv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hidden again here as well as in onPause, so leaving by destruction also clears the
        // shared toolbar views.
        getHomeActivity().friendRequestCountTv.setVisibility(View.GONE);
        getHomeActivity().rightTextToolbarTv.setVisibility(View.GONE);
    }

    private void setRequestCountOnToolbar(int requestCount) {
        getHomeActivity().friendRequestCountTv.setVisibility(View.VISIBLE);
        getHomeActivity().rightTextToolbarTv.setVisibility(View.VISIBLE);
        // Concatenating with "" passes a String; passing the int alone would select setText(int),
        // which looks the number up as a resource id.
        getHomeActivity().friendRequestCountTv.setText(""+requestCount);
        getHomeActivity().rightTextToolbarTv.setText(getString(R.string.friend_requests));
        // The listener is replaced on every call, so each resume sets it again and the link always
        // opens a fresh PendingFriendRequestsFragment.
        getHomeActivity().rightTextToolbarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Fragment fragment = new PendingFriendRequestsFragment();
                getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
            }
        });
    }

    private void acceptOrRejectFriendRequest(String friendId, String action) {
        acceptOrRejectRequestCall = getHomeActivity().apiInterface.acceptOrRejectFriendRequestApi(friendId,action);
        getHomeActivity().apiHitAndHandle.makeApiCall(acceptOrRejectRequestCall, MyFriendsFragment.this);
    }
    public void acceptRequest(int adapterPosition) {
        position=adapterPosition;
        // The friend's id is sent as a string with action "2"; cancelRequest sends the same call
        // with "3", and the reply branch removes the row either way.
        acceptOrRejectFriendRequest(String.valueOf(getFriends.get(adapterPosition).id), "2");
    }

    public void cancelRequest(int adapterPosition) {
        position=adapterPosition;
        acceptOrRejectFriendRequest(String.valueOf(getFriends.get(adapterPosition).id), "3");
    }
    public void sendFriendRequestBtn(int adapterPosition, TextView contactUserStatusTv)
    {
        statusofFriendRequest=contactUserStatusTv;
        position=adapterPosition;
        // The tapped label is saved first so the reply can flip it; the same call serves both
        // sending and withdrawing, and the reply decides which by reading the label's text.
        addFriendRequestCall=getHomeActivity().apiInterface.sendFriendRequestApi(getFriends.get(adapterPosition).id);
        getHomeActivity().apiHitAndHandle.makeApiCall(addFriendRequestCall,MyFriendsFragment.this);
    }
    public void unFriendBtn(int adapterPosition, TextView contactUserStatusTv)
    {
        statusofFriendRequest=contactUserStatusTv;
        position=adapterPosition;
        unFriendRequestCall=getHomeActivity().apiInterface.unFriendRequestApi(getFriends.get(adapterPosition).id);
        getHomeActivity().apiHitAndHandle.makeApiCall(unFriendRequestCall,MyFriendsFragment.this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createGroupFab:
                // The participant screen opens only when is_group_limit_reached equals 1; any
                // other value shows the one-button dialog instead.
                if (getMyFriendListResponse.is_group_limit_reached == 1) {
                    Bundle bundle = new Bundle();
                    // The cast needs a Serializable list at runtime; Gson builds List fields as
                    // ArrayList, which is.
                    bundle.putSerializable("friend_list", (Serializable) getMyFriendListResponse.data);
                    Fragment fragment = new AddParticipantFragment();
                    fragment.setArguments(bundle);
                    getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
                } else {
                    Dialog dialog = getHomeActivity().oneButtonDialog(getActivity(), getString(R.string.group_limit_reached), "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
        }
    }
    public void itemClick(int adapterPosition) {
        position=adapterPosition;
        // Each mode indexes the list that its own adapter shows, so the adapter position lines up
        // with the right row.
        if (arguments!=null) {
            userProfileDataCall = getHomeActivity().getUserDetailsApi(this, getFriends.get(adapterPosition).id);
        }
        else {
            userProfileDataCall = getHomeActivity().getUserDetailsApi(this, getMyFriendListResponse.data.get(adapterPosition).id);
        }
    }

    @Override
    public void onSuccess(Call call, Object response) {
        if (call == getAllFriendsCall) {
            Gson gson = new Gson();
            // The reply object is turned back into JSON text with toString and parsed into the
            // response type.
            getMyFriendListResponse = gson.fromJson(response.toString(), GetMyFriendListResponse.class);
            // The toolbar count is shown as soon as the list loads, even when the list is empty.
            setRequestCountOnToolbar(getMyFriendListResponse.requestCount);
            // With zero friends the empty view replaces the list, and no adapter is set.
            if (getMyFriendListResponse.data.size() > 0) {
                emptyView.setVisibility(View.GONE);
                myFriendsRv.setVisibility(View.VISIBLE);
                MyFriendsAdapter myFriendsAdapter = new MyFriendsAdapter(getHomeActivity(), getMyFriendListResponse.data, this, true);
                myFriendsRv.setAdapter(myFriendsAdapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                myFriendsRv.setVisibility(View.GONE);
            }
        } else if (call == userProfileDataCall) {
            Gson gson = new Gson();
            UserDataResponse userDataResponse = gson.fromJson(response.toString(),UserDataResponse.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_data",userDataResponse.data);
            bundle.putInt("position",position);
            fragment=new UserProfileFragment();
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
            // The callback is registered after openFragment, and the profile screen reports status
            // changes against the position it got in the bundle.
            fragment.callback(new UserFriendStatusInterface() {
                @Override
                public void friendStatus(int position,String status) {
                    if (arguments!=null)
                    {
                        // For example, a status equal to the add-friend or confirm-request text is
                        // stored as "", and any other status text, such as a sent-request status,
                        // is stored unchanged; then the whole list is redrawn.
                        if (status.equalsIgnoreCase(getString(R.string.add_friend)) || status.equalsIgnoreCase(getString(R.string.confirm_request)))
                        {
                            getFriends.get(position).request="";
                        }
                        else
                        {
                            getFriends.get(position).request=status;
                        }
                        myContactsAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        else if (call==acceptOrRejectRequestCall)
        {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(),jsonObject.optString("message"));
                // Removes the first element equal to the one at the saved position, then redraws
                // the whole list.
                getFriends.remove(getFriends.get(position));
                myContactsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (call==addFriendRequestCall)
        {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(),jsonObject.optString("message"));
                // If the label read add-friend, the request was just sent, so it becomes
                // "requested" on a black background with "Request Sent" stored; otherwise it
                // reverts to the blue add-friend button with "" stored.
                if (statusofFriendRequest.getText().toString().equalsIgnoreCase(getString(R.string.add_friend)))
                {
                    statusofFriendRequest.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                    statusofFriendRequest.setText(getString(R.string.requested));
                    getFriends.get(position).request="Request Sent";
                    statusofFriendRequest.setTextColor(getResources().getColor(R.color.textColor));
                }
                else
                {
                    statusofFriendRequest.setBackgroundResource(R.drawable.rounded_corner_blue_bg);
                    statusofFriendRequest.setText(getString(R.string.add_friend));
                    getFriends.get(position).request="";
                    statusofFriendRequest.setTextColor(getResources().getColor(R.color.whiteColor));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (call==unFriendRequestCall)
        {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(),jsonObject.optString("message"));
                // For example, if the label reads the "friends" text, the row is reset to "" with
                // a blue add-friend button; with any other label text the row keeps the add-friend
                // text and the label is left as it was.
                getFriends.get(position).request=getString(R.string.add_friend);
                if (statusofFriendRequest.getText().toString().equalsIgnoreCase(getString(R.string.friends)))
                {
                    statusofFriendRequest.setBackgroundResource(R.drawable.rounded_corner_blue_bg);
                    statusofFriendRequest.setText(getString(R.string.add_friend));
                    getFriends.get(position).request="";
                    statusofFriendRequest.setTextColor(getResources().getColor(R.color.whiteColor));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures change nothing here, so the list, the labels and the saved position stay as they
     * were before the request.
     */
    @Override
    public void onError(Call call, String msg, ApiResponse apiResponse) {

    }
}
