/*
 * Shows one list that holds either a group's members or the users who liked a post, and the "from"
 * argument chooses which. For "groupDetail" and "chat" the members come ready-made from the
 * arguments. For any other value the likes are fetched by post id. Every request goes through the
 * home activity's API helper and answers in onSuccess, which tells responses apart by comparing
 * the returned Call with the stored call fields. Tapping a row fetches that user and opens their
 * profile. An admin of a private group chat also gets a Save action in the activity toolbar, which
 * submits the edited group name.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetGroupDetailResponse;
import com.peldanix.PojoResponse.GetPostLikesListResponse;
import com.peldanix.PojoResponse.Member;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.PostLikesAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PostLikesAndMembersFragment extends BaseFragment implements ApiResponse {

    /**
     * Cached across view re-creation: when the fragment comes back from the back stack, the same
     * view is returned and initViews and getDataFromBundle are skipped, so no second fetch or
     * adapter setup happens.
     */
    private View rootView;
    /**
     * Each request's Call is kept in a field so onSuccess can match a response to its request by
     * reference identity.
     */
    private Call postLikesListCall;
    private GetPostLikesListResponse getPostLikesListResponse;
    private PostLikesAdapter postLikesAdapter;
    private RecyclerView postLikesRv;
    private int postId;
    private int groupId;
    private LinearLayout emptyView;
    private TextView emptyTv;
    private Bundle bundle;
    private Call removeMemberCall, userProfileCall, editGroupCall;
    /**
     * The members list from the arguments, handed to the adapter as is; removing a member edits
     * this list in place and then notifies the adapter.
     */
    private List<Member> getMembersList;
    private EditText groupNameEdt;
    /**
     * pos holds the row whose removal is pending until its response arrives; requestType holds
     * "group_type", and only the value 3 changes the members adapter.
     */
    private int pos, requestType;
    /**
     * Comma-joined member ids built in updateGroupApi, e.g. members with ids 5, 9 and 12 give
     * "5,9,12".
     */
    private String selectedParticipantId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_post_likes, container, false);
            initViews(rootView);
            getDataFromBundle();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        getHomeActivity().toolbar.setVisibility(View.VISIBLE);
        super.onViewCreated(view, savedInstanceState);
    }

    private void getDataFromBundle() {
        bundle = getArguments();
        // Needs non-null arguments with a "from" string, since equalsIgnoreCase is called on it
        // directly.
        if (bundle.getString("from").equalsIgnoreCase("groupDetail")) {
            groupId = bundle.getInt("group_id");
            requestType = bundle.getInt("group_type");
            // Unchecked cast: "groupMembers" must hold a serializable List of Member.
            getMembersList = (List<Member>) bundle.getSerializable("groupMembers");
            setMembersAdapter();
        } else if (bundle.getString("from").equalsIgnoreCase("chat")) {
            groupId = bundle.getInt("group_id");
            getMembersList = (List<Member>) bundle.getSerializable("groupMembers");
            setMembersAdapter();
        } else {
            // Any "from" value other than the two member sources is treated as a post-likes screen
            // and needs "post_id".
            postId = bundle.getInt("post_id");
            getAllLikesOnPost();
        }

        // Only an admin of a private group chat gets the editable name and the Save label; the
        // label is only made visible in onResume.
        if (bundle.containsKey("for")) {
            if (bundle.getString("for").equalsIgnoreCase("private_group_chat")) {
                if (bundle.getBoolean("isAdmin")) {
                    groupNameEdt.setVisibility(View.VISIBLE);

                    if (bundle.containsKey("name")) {
                        groupNameEdt.setText(bundle.getString("name"));
                    }
                    getHomeActivity().rightTextToolbarTv.setText(getString(R.string.save));
                    getHomeActivity().rightTextToolbarTv.setTextColor(getResources().getColor(R.color.appColor));
                }
            }
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        // Uses the same "from" split as getDataFromBundle, so the title and empty text match the
        // list shown.
        if (bundle.getString("from").equalsIgnoreCase("groupDetail") || bundle.getString("from").equalsIgnoreCase("chat")) {
            getHomeActivity().toolbar.setTitle(getString(R.string.members));
            emptyTv.setText(getString(R.string.no_members));
        } else {
            getHomeActivity().toolbar.setTitle(getString(R.string.likes));
            emptyTv.setText(getString(R.string.no_likes));
        }
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-shown on each resume because onPause hides this shared activity view.
        if (bundle.containsKey("for")) {
            if (bundle.getString("for").equalsIgnoreCase("private_group_chat")) {
                if (bundle.getBoolean("isAdmin")) {
                    getHomeActivity().rightTextToolbarTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The right toolbar text belongs to the activity, so it is hidden here to keep Save off
        // other screens.
        getHomeActivity().rightTextToolbarTv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getHomeActivity().rightTextToolbarTv.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        postLikesRv = view.findViewById(R.id.postLikesRv);
        emptyView = view.findViewById(R.id.emptyView);
        emptyTv = view.findViewById(R.id.emptyTv);
        groupNameEdt = view.findViewById(R.id.groupNameEdt);

        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), postLikesRv);

        // Sets the listener on the activity's toolbar view, replacing any listener set there
        // before, so Save submits this fragment's group.
        getHomeActivity().rightTextToolbarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateGroupApi();
            }
        });

    }

    /**
     * pos indexes the members list or the likes list, chosen by the same "from" test as setup, so
     * it must be a position in the list the adapter was given.
     */
    public void itemClick(int pos) {
        if (bundle.getString("from").equalsIgnoreCase("groupDetail") || bundle.getString("from").equalsIgnoreCase("chat")) {
            userProfileCall = getHomeActivity().getUserDetailsApi(this, getMembersList.get(pos).id);
        } else {
            userProfileCall = getHomeActivity().getUserDetailsApi(this, getPostLikesListResponse.likesData.get(pos).userId);
        }
    }

    private void getAllLikesOnPost() {
        postLikesListCall = getHomeActivity().apiInterface.getAllLikesListOnPostApi(postId);
        getHomeActivity().apiHitAndHandle.makeApiCall(postLikesListCall, this);
    }

    private void updateGroupApi(){

        HashMap<String, RequestBody> map = new HashMap<>();

        // Appends each member id with a comma after the first; an empty list leaves the string
        // unchanged.
        for (int i=0; i<getMembersList.size(); i++) {
            if (selectedParticipantId.length() == 0) {
                selectedParticipantId = String.valueOf(getMembersList.get(i).id);
            } else {
                selectedParticipantId = selectedParticipantId + "," + getMembersList.get(i).id;
            }
        }

        // The name is taken from the edit field as typed, and the group type is always sent as
        // "PR".
        RequestBody groupName = getHomeActivity().createRequestBody(groupNameEdt.getText().toString());
        RequestBody id = getHomeActivity().createRequestBody(String.valueOf(groupId));
        RequestBody participants = getHomeActivity().createRequestBody(selectedParticipantId);
        RequestBody groupType = getHomeActivity().createRequestBody("PR");

        map.put("name", groupName);
        map.put("group_id", id);
        map.put("group_type", groupType);

        editGroupCall = getHomeActivity().apiInterface.editGroupWithoutImageApi(map);
        getHomeActivity().apiHitAndHandle.makeApiCall(editGroupCall, this);

    }

    private void setLikesAdapter() {
        // An empty likes list shows the empty view instead of the list.
        if (getPostLikesListResponse.likesData.size()>0) {
            emptyView.setVisibility(View.GONE);
            postLikesRv.setVisibility(View.VISIBLE);
            postLikesAdapter = new PostLikesAdapter(getHomeActivity(), true, this, false, getPostLikesListResponse.likesData);
            postLikesRv.setAdapter(postLikesAdapter);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            postLikesRv.setVisibility(View.GONE);
        }
    }

    /**
     * Stores pos so onSuccess removes the same row once the server confirms.
     */
    public void removeGroupMembers(int pos) {
        this.pos = pos;
        removeMemberCall = getHomeActivity().apiInterface.acceptOrRemoveMemberRequestApi(groupId, String.valueOf(getMembersList.get(pos).id), "4"); // status => 4 remove member
        getHomeActivity().apiHitAndHandle.makeApiCall(removeMemberCall, this);
    }

    private void setMembersAdapter() {
        if (getMembersList.size()>0){
            emptyView.setVisibility(View.GONE);
            postLikesRv.setVisibility(View.VISIBLE);

            // requestType 3 passes true as the adapter's fourth argument; every other value passes
            // false.
            if (requestType==3){
                postLikesAdapter = new PostLikesAdapter(getHomeActivity(), true, true, true, this, getMembersList);
            }else {
                postLikesAdapter = new PostLikesAdapter(getHomeActivity(), true, true, false, this, getMembersList);
            }

            postLikesRv.setAdapter(postLikesAdapter);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            postLikesRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Call call, Object response) {
        Gson gson = new Gson();

        if (call == postLikesListCall) {
            getPostLikesListResponse = gson.fromJson(response.toString(), GetPostLikesListResponse.class);
            setLikesAdapter();
        } else if (call == removeMemberCall) {
            try {

                JSONObject jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));

                // Removes the first element equal to the one at pos, which is the tapped row only
                // if the list has not been reordered since the request was made.
                getMembersList.remove(getMembersList.get(pos));
                postLikesAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (call == userProfileCall) {
            // A new local Bundle that shadows the field; it carries only the user data to the
            // profile screen.
            UserDataResponse userDataResponse = gson.fromJson(response.toString(), UserDataResponse.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_data", userDataResponse.data);
            getHomeActivity().openUserProfileFragment(bundle);
        } else if (call == editGroupCall) {
            GetGroupDetailResponse getGroupDetailResponse = new Gson().fromJson(response.toString(), GetGroupDetailResponse.class);
            getHomeActivity().showSnackBar(getHomeActivity(), getGroupDetailResponse.message);
            // A null or empty name falls back to tempName; the second argument is true only when
            // the real name is used.
            if (getGroupDetailResponse.data.name != null && !getGroupDetailResponse.data.name.equalsIgnoreCase("")){
                getHomeActivity().refreshPreviousFragment.checkStatusForChatAndGroupNameUpdate(getGroupDetailResponse.data.name, true);
            }else {
                getHomeActivity().refreshPreviousFragment.checkStatusForChatAndGroupNameUpdate(getGroupDetailResponse.data.tempName, false);
            }
            // After the save is reported, returns to the previous screen.
            getHomeActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {

    }


}
