/*
 * Lists the user's friends and groups in two tabs and sends a shared link as a message to
 * whichever entry the user picks. One request fills both lists when the view is created, and the
 * friends tab is shown first. Tapping a tab header rebuilds the adapter for that tab and
 * highlights the header, and a search box narrows the current tab by name. The adapter calls back
 * sendMsgToFriend or sendMsgToGroup, which post the link taken from the "sharePost" argument. On
 * success the matching entry is flagged as already sent and the list is redrawn.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.adapters.ShareDataOnMessageAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.models.FriendsAndGroupResponse;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class ShareDataOnMessageFragment extends BaseFragment implements ApiResponse, View.OnClickListener {

    private RecyclerView shareMessageRv;
    private ShareDataOnMessageAdapter shareDataOnMessageAdapter;
    private Call getFriendAndGroupCall;
    private TextView friendsTv;
    private TextView groupTv;
    private LinearLayout emptyView;
    /**
     * Tab in use: 0 means friends and any other value means groups. filter, onClick and the
     * send-success handler all branch on it.
     */
    private int selectedType = 0;
    /**
     * Full lists from the last load. Filtering builds new lists from these and never changes them,
     * so clearing the search brings every entry back.
     */
    private List<FriendsAndGroupResponse.Friend> friendsList = new ArrayList<>();
    private List<FriendsAndGroupResponse.Group> groupList = new ArrayList<>();
    /**
     * Link text posted as the message body, replaced by the "sharePost" argument when a bundle is
     * given.
     */
    private String sharedUrl = "";
    private Call<JsonObject> addMessageCall;
    /**
     * Id of the friend or group sent to last. The send-success handler looks it up to flag that
     * entry, so only the latest send is tracked.
     */
    private Integer userIdMsgShareWith = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_data_on_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        getHomeActivity().toolbar.setTitle(getString(R.string.share_with_title));
        setHasOptionsMenu(true);

        emptyView = view.findViewById(R.id.emptyView);
        shareMessageRv = view.findViewById(R.id.shareMessageRv);
        friendsTv = view.findViewById(R.id.friendsTv);
        groupTv = view.findViewById(R.id.groupTv);

        TextView emptyTv = emptyView.findViewById(R.id.emptyTv);
        emptyTv.setText(getString(R.string.no_data_found));

        groupTv.setOnClickListener(this);
        friendsTv.setOnClickListener(this);

        // The list request is only queued here. sharedUrl, read next, is needed only later when a
        // send is made.
        getAllFriendsListApi();
        getDataFromBundle();
    }

    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            sharedUrl = bundle.getString("sharePost");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getHomeActivity().getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem mSearch = menu.findItem(R.id.action_search);
        final SearchView mSearchView = (SearchView) mSearch.getActionView();

        // Start gravity keeps the expanded search field at the start of the toolbar.
        mSearchView.setLayoutParams(new ActionBar.LayoutParams(
                Gravity.LEFT | Gravity.START));

        final EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);
        ImageView view = mSearchView.findViewById(R.id.search_close_btn);
        searchEditText.setTextColor(getResources().getColor(R.color.textColor));
        searchEditText.setHintTextColor(getResources().getColor(R.color.editTextHintColor));
        searchEditText.setGravity(Gravity.CENTER_VERTICAL);
        searchEditText.setHint(getString(R.string.search_with_name));

        // Both submit and every keystroke refilter. Returning false leaves the default SearchView
        // handling in place.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return false;
            }
        });
    }

    void filter(String text) {
        // No adapter exists until a tab has had entries to list, so there is nothing to narrow.
        if (shareDataOnMessageAdapter == null) {
            return;
        }
        // Matching is a case-insensitive substring test: "an" keeps "Anna" and "Dan", and an empty
        // query keeps every entry.
        String query = text.toLowerCase();
        if (selectedType == 0) {
            List<FriendsAndGroupResponse.Friend> temp = new ArrayList();
            for (FriendsAndGroupResponse.Friend d : friendsList) {
                if (d.name.toLowerCase().contains(query)) {
                    temp.add(d);
                }
            }
            // The filtered list holds the same objects as friendsList, so flags set on those
            // objects later also show in the filtered view.
            shareDataOnMessageAdapter.updateList(temp);
            showErrorInCaseOfNoFriendsData(temp);

        } else {
            List<FriendsAndGroupResponse.Group> temp = new ArrayList();
            for (FriendsAndGroupResponse.Group d : groupList) {
                if (d.name.toLowerCase().contains(query)) {
                    temp.add(d);
                }
            }
            shareDataOnMessageAdapter.updateGroupList(temp);
            showErrorInCaseOfNoData(temp);
        }
    }

    /**
     * Swaps the list for the empty message when no groups matched. The friend version below does
     * the same for friends.
     */
    private void showErrorInCaseOfNoData(List<FriendsAndGroupResponse.Group> temp) {
        if (temp.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            shareMessageRv.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            shareMessageRv.setVisibility(View.VISIBLE);
        }
    }

    private void showErrorInCaseOfNoFriendsData(List<FriendsAndGroupResponse.Friend> temp) {
        if (temp.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            shareMessageRv.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            shareMessageRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh adapter on each call, so tapping the friends tab also drops any filter in
     * use. With an empty list no adapter is built and the list view is hidden.
     */
    private void prepareDataForFriends(List<FriendsAndGroupResponse.Friend> data) {
        if (data.size() > 0) {
            emptyView.setVisibility(View.GONE);
            shareMessageRv.setVisibility(View.VISIBLE);
            shareDataOnMessageAdapter = new ShareDataOnMessageAdapter(getHomeActivity(), this, "F", data);
            shareMessageRv.setAdapter(shareDataOnMessageAdapter);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            shareMessageRv.setVisibility(View.GONE);
        }
    }

    private void prepareDataForGroups(List<FriendsAndGroupResponse.Group> data) {
        if (data.size() > 0) {
            emptyView.setVisibility(View.GONE);
            shareMessageRv.setVisibility(View.VISIBLE);
            // The group constructor takes its arguments in a different order and uses the "G"
            // marker instead of "F".
            shareDataOnMessageAdapter = new ShareDataOnMessageAdapter(getHomeActivity(), data, "G", this);
            shareMessageRv.setAdapter(shareDataOnMessageAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            shareMessageRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Call call, Object object) {
        // Responses are told apart by identity against the stored Call fields, so each field must
        // hold the call made last.
        if (call == getFriendAndGroupCall) {
            // Both lists are cleared before refilling so a repeat load does not duplicate entries.
            // The friends list is then shown.
            friendsList.clear();
            groupList.clear();

            FriendsAndGroupResponse friendsAndGroupResponse = new Gson().fromJson(object.toString(), FriendsAndGroupResponse.class);
            friendsList.addAll(friendsAndGroupResponse.friends);
            groupList.addAll(friendsAndGroupResponse.groups);
            prepareDataForFriends(friendsList);
        }
        if (call == addMessageCall) {
            if (selectedType == 0) {

                // Marks only the first friend whose id equals userIdMsgShareWith. The tab searched
                // is the one selected when the response arrives.
                for (int i = 0; i < friendsList.size(); i++) {
                    if (userIdMsgShareWith.equals(friendsList.get(i).id)) {
                        friendsList.get(i).isMessageAlreadySent = true;
                        break;
                    }
                }

            } else {

                for (int i = 0; i < groupList.size(); i++) {
                    if (userIdMsgShareWith.equals(groupList.get(i).id)) {
                        groupList.get(i).isMessageAlreadySent = true;
                        break;
                    }
                }
            }
            // Redraws the whole list so the new flag is reflected.
            shareDataOnMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {

    }

    private void getAllFriendsListApi() {
        getFriendAndGroupCall = getHomeActivity().apiInterface.getFriendsAndGroupList();
        getHomeActivity().apiHitAndHandle.makeApiCall(getFriendAndGroupCall, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.friendsTv:
                // The selected header gets textColor and the other gets the hint color.
                // setTextColorBasedOnSelection takes the group color first.
                selectedType = 0;
                prepareDataForFriends(friendsList);
                setTextColorBasedOnSelection(getResources().getColor(R.color.editTextHintColor), getResources().getColor(R.color.textColor));
                break;

            case R.id.groupTv:
                selectedType = 1;
                prepareDataForGroups(groupList);
                setTextColorBasedOnSelection(getResources().getColor(R.color.textColor), getResources().getColor(R.color.editTextHintColor));
                break;

            default:
                break;
        }
    }

    private void setTextColorBasedOnSelection(int groupColor, int friendsColor) {
        groupTv.setTextColor(groupColor);
        friendsTv.setTextColor(friendsColor);
    }

    /**
     * Called from the adapter when a friend is picked. It records the id before sending so the
     * success handler can find that entry.
     */
    public void sendMsgToFriend(Integer id) {
        userIdMsgShareWith = id;
        sendMessageApi("T", "U", id);
    }

    /**
     * Groups of type "PB", compared ignoring case, go out with chat type "G"; every other group
     * type goes out as "PG".
     */
    public void sendMsgToGroup(Integer id, String groupType) {
        userIdMsgShareWith = id;
        if (groupType.equalsIgnoreCase("PB")) {
            sendMessageApi("T", "G", id);
        } else {
            sendMessageApi("T", "PG", id);
        }
    }

    /**
     * Builds a multipart field map: message holds the trimmed shared link, message_type holds
     * type, chat_type holds chat, and the target id goes under receiver_id or group_id. Example:
     * sendMsgToGroup(12, "PB") posts chat_type "G" with group_id "12".
     */
    private void sendMessageApi(String type, String chat, int receiverId) {
        Map<String, RequestBody> chatMap = new HashMap<>();

        RequestBody receiverIdBody = getHomeActivity().createRequestBody(String.valueOf(receiverId));
        RequestBody message = getHomeActivity().createRequestBody(sharedUrl.trim());
        RequestBody messageType = getHomeActivity().createRequestBody(type);
        RequestBody chatType = getHomeActivity().createRequestBody(chat);
        // Holds the same value as receiverIdBody. Only one of the two ends up in the map.
        RequestBody grpId = getHomeActivity().createRequestBody(String.valueOf(receiverId));

        chatMap.put("message", message);
        chatMap.put("message_type", messageType);
        chatMap.put("chat_type", chatType);

        // Direct chats are addressed by receiver, group chats by group id
        if (chat.equalsIgnoreCase("U")) {
            chatMap.put("receiver_id", receiverIdBody);
        } else {
            chatMap.put("group_id", grpId);
        }
        // Overwrites addMessageCall, so if two sends overlap, only the later response matches in
        // onSuccess.
        addMessageCall = getHomeActivity().apiInterface.addMessageApi(chatMap);
        getHomeActivity().apiHitAndHandle.makeApiCall(addMessageCall, this);
    }
}
