/*
 * Shows the pending requests to join a group and lets the user accept or reject each one or open
 * the requester's profile. The group id and request list come from the fragment arguments. The
 * adapter calls imgClick, acceptRequestClick and rejectRequestClick, and each of these starts a
 * request through the home activity and keeps its Call in a field. onSuccess tells responses apart
 * by comparing the returned call with those fields. Accept and reject responses refill the member
 * and request lists, and onDetach hands both lists to the parent group detail fragment when one
 * was passed in.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.AcceptGroupRequestResponse;
import com.peldanix.PojoResponse.Member;
import com.peldanix.PojoResponse.MemberRequest;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.RequestsListToJoinGroupAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ViewAllGroupRequestsFragment extends BaseFragment implements ApiResponse {

    private RecyclerView allRequestsRv;
    private LinearLayout emptyView;
    private RequestsListToJoinGroupAdapter requestsListToJoinGroupAdapter;
    /**
     * The adapter is given this same list object, so onSuccess edits it in place (remove, clear,
     * addAll) and then only needs to notify the adapter.
     */
    private List<MemberRequest> getMemberRequestList = new ArrayList<>();
    /**
     * Stays empty until an accept or reject response arrives, and onDetach uses that to decide
     * whether to update the parent's members.
     */
    private List<Member> getMemberList = new ArrayList<>();
    /**
     * pos is the row of the latest accept or reject click and is read back in onSuccess; a second
     * click before the first response arrives overwrites it.
     */
    private int groupId, pos;
    private JoinedGroupDetailFragment joinedGroupDetailFragment;
    /**
     * Kept so onSuccess can match a response to its request by reference.
     */
    private Call acceptOrRejectRequestCall, userProfileCall;

    /**
     * Used when the system recreates the fragment; it then has no parent to hand results back to.
     */
    public ViewAllGroupRequestsFragment() {
    }

    /**
     * The parent is stored only so that onDetach can write the updated lists back into it.
     */
    public ViewAllGroupRequestsFragment(JoinedGroupDetailFragment joinedGroupDetailFragment) {
    this.joinedGroupDetailFragment = joinedGroupDetailFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the post likes layout, so initViews looks up postLikesRv and emptyView in it.
        return inflater.inflate(R.layout.fragment_post_likes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        // Must follow initViews, because setRequestMemberAdapter changes the visibility of the
        // views that initViews looks up.
        getDataFromBundle();
    }

    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getInt("group_id");
            // The value is null when the key is absent, and setRequestMemberAdapter then shows the
            // empty view.
            getMemberRequestList = (List<MemberRequest>) bundle.getSerializable("groupMembersRequests");

            setRequestMemberAdapter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setTitle(getString(R.string.requests));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }

    @Override
    public void onDetach() {
        // Members are replaced only when at least one response added some; with an empty list the
        // parent's members stay as they were. A recreated fragment has no parent.
        if (joinedGroupDetailFragment != null && getMemberList.size() > 0) {
            joinedGroupDetailFragment.getGroupDetailResponse.data.members = getMemberList;
        }

        // Unlike members, the request list is handed back even when it is empty, so accepting the
        // last request leaves the parent with no requests.
        if (joinedGroupDetailFragment != null && getMemberRequestList != null) {
            joinedGroupDetailFragment.memberRequests = getMemberRequestList;
        }
        super.onDetach();
    }

    private void initViews(View view) {
        allRequestsRv = view.findViewById(R.id.postLikesRv);
        emptyView = view.findViewById(R.id.emptyView);
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), allRequestsRv);
    }

    private void setRequestMemberAdapter() {
        // A null list and an empty list both show the empty view, and in those cases no adapter is
        // created.
        if (getMemberRequestList != null) {
            if (getMemberRequestList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                allRequestsRv.setVisibility(View.VISIBLE);
                requestsListToJoinGroupAdapter = new RequestsListToJoinGroupAdapter(getActivity(),ViewAllGroupRequestsFragment.this, getMemberRequestList);
                allRequestsRv.setAdapter(requestsListToJoinGroupAdapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                allRequestsRv.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            allRequestsRv.setVisibility(View.GONE);
        }
    }

    public void imgClick(int adapterPosition) {
        // The user id comes from the tapped request, and the response is handled in the
        // userProfileCall branch of onSuccess.
        userProfileCall = getHomeActivity().getUserDetailsApi(ViewAllGroupRequestsFragment.this, getMemberRequestList.get(adapterPosition).id);
    }

    public void acceptRequestClick(int position) {
        pos = position;
        // The action is sent as "2" here and as "3" in rejectRequestClick, with the requester id
        // converted to a string.
        acceptOrRejectRequestCall = getHomeActivity().apiInterface.acceptOrRemoveMemberRequestApi(groupId, String.valueOf(getMemberRequestList.get(position).id), "2");
        getHomeActivity().apiHitAndHandle.makeApiCall(acceptOrRejectRequestCall, this);
    }

    public void rejectRequestClick(int position) {
        pos = position;
        acceptOrRejectRequestCall = getHomeActivity().apiInterface.acceptOrRemoveMemberRequestApi(groupId, String.valueOf(getMemberRequestList.get(position).id), "3");
        getHomeActivity().apiHitAndHandle.makeApiCall(acceptOrRejectRequestCall, this);
    }

    @Override
    public void onSuccess(Call call, Object response) {
        // Identity checks: a response whose Call has since been replaced in these fields matches
        // neither branch and is dropped.
        if (call == acceptOrRejectRequestCall) {
            Gson gson = new Gson();
            AcceptGroupRequestResponse acceptGroupRequestResponse = gson.fromJson(response.toString(), AcceptGroupRequestResponse.class);

            // The clicked row is removed, then both lists become the server's members and
            // memberRequest lists.
            getMemberRequestList.remove(getMemberRequestList.get(pos));
            getMemberList.clear();
            getMemberRequestList.clear();

            if (acceptGroupRequestResponse.status.equalsIgnoreCase("2")) {
                getMemberList.addAll(acceptGroupRequestResponse.data.members);
                getMemberRequestList.addAll(acceptGroupRequestResponse.data.memberRequest);
            } else {
                getMemberList.addAll(acceptGroupRequestResponse.data.members);
                getMemberRequestList.addAll(acceptGroupRequestResponse.data.memberRequest);
            }

            // A full refresh is used because the list contents were replaced, not just one row
            // removed.
            requestsListToJoinGroupAdapter.notifyDataSetChanged();

        }else if (call == userProfileCall) {
            //For User Details
            Gson gson = new Gson();
            UserDataResponse userDataResponse = gson.fromJson(response.toString(), UserDataResponse.class);

            Bundle bundle = new Bundle();
            // The parsed user data is passed to the profile screen under "user_data".
            bundle.putSerializable("user_data", userDataResponse.data);
            getHomeActivity().openUserProfileFragment(bundle);
        }

    }

    @Override
    public void onError(Call call, String error, ApiResponse apiResponse) {

    }
}
