/*
 * Shows a paged, searchable list of contacts and lets the user send or withdraw friend requests,
 * unfriend, accept or reject requests, and open a profile. Every server request goes through the
 * home activity's apiHitAndHandle with this fragment as the ApiResponse, and onSuccess tells
 * replies apart by comparing the returned Call with the Call fields it last stored. The scroll
 * listener, the search box handlers and the reply callbacks all share the paging state: pageNo,
 * isLoading, isLastPage and searchBy. Row actions record the adapter position, and sometimes the
 * row's status view, before the request; onSuccess reads them when the reply arrives.
 */
package com.peldanix.fragments.navigationSection;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetContactsListResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.MyContactsAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.Constants;
import com.peldanix.fragments.UserProfileFragment;
import com.peldanix.interfaces.UserFriendStatusInterface;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MyContactsFragment extends BaseFragment implements ApiResponse {
    /**
     * The adapter is built on this same list, so appending a page or clearing it for a new search
     * changes what the RecyclerView shows once notified.
     */
    private List<GetContactsListResponse.Contact> contactsModelsList = new ArrayList<>();
    private View rootView;
    private RecyclerView contactsRv;
    private EditText searchBarEdt;
    /**
     * Each field holds the most recent call of its kind; a reply to an older call of that kind no
     * longer matches in onSuccess and is ignored.
     */
    private Call getAllContactsCall, addFriendRequestCall, unFriendRequestCall, acceptOrRejectRequestCall, getUserProfileDataCall;
    private MyContactsAdapter myContactsAdapter;
    private GetContactsListResponse getContactsListResponse;
    private UserProfileFragment userProfileFragment;
    /**
     * position is the row index saved by the last row action and read in onSuccess; pageNo is the
     * zero-based page of the current query.
     */
    private int position, pageNo = 0;
    private TextView emptyTv, statusofFriendRequest;
    private LinearLayout emptyView;
    /**
     * Base64 form of the submitted search text, or empty for the full list; scroll paging sends it
     * again so later pages stay in the same search.
     */
    private String searchBy = "";
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set when a page comes back shorter than PAGE_SIZE, which stops the scroll listener from
     * asking for more.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When onCreateView runs again on this instance, the inflated view and loaded list are
        // kept and the first page is not requested a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    private void initViews(View view) {
        contactsRv = view.findViewById(R.id.contactsRv);
        searchBarEdt = view.findViewById(R.id.edt_search_bar);
        emptyView = view.findViewById(R.id.emptyView);
        emptyTv = view.findViewById(R.id.emptyTv);
        emptyTv.setText(getString(R.string.no_contact_list));
        searchBarEdt.setHint(getString(R.string.contact_search_text));
        // Must run before the first request, because onSuccess notifies myContactsAdapter and
        // onScrolled reads linearLayoutManager.
        prepareData();
        getMyContactsApi("", pageNo);
        searchBarEdt.addTextChangedListener(new SearchData(searchBarEdt.getText().toString()));
        searchBarEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key with non-empty text starts a search; returning true consumes
                // it, while other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(searchBarEdt.getText().toString())) {
                    String searchData = searchBarEdt.getText().toString();
                    try {
                        // Paging is reset and the list emptied before the request, so results of
                        // the new search are not appended to the previous ones.
                        pageNo = 0;
                        isLoading = false;
                        isLastPage = false;
                        contactsModelsList.clear();
                        myContactsAdapter.notifyDataSetChanged();
                        byte[] data = searchData.getBytes("UTF-8");
                        searchBy = Base64.encodeToString(data, Base64.DEFAULT);
                        getMyContactsApi(searchBy, pageNo);
                        getHomeActivity().hideKeyBoardEdt(searchBarEdt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    // Function To Api MyContacts Api
    private void getMyContactsApi(String searchedData, int pageNo) {
        // Saving the Call is what lets onSuccess recognise this reply; a newer page request
        // replaces it.
        getAllContactsCall = getHomeActivity().apiInterface.getMyContactsApi(searchedData, pageNo);
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllContactsCall, this);


    }

    private void prepareData() {
        // The manager is kept so onScrolled can read visible and total item positions.
        linearLayoutManager = getHomeActivity().setRecyclerViewLayoutManager(getActivity(), contactsRv);
        contactsRv.addOnScrollListener(recyclerViewOnScrollListener);
        myContactsAdapter = new MyContactsAdapter(getHomeActivity(), contactsModelsList, this);
        contactsRv.setAdapter(myContactsAdapter);
    }

    /**
     * onSuccess decides the new label from this view's current text, so the view must be the one
     * for the row at adapterPosition.
     */
    public void sendFriendRequestBtn(int adapterPosition, TextView contactUserStatusTv) {
        this.statusofFriendRequest = contactUserStatusTv;
        position = adapterPosition;
        addFriendRequestCall = getHomeActivity().apiInterface.sendFriendRequestApi(contactsModelsList.get(adapterPosition).userId);
        getHomeActivity().apiHitAndHandle.makeApiCall(addFriendRequestCall, this);
    }

    public void unFriendBtn(int adapterPosition, TextView contactUserStatusTv) {
        this.statusofFriendRequest = contactUserStatusTv;
        position = adapterPosition;
        unFriendRequestCall = getHomeActivity().apiInterface.unFriendRequestApi(contactsModelsList.get(adapterPosition).userId);
        getHomeActivity().apiHitAndHandle.makeApiCall(unFriendRequestCall, this);
    }

    /**
     * Callers pass "2" to accept and "3" to reject; on success the row at position is removed
     * either way.
     */
    private void acceptOrRejectFriendRequest(String userId, String actionStatus) {
        acceptOrRejectRequestCall = getHomeActivity().apiInterface.acceptOrRejectFriendRequestApi(userId, actionStatus);
        getHomeActivity().apiHitAndHandle.makeApiCall(acceptOrRejectRequestCall, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getHomeActivity() != null) {
            getHomeActivity().toolbar.setTitle(getString(R.string.contacts));
            getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the toolbar once the activity exists; the later lifecycle onStart sets the same
        // values again.
        onStart();
    }

    public void itemClick(int adapterPosition) {
        position = adapterPosition;
        // getUserDetailsApi returns the Call it started, and keeping it lets onSuccess match the
        // profile reply.
        getUserProfileDataCall = getHomeActivity().getUserDetailsApi(MyContactsFragment.this, contactsModelsList.get(adapterPosition).userId);
    }

    public void acceptRequest(int adapterPosition) {
        position = adapterPosition;
        acceptOrRejectFriendRequest(String.valueOf(contactsModelsList.get(adapterPosition).userId), "2");
    }

    public void cancelRequest(int adapterPosition) {
        position = adapterPosition;
        acceptOrRejectFriendRequest(String.valueOf(contactsModelsList.get(adapterPosition).userId), "3");
    }

    @Override
    public void onSuccess(Call call, Object response) {
        Gson gson = new Gson();

        if (call == getAllContactsCall) {
            getContactsListResponse = gson.fromJson(response.toString(), GetContactsListResponse.class);
            isLoading = false;
            // If PAGE_SIZE were 10, a page of 7 marks the last page; a page of exactly 10 does
            // not, so the next scroll asks for one more page, which may come back empty.
            if (getContactsListResponse.contacts.size() < Constants.PAGE_SIZE) {
                isLastPage = true;
            }
            if (getContactsListResponse.contacts.size() > 0) {
                emptyView.setVisibility(View.GONE);
                contactsRv.setVisibility(View.VISIBLE);
                contactsModelsList.addAll(getContactsListResponse.contacts);
                myContactsAdapter.notifyDataSetChanged();
            } else if (contactsModelsList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                contactsRv.setVisibility(View.GONE);
            }
        }

        if (call == addFriendRequestCall) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                // The label acts as a toggle: "add friend" becomes "requested", any other label
                // reverts to "add friend", and request is kept in step so a rebound row shows the
                // same state.
                if (statusofFriendRequest.getText().toString().equalsIgnoreCase(getString(R.string.add_friend))) {
                    statusofFriendRequest.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                    statusofFriendRequest.setText(getString(R.string.requested));
                    contactsModelsList.get(position).request = "Request Sent";
                    statusofFriendRequest.setTextColor(getResources().getColor(R.color.textColor));
                } else {
                    statusofFriendRequest.setBackgroundResource(R.drawable.rounded_corner_blue_bg);
                    statusofFriendRequest.setText(getString(R.string.add_friend));
                    contactsModelsList.get(position).request = "";
                    statusofFriendRequest.setTextColor(getResources().getColor(R.color.whiteColor));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (call == unFriendRequestCall) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));

                // The row's request becomes the add-friend text, then is overwritten with an empty
                // string when the label showed "friends".
                contactsModelsList.get(position).request = getString(R.string.add_friend);
                if (statusofFriendRequest.getText().toString().equalsIgnoreCase(getString(R.string.friends))) {
                    statusofFriendRequest.setBackgroundResource(R.drawable.rounded_corner_blue_bg);
                    statusofFriendRequest.setText(getString(R.string.add_friend));
                    contactsModelsList.get(position).request = "";
                    statusofFriendRequest.setTextColor(getResources().getColor(R.color.whiteColor));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (call == acceptOrRejectRequestCall) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                // Removes the object at the saved position, so position must still index the same
                // row as when the request was sent.
                contactsModelsList.remove(contactsModelsList.get(position));
                myContactsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (call == getUserProfileDataCall) {
            UserDataResponse getUserProfileResponse = gson.fromJson(response.toString(), UserDataResponse.class);
            userProfileFragment = new UserProfileFragment();
            Bundle bundle = new Bundle();
            // The position is handed to the profile screen, which passes it back to friendStatus
            // so the matching row gets updated.
            bundle.putInt("position", position);
            bundle.putSerializable("user_data", getUserProfileResponse.data);
            userProfileFragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, userProfileFragment);
            userProfileFragment.callback(new UserFriendStatusInterface() {
                @Override
                public void friendStatus(int position, String status) {
                    // Both add-friend and confirm-request map to an empty request; any other
                    // status is stored as given.
                    if (status.equalsIgnoreCase(getString(R.string.add_friend)) || status.equalsIgnoreCase(getString(R.string.confirm_request))) {
                        contactsModelsList.get(position).request = "";
                    } else {
                        contactsModelsList.get(position).request = status;
                    }
                    myContactsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onError(Call call, String msg, ApiResponse apiResponse) {
        // A failed next page is asked for again on the next scroll.
        if (call == getAllContactsCall && isLoading) {
            pageNo--;
            isLoading = false;
        }
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: with 10 items loaded, 6 visible and the first visible at index 4, 6 + 4 >=
            // 10, so the next page loads once the last item is reached.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                // findFirstVisibleItemPosition returns -1 when nothing is shown, which the second
                // check rejects; the third stops paging when fewer than PAGE_SIZE items are
                // loaded.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount
                        && pastVisibleItems >= 0
                        && totalItemCount >= Constants.PAGE_SIZE) {
                    pageNo++;
                    // Set before the request so further scroll events do not fire the same page
                    // again. onSuccess clears it, and onError when the page failed.
                    isLoading = true;
                    getMyContactsApi(searchBy, pageNo);
                }
            }
        }
    };

    /**
     * Reacts only to the field being cleared; running a search is left to the editor action
     * handler.
     */
    public class SearchData implements TextWatcher {
        String searchData;

        public SearchData(String data) {
            searchData = data;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the field while it has focus resets paging and reloads the full list with
            // an empty search. Other typing leaves searchBy, so later pages go on with the
            // submitted search.
            if (s.toString().length() == 0 && searchBarEdt.hasFocus()) {
                // The text is empty here, so searchBy becomes the empty search that returns the
                // full list.
                searchBy = s.toString();
                pageNo = 0;
                isLoading = false;
                isLastPage = false;
                contactsModelsList.clear();
                myContactsAdapter.notifyDataSetChanged();
                // The keyboard is hidden before the full list is reloaded from page 0.
                getHomeActivity().hideKeyBoardEdt(searchBarEdt);
                getMyContactsApi(searchBy, pageNo);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
