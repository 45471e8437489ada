/*
 * Shows one group's details (name, admin, category, description, image, members and pending join
 * requests) from a GetGroupDetailResponse passed in the arguments under "group_details". It lets
 * the user open member profiles, the group chat, the full member and request lists, or leave the
 * group. Each user action starts a Retrofit call through the host activity's apiHitAndHandle with
 * this fragment as the ApiResponse, and onSuccess tells the replies apart by comparing the
 * returned Call with the fields that last stored each request. getGroupDetailResponse and
 * memberRequests are the shared state: prepareData and fillDataInFields render them, the accept,
 * reject and remove handlers edit them in place, and updateGroupDetail replaces them when a screen
 * opened from here reports back. When data.request is 3 the screen also shows the request section,
 * passes true as the member adapter's last flag and hides the leave button.
 */
package com.peldanix.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.AcceptGroupRequestResponse;
import com.peldanix.PojoResponse.GetAllMembersListResponse;
import com.peldanix.PojoResponse.GetAllRequestsResponse;
import com.peldanix.PojoResponse.GetChatDetailResponse;
import com.peldanix.PojoResponse.GetGroupDetailResponse;
import com.peldanix.PojoResponse.MemberRequest;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.PostLikesAdapter;
import com.peldanix.adapters.RequestsListToJoinGroupAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.Constants;
import com.peldanix.interfaces.RefreshGroupDetail;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class JoinedGroupDetailFragment extends BaseFragment implements View.OnClickListener, ApiResponse, RefreshGroupDetail {

    /**
     * Cached across onCreateView calls, so coming back from the back stack reuses the inflated
     * view, and initViews and initToolbar run only on the first inflation.
     */
    private View rootView;
    private LinearLayout emptyViewMembers, emptyViewRequests;
    private Button chatWithUserBtn,leaveGroupBtn;
    private Bundle bundle;
    private TextView viewAllGroupMembersTv, viewAllRequestsTv, requestTv, emptyTv, groupNameTv, adminNameTv,
            groupCategoryTv, groupDescTv, groupMembersCountTv;
    private RecyclerView groupMembersRv, requestsToJoinRv;
    /**
     * Each field keeps only the most recent request of its kind. onSuccess matches replies by
     * reference against these, so starting a new request of the same kind replaces the one a
     * pending reply would be matched against.
     */
    private Call getAllMembersCall, removeMemberCall, leaveGroupCall, userProfileCall, acceptOrRejectRequestCall,
            getAllRequestsCall, getChatDetailCall;
    private CircleImageView adminImageIv;
    private ImageView groupIv;

    /**
     * Once data is loaded this is the same list object as
     * getGroupDetailResponse.data.memberRequest, and RequestsListToJoinGroupAdapter is given it
     * too. Edits made here in place therefore show in the request adapter after
     * notifyDataSetChanged.
     */
    public List<MemberRequest> memberRequests = new ArrayList<>();
    /**
     * Row position passed to the last remove, accept or reject call. onSuccess reads it when the
     * reply arrives, so it always refers to the most recent of those clicks.
     */
    private int pos;
    private PostLikesAdapter postLikesAdapter;
    private RefreshGroupDetail refreshGroupDetail;
    public GetGroupDetailResponse getGroupDetailResponse;
    private RequestsListToJoinGroupAdapter requestsListToJoinGroupAdapter;
    private Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_joined_group_details, container, false);
            initViews(rootView);
            initToolbar();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before getDataFromBundle so the toolbar menu listener can hand this fragment to
        // EditGroupFragment as the callback that later calls updateGroupDetail.
        refreshGroupDetail = this;
        setHasOptionsMenu(true);
        // onPause has cleared the arguments, so a fragment the system recreates reads the group
        // from its saved state.
        if (savedInstanceState != null && getGroupDetailResponse == null) {
            setArguments(savedInstanceState);
        }
        getDataFromBundle();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key getDataFromBundle reads, so after recreation the saved state
        // can serve directly as the argument bundle.
        outState.putSerializable("group_details", getGroupDetailResponse);
    }

    /**
     * With arguments present, reads the group from them and renders both the lists and the fields.
     * With no arguments, as after onPause has cleared them and the view is created again from the
     * back stack, it only rebuilds the lists from the group already held. In that case the cached
     * rootView still shows the filled fields. Both branches dereference getGroupDetailResponse, so
     * it must be set by this point.
     */
    private void getDataFromBundle() {
        bundle = this.getArguments();
        if (bundle != null) {
            // The cast assumes the value under "group_details" is a GetGroupDetailResponse.
            // memberRequests then shares the response's request list rather than a copy.
            getGroupDetailResponse = (GetGroupDetailResponse) bundle.getSerializable("group_details");
            memberRequests = getGroupDetailResponse.data.memberRequest;
            prepareData();
            fillDataInFields();
        } else {
            prepareData();
        }
        // Only a user whose id matches the userId stored in shared preferences gets the edit menu,
        // and other users keep whatever menu the toolbar has. The menu is cleared first so that
        // repeated view creations do not add the items again.
        if (getGroupDetailResponse.data.admin.equalsIgnoreCase(Constants.getSharedFromPrefData(getHomeActivity(), "userId"))) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.edit_group_menu);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host activity's toolbar is hidden while this screen, which has its own toolbar, is
        // started. onPause and onDestroy make it visible again for the next screen.
        getmToolbar().setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        getmToolbar().setVisibility(View.VISIBLE);
        // Dropping the arguments here means that returning to the screen skips re-reading the
        // bundle in getDataFromBundle, so changes already made to getGroupDetailResponse are kept.
        bundle = null;
        this.setArguments(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getmToolbar().setVisibility(View.VISIBLE);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.mipmap.left_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // Every menu item opens EditGroupFragment, because the item id is not checked. The group
        // data goes under "group_data", and the edit screen replaces this one in homeContainerFl
        // on the back stack, so pressing back returns here.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("group_data", getGroupDetailResponse.data);
                Fragment fragment = new EditGroupFragment(refreshGroupDetail);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.homeContainerFl, fragment).addToBackStack(null).commit();
                return true;
            }
        });
    }

    private void initViews(View view) {
        groupMembersRv = view.findViewById(R.id.groupMembersRv);
        groupMembersCountTv = view.findViewById(R.id.groupMembersCountTv);
        requestsToJoinRv = view.findViewById(R.id.requestListRv);
        chatWithUserBtn = view.findViewById(R.id.chatWithUserBtn);
        emptyViewMembers = view.findViewById(R.id.emptyViewMembers);
        emptyViewRequests = view.findViewById(R.id.emptyViewRequests);
        viewAllGroupMembersTv = view.findViewById(R.id.viewAllgroupMembersTv);
        leaveGroupBtn = view.findViewById(R.id.leaveGroupBtn);
        emptyTv = view.findViewById(R.id.emptyTv);
        viewAllRequestsTv = view.findViewById(R.id.viewAllRequestsTv);
        requestTv = view.findViewById(R.id.txt_requests);
        toolbar = view.findViewById(R.id.toolbar);
        adminNameTv = view.findViewById(R.id.userNameTv);
        groupNameTv = view.findViewById(R.id.groupNameTv);
        groupCategoryTv = view.findViewById(R.id.groupCategoryTv);
        groupDescTv = view.findViewById(R.id.groupDescTv);
        groupMembersCountTv = view.findViewById(R.id.groupMembersCountTv);
        groupIv = view.findViewById(R.id.groupIv);
        adminImageIv = view.findViewById(R.id.profileImageUser);
        /*****************LISTENERS*************/
        viewAllGroupMembersTv.setOnClickListener(this);
        viewAllRequestsTv.setOnClickListener(this);
        chatWithUserBtn.setOnClickListener(this);
        leaveGroupBtn.setOnClickListener(this);
    }

    private void fillDataInFields() {
        adminNameTv.setText(getGroupDetailResponse.data.groupAdmin.name);
        // Shows the count sent by the server, not the size of the members list. The local removals
        // and accept or reject results in onSuccess leave it unchanged, and only
        // updateGroupDetail, which calls this method again, refreshes it.
        groupMembersCountTv.setText(getGroupDetailResponse.data.membersCount + " " + getString(R.string.members));
        // The labels are wrapped in <b> tags and the whole string goes through Html.fromHtml, so
        // the label is bold and the server text after it is parsed as HTML as well.
        String categoryLabel = "<b>" + getString(R.string.category) + "</b> ";
        String descLabel = "<b>" + getString(R.string.desc_) + "</b> ";
        groupCategoryTv.setText(Html.fromHtml(categoryLabel + " " + getGroupDetailResponse.data.category));
        groupDescTv.setText(Html.fromHtml(descLabel + " " + getGroupDetailResponse.data.description));
        getHomeActivity().loadPostImageFromServer(getGroupDetailResponse.data.image, groupIv);
        getHomeActivity().loadImageFromServer(getGroupDetailResponse.data.groupAdmin.profilePicture, adminImageIv);
        // A null or empty name falls back to tempName, and the chat title in onSuccess is chosen
        // by the same rule.
        if (getGroupDetailResponse.data.name != null && !getGroupDetailResponse.data.name.equalsIgnoreCase("")) {
            groupNameTv.setText(getGroupDetailResponse.data.name);
        } else {
            groupNameTv.setText(getGroupDetailResponse.data.tempName);
        }
        if (getGroupDetailResponse.data.request == 3) {
            leaveGroupBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up both RecyclerViews, binds the member list and then the request section. With an
     * empty member list the list is hidden and its view-all link becomes INVISIBLE rather than
     * GONE, so it keeps its layout space. The adapter's last flag is true only when data.request
     * is 3.
     */
    private void prepareData() {
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), groupMembersRv);
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), requestsToJoinRv);
        if (getGroupDetailResponse.data.members.size() > 0) {
            emptyViewMembers.setVisibility(View.GONE);
            groupMembersRv.setVisibility(View.VISIBLE);
            viewAllGroupMembersTv.setVisibility(View.VISIBLE);
            if (getGroupDetailResponse.data.request == 3) {
                postLikesAdapter = new PostLikesAdapter(getHomeActivity(), getGroupDetailResponse.data.members, false, true, this);
            } else {
                postLikesAdapter = new PostLikesAdapter(getHomeActivity(), getGroupDetailResponse.data.members, false, false, this);
            }
            groupMembersRv.setAdapter(postLikesAdapter);
        } else {
            emptyViewMembers.setVisibility(View.VISIBLE);
            emptyTv.setText(getString(R.string.no_members));
            groupMembersRv.setVisibility(View.GONE);
            viewAllGroupMembersTv.setVisibility(View.INVISIBLE);
        }
        setRequestMemberAdapter();
    }

    //for admin set group request
    private void setRequestMemberAdapter() {
        //for admin only memberRequest size greater than 0 set adapter
        if (getGroupDetailResponse.data.request == 3) {
            // The request adapter is built only when at least one request exists. With none,
            // requestsListToJoinGroupAdapter keeps whatever it held before.
            if (memberRequests.size() > 0) {
                emptyViewRequests.setVisibility(View.GONE);
                requestsToJoinRv.setVisibility(View.VISIBLE);
                requestTv.setVisibility(View.VISIBLE);
                viewAllRequestsTv.setVisibility(View.VISIBLE);
                requestsListToJoinGroupAdapter = new RequestsListToJoinGroupAdapter(getActivity(), this, memberRequests);
                requestsToJoinRv.setAdapter(requestsListToJoinGroupAdapter);
            } else {
                emptyViewRequests.setVisibility(View.VISIBLE);
                // emptyTv is a single view written by both empty states. So when data.request is 3
                // and the group has no requests, this text replaces the no_members text set in
                // prepareData.
                emptyTv.setText(getString(R.string.no_requests));
                requestsToJoinRv.setVisibility(View.GONE);
                viewAllRequestsTv.setVisibility(View.INVISIBLE);
            }
        }//for member set group request
        else {
            // When data.request is not 3, the request heading, list and link are all GONE, and
            // emptyViewRequests keeps the visibility the layout gave it.
            requestTv.setVisibility(View.GONE);
            requestsToJoinRv.setVisibility(View.GONE);
            viewAllRequestsTv.setVisibility(View.GONE);

        }
    }

    private void setRequestActionOnBtn() {
        // Leaving uses the join-request endpoint with action "4" for this group. On success,
        // onSuccess shows the server's message and pops this screen.
        leaveGroupCall = getHomeActivity().apiInterface.sendOrCancelRequestApi(getGroupDetailResponse.data.id, "4");
        getHomeActivity().apiHitAndHandle.makeApiCall(leaveGroupCall, this);
    }

    private void getAllGroupMembersApi() {
        getAllMembersCall = getHomeActivity().apiInterface.getAllGroupMembersApi(getGroupDetailResponse.data.id);
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllMembersCall, this);
    }

    private void getAllRequestsApi() {
        getAllRequestsCall = getHomeActivity().apiInterface.getAllRequestsApi(getGroupDetailResponse.data.id);
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllRequestsCall, this);
    }

    @Override
    public void onClick(View v) {
        // Each click only starts a network request, and the screen it leads to is opened in
        // onSuccess when the reply arrives.
        switch (v.getId()) {
            case R.id.viewAllgroupMembersTv:
                getAllGroupMembersApi();
                break;
            case R.id.viewAllRequestsTv:
                getAllRequestsApi();
                break;
            case R.id.chatWithUserBtn:
                getGroupChatDetailApi(getGroupDetailResponse.data.id);
                break;
            case R.id.leaveGroupBtn:
                setRequestActionOnBtn();
                break;
        }
    }

    /**
     * Called from the request adapter, and the position indexes memberRequests. groupMemberClick
     * instead indexes data.members. Both open the user profile through the userProfileCall branch
     * of onSuccess.
     */
    public void imgClick(int adapterPosition) {
        userProfileCall = getHomeActivity().getUserDetailsApi(this, memberRequests.get(adapterPosition).id);
    }

    public void groupMemberClick(int position) {
        userProfileCall = getHomeActivity().getUserDetailsApi(this, getGroupDetailResponse.data.members.get(position).id);
    }

    private void getGroupChatDetailApi(int id) {
        getChatDetailCall = getHomeActivity().apiInterface.getGroupChatDetailApi(id);
        getHomeActivity().apiHitAndHandle.makeApiCall(getChatDetailCall, this);
    }

    /*******************TO REMOVE MEMBERS******************/
    public void removeGroupMembers(int position) {
        // These member actions differ only in the last argument: "4" removes a member here, "2"
        // accepts a request and "3" rejects one below.
        pos = position;
        removeMemberCall = getHomeActivity().apiInterface.acceptOrRemoveMemberRequestApi(getGroupDetailResponse.data.id,
                String.valueOf(getGroupDetailResponse.data.members.get(position).id), "4");
        getHomeActivity().apiHitAndHandle.makeApiCall(removeMemberCall, this);
    }

    /********************TO ACCEPT REQUESTS***********************/
    public void acceptRequestClick(int position) {
        pos = position;
        acceptOrRejectRequestCall = getHomeActivity().apiInterface.acceptOrRemoveMemberRequestApi(getGroupDetailResponse.data.id,
                String.valueOf(memberRequests.get(position).id), "2");
        getHomeActivity().apiHitAndHandle.makeApiCall(acceptOrRejectRequestCall, this);
    }

    /********************TO REJECT REQUESTS********************/
    public void rejectRequestClick(int position) {
        pos = position;
        acceptOrRejectRequestCall = getHomeActivity().apiInterface.acceptOrRemoveMemberRequestApi(getGroupDetailResponse.data.id,
                String.valueOf(memberRequests.get(position).id), "3");
        getHomeActivity().apiHitAndHandle.makeApiCall(acceptOrRejectRequestCall, this);
    }

    @Override
    public void onSuccess(Call call, Object object) {
        // Replies are told apart by comparing the Call reference with the stored fields, and a
        // call that matches none of them is ignored.
        if (call == leaveGroupCall) {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                getFragmentManager().popBackStack();
                } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (call == removeMemberCall) {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                // Removes the element found at pos, so pos must still index the same member when
                // the reply arrives; for example, with pos 2 and members [A, B, C], C is removed.
                getGroupDetailResponse.data.members.remove(getGroupDetailResponse.data.members.get(pos));
                postLikesAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (call == acceptOrRejectRequestCall) {
            Gson gson = new Gson();
            AcceptGroupRequestResponse acceptGroupRequestResponse = gson.fromJson(object.toString(), AcceptGroupRequestResponse.class);
            // memberRequests is the same list object as data.memberRequest, and both
            // adapters hold these lists. Clearing and refilling in place therefore lets
            // notifyDataSetChanged show the server's lists. The removal at pos is wiped by the
            // clear.
            memberRequests.remove(memberRequests.get(pos));
            getGroupDetailResponse.data.members.clear();
            memberRequests.clear();
            if (acceptGroupRequestResponse.status.equalsIgnoreCase("2")) {
                getGroupDetailResponse.data.members.addAll(acceptGroupRequestResponse.data.members);
               memberRequests.addAll(acceptGroupRequestResponse.data.memberRequest);
            } else {
                getGroupDetailResponse.data.members.addAll(acceptGroupRequestResponse.data.members);
                memberRequests.addAll(acceptGroupRequestResponse.data.memberRequest);
            }
            // With more than one member, the existing adapter, which shares data.members, is
            // refreshed. With zero or one member, the list is shown and a new adapter is built,
            // because an empty group hid the list and never created postLikesAdapter in
            // prepareData. For example, a reply listing one member takes the rebuild branch.
            if (getGroupDetailResponse.data.members.size() > 1) {
                postLikesAdapter.notifyDataSetChanged();
            } else {
                emptyViewMembers.setVisibility(View.GONE);
                groupMembersRv.setVisibility(View.VISIBLE);
                viewAllGroupMembersTv.setVisibility(View.VISIBLE);
                if (getGroupDetailResponse.data.request == 3) {
                    postLikesAdapter = new PostLikesAdapter(getHomeActivity(), getGroupDetailResponse.data.members, false, true, this);
                } else {
                    postLikesAdapter = new PostLikesAdapter(getHomeActivity(), getGroupDetailResponse.data.members, false, false, this);
                }
                groupMembersRv.setAdapter(postLikesAdapter);
            }
            // The request adapter holds memberRequests, which was refilled above, so this shows
            // the server's current pending requests.
            requestsListToJoinGroupAdapter.notifyDataSetChanged();
        } else if (call == userProfileCall) {
            Gson gson = new Gson();
            UserDataResponse userDataResponse = gson.fromJson(object.toString(), UserDataResponse.class);
            Bundle bundle = new Bundle();
            // The parsed user data goes under "user_data", and the host activity opens the profile
            // screen with it.
            bundle.putSerializable("user_data", userDataResponse.data);
            getHomeActivity().openUserProfileFragment(bundle);
        } else if (call == getChatDetailCall) {
            Gson gson = new Gson();
            GetChatDetailResponse getChatDetailResponse = gson.fromJson(object.toString(), GetChatDetailResponse.class);
            Bundle bundle = new Bundle();
            // ChatFragment receives the group id and title plus the chat details and members from
            // this reply. The Serializable casts throw if those fields hold lists that are not
            // serializable.
            bundle.putString("from", "group_chat");
            bundle.putInt("group_id", getGroupDetailResponse.data.id);
            if (getGroupDetailResponse.data.name != null && !getGroupDetailResponse.data.name.equalsIgnoreCase("")) {
                bundle.putString("userName", getGroupDetailResponse.data.name);
            } else {
                bundle.putString("userName", getGroupDetailResponse.data.tempName);
            }
            bundle.putSerializable("chat_details", (Serializable) getChatDetailResponse.chatdetail);
            bundle.putSerializable("group_members", (Serializable) getChatDetailResponse.members);
            Fragment fragment = new ChatFragment();
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        } else if (call == getAllMembersCall) {
            Gson gson = new Gson();
            GetAllMembersListResponse getAllMembersListResponse = gson.fromJson(object.toString(), GetAllMembersListResponse.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", "groupDetail");
            bundle.putInt("group_id", getGroupDetailResponse.data.id);
            bundle.putInt("group_type", getGroupDetailResponse.data.request);
            // The member list from this reply, not data.members, is passed on, together with
            // data.request under "group_type".
            bundle.putSerializable("groupMembers", (Serializable) getAllMembersListResponse.members);
            Fragment fragment = new PostLikesAndMembersFragment();
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        } else if (call == getAllRequestsCall) {
            Gson gson = new Gson();
            GetAllRequestsResponse getAllRequestsResponse = gson.fromJson(object.toString(), GetAllRequestsResponse.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", "groupDetail");
            bundle.putInt("group_id", getGroupDetailResponse.data.id);
            bundle.putSerializable("groupMembersRequests", (Serializable) getAllRequestsResponse.memberRequest);
            // This fragment is handed to ViewAllGroupRequestsFragment as its RefreshGroupDetail,
            // so that screen can call updateGroupDetail with a new group.
            Fragment fragment = new ViewAllGroupRequestsFragment(this);
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        }
    }

    @Override
    public void onError(Call call, String message, ApiResponse apiResponse) {
        // Only a "406" message is handled here, with a one-button dialog saying the user is no
        // longer a member. Any other error shows nothing from this method.
        if (message.equalsIgnoreCase("406")) {
            getHomeActivity().oneButtonDialog(getActivity(), getString(R.string.no_longer_member), "ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void updateGroupDetail(Object object) {
        // The object must be a GetGroupDetailResponse or the cast throws. memberRequests is
        // re-pointed at the new request list before prepareData builds fresh adapters, which keeps
        // the shared-list rule that onSuccess relies on.
        getGroupDetailResponse = (GetGroupDetailResponse) object;
        memberRequests = getGroupDetailResponse.data.memberRequest;
        prepareData();
        fillDataInFields();
    }
}
