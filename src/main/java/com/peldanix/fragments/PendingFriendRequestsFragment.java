/*
 * Shows the user's pending friend requests in a list and lets them accept or reject a request, or
 * open the sender's profile. When the view is created, the fragment fetches the list through the
 * host activity's API helper, and responses reach onSuccess. onSuccess tells requests apart by
 * comparing the returned Call with the stored Call fields. The adapter calls acceptRequest,
 * cancelRequest and imgClick with a row index. That index is kept in position, so the row can be
 * removed once the server answers.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetPendingRequestsListResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.PendingFriendRequestsAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PendingFriendRequestsFragment extends BaseFragment implements ApiResponse {

    private RecyclerView pendingFriendRequestsRv;
    private LinearLayout emptyView;
    private PendingFriendRequestsAdapter pendingFriendRequestsAdapter;
    /**
     * Each field holds the latest call of its kind. onSuccess matches responses by reference, so
     * once a field is replaced, a response to the earlier call of that kind no longer matches any
     * branch.
     */
    private Call getPendingRequestsCall,acceptOrRejectRequestCall,userProfileDataCall;
    private GetPendingRequestsListResponse getPendingRequestsListResponse;
    /**
     * Holds the row index from the most recent accept or reject. It is read only when that
     * action's response arrives.
     */
    private int position;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pending_requests, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The list is fetched again every time the view is created, so the list is rebuilt from
        // the server rather than restored.
        getPendingRequestListApi();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar icon and title are set in onStart, so they are applied again whenever this
        // fragment starts.
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        getHomeActivity().toolbar.setTitle(getString(R.string.friend_requests));
    }

    private void initViews(View view) {
        pendingFriendRequestsRv = view.findViewById(R.id.pendingRequestsRv);
        emptyView = view.findViewById(R.id.emptyView);
        TextView emptyTv = view.findViewById(R.id.emptyTv);
        emptyTv.setText(getString(R.string.no_friend_requests));
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), pendingFriendRequestsRv);
    }

    private void prepareData() {
        // If the list has no entries, the empty-state view replaces the list. Otherwise a new
        // adapter is built over the response's own data list, and this fragment is passed in as
        // the adapter's callback target.
        if (getPendingRequestsListResponse.data.size() > 0) {
            emptyView.setVisibility(View.GONE);
            pendingFriendRequestsRv.setVisibility(View.VISIBLE);

            pendingFriendRequestsAdapter = new PendingFriendRequestsAdapter(getHomeActivity(), getPendingRequestsListResponse.data,this);
            pendingFriendRequestsRv.setAdapter(pendingFriendRequestsAdapter);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            pendingFriendRequestsRv.setVisibility(View.GONE);
        }
    }

    private void getPendingRequestListApi() {
        getPendingRequestsCall = getHomeActivity().apiInterface.getPendingRequestListApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getPendingRequestsCall, this);
    }


    private void acceptOrRejectFriendRequest(String senderId, String actionStatus) {
        acceptOrRejectRequestCall = getHomeActivity().apiInterface.acceptOrRejectFriendRequestApi(senderId, actionStatus);
        getHomeActivity().apiHitAndHandle.makeApiCall(acceptOrRejectRequestCall, this);
    }

    @Override
    public void onSuccess(Call call, Object object) {
        if (call == getPendingRequestsCall) {
            Gson gson = new Gson();
            getPendingRequestsListResponse = gson.fromJson(object.toString(), GetPendingRequestsListResponse.class);
            prepareData();
        }
        if (call==acceptOrRejectRequestCall){
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                getHomeActivity().showSnackBar(getHomeActivity(),jsonObject.optString("message"));

                // Removes the row at the stored position from the same list the adapter holds,
                // then refreshes the adapter. If a second action started before this response
                // arrived, position holds that later index.
                getPendingRequestsListResponse.data.remove(getPendingRequestsListResponse.data.get(position));
                pendingFriendRequestsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (call == userProfileDataCall) {
            Gson gson = new Gson();
            UserDataResponse userDataResponse = gson.fromJson(object.toString(), UserDataResponse.class);
            Bundle bundle = new Bundle();
            // The profile data is passed to the profile screen as a Serializable under the key
            // "user_data".
            bundle.putSerializable("user_data", userDataResponse.data);
            getHomeActivity().openUserProfileFragment(bundle);
        }
    }

    @Override
    public void onError(Call call, String error, ApiResponse apiResponse) {

    }

    public void cancelRequest(int pos) {
        position=pos;
        // Rejecting sends status "3" and accepting sends "2". The numeric userId becomes a String
        // through concatenation with an empty string.
        acceptOrRejectFriendRequest(""+getPendingRequestsListResponse.data.get(pos).userId,"3");
    }
    public void acceptRequest(int pos) {
        position=pos;
        acceptOrRejectFriendRequest(""+getPendingRequestsListResponse.data.get(pos).userId,"2");
    }

    public void imgClick(int adapterPosition) {
        // This call is built and sent by the activity's getUserDetailsApi, with this fragment as
        // the callback. The returned Call is stored so onSuccess can recognise the profile
        // response.
        userProfileDataCall = getHomeActivity().getUserDetailsApi(this, getPendingRequestsListResponse.data.get(adapterPosition).userId);

    }
}
