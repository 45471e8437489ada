/*
 * Takes a group's details and a "from" mode from its arguments and fills the header, admin and
 * member count from them. The button's current label is the only record of the request state. A
 * tap sends status "1" when the label reads request-to-join and "3" otherwise, and the response's
 * "status" sets the label again. While resumed, the fragment publishes itself in a static field of
 * the messaging service and listens for local "broadcast" intents. A matching group id triggers a
 * details fetch, and a "joined" answer replaces this screen with the joined-group view.
 */
package com.peldanix.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldanix.PojoResponse.GetGroupDetailResponse;
import com.peldanix.R;
import com.peldanix.base.BaseFragment;
import com.peldanix.firebase.MyFirebaseMessagingService;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Shows a group the user has not joined, with one button that either sends a join request or
 * cancels a pending one. While resumed, a local broadcast carrying this group's id fetches fresh
 * details and, once the user has joined, switches to JoinedGroupDetailFragment.
 */
public class RequestOrCancelGroupRequestFragment extends BaseFragment implements View.OnClickListener, ApiResponse {

    /**
     * The layout's own toolbar; the activity toolbar is hidden in onStart and shown again in
     * onDestroy and onDetach.
     */
    private Toolbar toolbar;
    private String from = "";
    private TextView requestSentTv, adminNameTv, groupNameTv;
    private TextView groupCategoryTv, groupDescTv, groupMembersTv;
    private Button requestOrCancelToJoinBtn;
    /**
     * Must be set from the "group_details" argument before fillDataInFields runs; the receiver
     * compares broadcast ids with its data.id.
     */
    private GetGroupDetailResponse getGroupDetailResponse;
    /**
     * Call fields are compared by reference in onSuccess to route each response.
     */
    private Call requestActionOnBtnCall;
    private Call<JsonObject> getGroupDetailCall;
    private CircleImageView adminImageIv;
    private ImageView groupIv;
    private int groupId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_join_and_cancel_request, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run first, because getDataFromBundle writes to the views it looks up.
        initViews(view);
        initToolbar();
        getDataFromBundle();
    }

    private void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        requestSentTv = view.findViewById(R.id.requestSentTv);
        requestOrCancelToJoinBtn = view.findViewById(R.id.requestToJoinOrCancelReqBtn);
        adminNameTv = view.findViewById(R.id.adminNameTv);
        groupNameTv = view.findViewById(R.id.groupNameTv);
        groupCategoryTv = view.findViewById(R.id.groupCategoryTv);
        groupDescTv = view.findViewById(R.id.groupDescTv);
        groupMembersTv = view.findViewById(R.id.groupMembersTv);
        groupIv = view.findViewById(R.id.groupIv);
        adminImageIv = view.findViewById(R.id.profileImageUser);

        requestOrCancelToJoinBtn.setOnClickListener(this);

    }

    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If arguments exist they need a "from" string, or equalsIgnoreCase throws on null.
            from = bundle.getString("from");
            // In "requested" mode requestSentTv keeps its layout visibility, and the button offers
            // cancelling.
            if (from.equalsIgnoreCase("requested")) {
                getGroupDetailResponse = (GetGroupDetailResponse) bundle.getSerializable("group_details");
                requestOrCancelToJoinBtn.setText(getString(R.string.cancel_request));
            } else if (from.equalsIgnoreCase("notification")) {
                getGroupDetailResponse = (GetGroupDetailResponse) bundle.getSerializable("group_details");
                requestOrCancelToJoinBtn.setText(getString(R.string.request_to_join));
                requestSentTv.setVisibility(View.GONE);
            } else {
                getGroupDetailResponse = (GetGroupDetailResponse) bundle.getSerializable("group_details");
                requestOrCancelToJoinBtn.setText(getString(R.string.request_to_join));
                requestSentTv.setVisibility(View.GONE);
            }
        }
        // Runs even without arguments, when getGroupDetailResponse is still null and the field
        // reads fail.
        fillDataInFields();
    }

    private void fillDataInFields() {

        adminNameTv.setText(getGroupDetailResponse.data.groupAdmin.name);

        // Bold labels through HTML, e.g. the category label, then spaces, then the category text.
        String categoryLabel = "<b>" + getString(R.string.category) + "</b> ";
        String descLabel = "<b>" + getString(R.string.desc_) + "</b> ";

        groupCategoryTv.setText(Html.fromHtml(categoryLabel + " " + getGroupDetailResponse.data.category));
        groupDescTv.setText(Html.fromHtml(descLabel + " " + getGroupDetailResponse.data.description));
        // A count of 12 shows as "12 " followed by the localized members string.
        groupMembersTv.setText(getGroupDetailResponse.data.membersCount + " " + getString(R.string.members));
        getHomeActivity().loadPostImageFromServer(getGroupDetailResponse.data.image, groupIv);
        getHomeActivity().loadImageFromServer(getGroupDetailResponse.data.groupAdmin.profilePicture, adminImageIv);

        // A null or empty name falls back to tempName.
        if (getGroupDetailResponse.data.name != null && !getGroupDetailResponse.data.name.equalsIgnoreCase("")) {
            groupNameTv.setText(getGroupDetailResponse.data.name);
        }else {
            groupNameTv.setText(getGroupDetailResponse.data.tempName);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A static field marks this fragment as current only between onResume and onPause.
        MyFirebaseMessagingService.currentFragment = this;
        // The receiver is registered only while resumed, so broadcasts sent while paused are never
        // handled.
        LocalBroadcastManager.getInstance(getHomeActivity()).registerReceiver(broadcastReceiver, new IntentFilter("broadcast"));
    }

    @Override
    public void onPause() {
        super.onPause();
        MyFirebaseMessagingService.currentFragment = null;
        LocalBroadcastManager.getInstance(getHomeActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getHomeActivity().toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getHomeActivity().toolbar.setVisibility(View.VISIBLE);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action throws here. Only "broadcast" is handled, and only for
            // the group shown; a missing table_id gives 0.
            switch (Objects.requireNonNull(intent.getAction())) {
                case "broadcast":
                    if (intent.getIntExtra("table_id", 0) == getGroupDetailResponse.data.id)
                        getGroupDetailApi(intent.getIntExtra("table_id", 0));
                    break;
            }
        }
    };

    /**
     * The parameter shadows the groupId field, which is left unchanged.
     */
    private void getGroupDetailApi(int groupId) {
        getGroupDetailCall = getHomeActivity().apiInterface.getGroupDetailApi(groupId);
        getHomeActivity().apiHitAndHandle.makeApiCall(getGroupDetailCall, this);
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.mipmap.left_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.requestToJoinOrCancelReqBtn:
                setRequestActionOnBtn();
                break;
        }
    }

    private void setRequestActionOnBtn() {
        // The state is read from the button label: a label equal to request-to-join sends "1", and
        // any other label sends "3".
        if (requestOrCancelToJoinBtn.getText().toString().equalsIgnoreCase(getString(R.string.request_to_join))) {
            requestActionOnBtnCall = getHomeActivity().apiInterface.sendOrCancelRequestApi(getGroupDetailResponse.data.id, "1");
        } else {
            requestActionOnBtnCall = getHomeActivity().apiInterface.sendOrCancelRequestApi(getGroupDetailResponse.data.id, "3");
        }
        getHomeActivity().apiHitAndHandle.makeApiCall(requestActionOnBtnCall, this);
    }

    @Override
    public void onSuccess(Call call, Object response) {
        if (call == requestActionOnBtnCall) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // A response status of "3" means the request was cancelled and restores the join
                // label; any other status shows the sent notice and the cancel label.
                if (jsonObject.optString("status").equalsIgnoreCase("3")) {
                    requestSentTv.setVisibility(View.GONE);
                    requestOrCancelToJoinBtn.setText(getString(R.string.request_to_join));

                } else {
                    requestSentTv.setVisibility(View.VISIBLE);
                    requestOrCancelToJoinBtn.setText(getString(R.string.cancel_request));
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

        }

        // Only a group the user has now joined opens as joined, not a declined request.
        if (call == getGroupDetailCall && new Gson().fromJson(response.toString(), GetGroupDetailResponse.class).member_status.equalsIgnoreCase("joined")){
            try {
                // If this fragment is on top of homeContainerFl it is popped first, so the joined
                // view takes its place instead of stacking above it.
                if (getHomeActivity().getSupportFragmentManager().findFragmentById(R.id.homeContainerFl) instanceof RequestOrCancelGroupRequestFragment){
                    getFragmentManager().popBackStack();
                }
                GetGroupDetailResponse getGroupDetailResponse = new Gson().fromJson(response.toString(), GetGroupDetailResponse.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("group_details", getGroupDetailResponse);
                // Opens JoinedGroupDetailFragment in "already_joined" mode with the freshly
                // fetched details.
                bundle.putString("from", "already_joined");
                Fragment fragment = new JoinedGroupDetailFragment();
                fragment.setArguments(bundle);
                getHomeActivity().openFragment(R.id.homeContainerFl,fragment);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Call call, String response, ApiResponse apiResponse) {

    }

}
