/*
 * Fetches the fragment's own friend list, shows it through MyFriendsAdapter or an empty view, and
 * opens a one-to-one chat when a friend is tapped. A tap saves the row position, then requests the
 * chat details for that friend's id. When that reply arrives, onSuccess packs the friend's name
 * and id, the chat details and the online flag into a bundle for the activity's chat screen. The
 * inflated view is cached, so setup and the list request run only the first time a view is
 * created.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetChatDetailResponse;
import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.MyFriendsAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;

public class OneToOneFriendListForChatFragment extends BaseFragment implements ApiResponse
{
    private RecyclerView myFriendsRv;
    private RelativeLayout createGroupFab;
    private GetMyFriendListResponse getMyFriendListResponse;
    private Call getAllFriendsCall,getChatDetailCall;
    private LinearLayout emptyView;
    private View rootView;
    /**
     * Written by itemClick and read when the chat-detail reply arrives; a second tap before that
     * reply replaces it, and the reply then uses the newer row.
     */
    private int clickedPos=0;
    private List<UserDataResponse.Friend> getFriends;

    public OneToOneFriendListForChatFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the list requested only once per instance; later calls, such as
        // returning from the back stack, reuse the same view with its adapter and skip a second
        // fetch.
        if (rootView==null)
        {
            rootView=inflater.inflate(R.layout.fragment_my_friends, container, false);
            initViews(rootView);
            getDataFromBundle();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here rather than in onCreateView because this runs on every view creation, including
        // those where the cached view is reused.
        getHomeActivity().toolbar.setTitle(getString(R.string.my_friends));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }

    private void getDataFromBundle() {
        getAllFriendsListApi();
    }

    private void initViews(View view) {
         myFriendsRv = view.findViewById(R.id.myFriendsRv);
        createGroupFab = view.findViewById(R.id.createGroupFab);
        emptyView =view.findViewById(R.id.emptyView);
        TextView emptyTv = view.findViewById(R.id.emptyTv);
        emptyTv.setText(getString(R.string.no_friend_list));
        createGroupFab.setVisibility(View.GONE);
        getHomeActivity().setRecyclerViewLayoutManager(getActivity(), myFriendsRv);
    }

    private void getAllFriendsListApi() {
        getAllFriendsCall = getHomeActivity().apiInterface.getAllFriendsListApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllFriendsCall, OneToOneFriendListForChatFragment.this);
    }
    private void getChatDetailApi(int friendId) {
        getChatDetailCall = getHomeActivity().apiInterface.getChatDetailApi(friendId);
        getHomeActivity().apiHitAndHandle.makeApiCall(getChatDetailCall, OneToOneFriendListForChatFragment.this);
    }

   
    public void itemClick(int adapterPosition) {
        clickedPos=adapterPosition;
        // Indexes the fetched list, which is the list the adapter shows, so this relies on the
        // list reply having arrived before any tap.
        getChatDetailApi(getMyFriendListResponse.data.get(adapterPosition).id);
    }

    @Override
    public void onSuccess(Call call, Object response) {
        if (call == getAllFriendsCall) {
            Gson gson = new Gson();
            // The reply object is turned back into JSON text with toString and parsed into the
            // response type.
            getMyFriendListResponse = gson.fromJson(response.toString(), GetMyFriendListResponse.class);
            // For zero friends, the empty view is shown and no adapter is set, so no item click
            // can follow.
            if (getMyFriendListResponse.data.size() > 0) {
                emptyView.setVisibility(View.GONE);
                myFriendsRv.setVisibility(View.VISIBLE);
                MyFriendsAdapter myFriendsAdapter = new MyFriendsAdapter(getHomeActivity(), getMyFriendListResponse.data, this, true);
                myFriendsRv.setAdapter(myFriendsAdapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                myFriendsRv.setVisibility(View.GONE);
            }
        }
        // This is a separate if rather than an else-if; each reply still matches at most one
        // branch, because it is compared by identity with one stored Call.
        if (call==getChatDetailCall)
        {
            GetChatDetailResponse getChatDetailResponse=new Gson().fromJson(response.toString(),GetChatDetailResponse.class);
            Bundle bundle=new Bundle();
            bundle.putString("from", "one_to_one_chat");
            // The name and id come from the saved row of the friend list, not from the chat-detail
            // reply.
            bundle.putString("userName",getMyFriendListResponse.data.get(clickedPos).name);
            bundle.putInt("userId",getMyFriendListResponse.data.get(clickedPos).id);
            bundle.putSerializable("chat_details",(Serializable) getChatDetailResponse.chatdetail);
            bundle.putInt("isOnline",getChatDetailResponse.online);
            getHomeActivity().openChatFragment(bundle);
        }

    }

    @Override
    public void onError(Call call, String msg, ApiResponse apiResponse) {

    }
}
