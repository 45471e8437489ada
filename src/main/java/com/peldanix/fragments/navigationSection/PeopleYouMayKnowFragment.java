/*
 * Shows a paged list of suggested people from an API in a RecyclerView, and lets the user search
 * it, send or withdraw friend requests, unfriend, accept or reject requests, and open a profile.
 * Each request is sent through getHomeActivity().apiHitAndHandle.makeApiCall with this fragment as
 * the callback. onSuccess tells responses apart by comparing the returned Call with the fields
 * that hold the latest request of each kind. Paging state (pageNo, isLoading, isLastPage) is
 * shared by the scroll listener, the search box and the response handlers, and a new search resets
 * it and clears the list before asking for page 0. Button handlers store the tapped row and
 * TextView first, so that the response can update that row.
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

import com.peldanix.PojoResponse.PeopleYouMayKnowResponse;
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

public class PeopleYouMayKnowFragment extends BaseFragment implements ApiResponse {


    private View rootView;
    private RecyclerView peopleYouMayKnowRv;
    private LinearLayout emptyView;
    private EditText searchBarEdt;
    private LinearLayoutManager linearLayoutManager;
    private MyContactsAdapter myContactsAdapter;
    private PeopleYouMayKnowResponse peopleYouMayKnowResponse;
    private UserProfileFragment userProfileFragment;
    /**
     * pageNo is the page most recently requested and starts at 0. scrolledPosition is the row
     * whose profile was opened, and it is handed to the profile screen.
     */
    private int pageNo = 0, scrolledPosition = 0;
    /**
     * Row index of the latest button action, read back by onSuccess when that action's response
     * arrives.
     */
    private int position;
    /**
     * Each field holds only the latest request of its kind, because onSuccess matches by
     * reference. If a newer request of the same kind replaces the field, an earlier response no
     * longer equals it and falls through every branch.
     */
    private Call peopleYouKnowCall, addFriendRequestCall, acceptOrRejectRequestCall, unFriendRequestCall, getUserProfileDataCall;
    /**
     * Shared with myContactsAdapter, so adding to, clearing or removing from this list and then
     * notifying the adapter changes the rows shown.
     */
    private List<PeopleYouMayKnowResponse.Datum> datumList = new ArrayList<>();
    /**
     * Query sent with every page request. A search action stores the Base64 form of the UTF-8 text
     * here, while typing stores the raw text.
     */
    private String searchBy = "";
    /**
     * isAcceptedRequest decides whether an accept/reject response marks the row as a friend or
     * removes it.
     */
    private boolean isLoading, isLastPage, isAcceptedRequest;
    private boolean isTextChanged = false;
    /**
     * Button of the row last acted on; the matching response restyles it.
     */
    private TextView statusofFriendRequest;


    public PeopleYouMayKnowFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        if (rootView == null) {
            // The inflated view is kept across view recreation, so returning from the back stack
            // reuses the same list, and initViews and the first request run only once.
            rootView = inflater.inflate(R.layout.fragment_people_you_may_know, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initViews(View rootView) {
        peopleYouMayKnowRv = rootView.findViewById(R.id.peopleyouMayKnowRv);
        searchBarEdt = rootView.findViewById(R.id.edt_search_bar);
        emptyView = rootView.findViewById(R.id.emptyView);
        // prepareData must run before the first request, because onSuccess appends to datumList
        // and notifies myContactsAdapter.
        prepareData();
        getListOfPeopleYouKnowApi(searchBy, pageNo);
        searchBarEdt.addTextChangedListener(new SearchData(searchBarEdt.getText().toString()));
        searchBarEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search with non-empty text resets paging, clears the rows, encodes the text
                // and asks for page 0; returning true consumes the key. Empty text or any other
                // action returns false, so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchBarEdt.getText().toString())) {
                        try {
                            pageNo = 0;
                            isLoading = false;
                            isLastPage = false;
                            datumList.clear();
                            myContactsAdapter.notifyDataSetChanged();
                            byte[] data = searchBarEdt.getText().toString().getBytes("UTF-8");
                            // Base64.DEFAULT adds a line break at the end, so "Ann" (UTF-8 bytes
                            // 41 6E 6E) becomes "QW5u" followed by a newline.
                            searchBy = Base64.encodeToString(data, Base64.DEFAULT);
                            getListOfPeopleYouKnowApi(searchBy, pageNo);
                            getHomeActivity().hideKeyBoardEdt(searchBarEdt);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    private void getListOfPeopleYouKnowApi(String search, int pageNo) {
        // The Call is stored before dispatch so that onSuccess and onError can recognise the page
        // response.
        peopleYouKnowCall = getHomeActivity().apiInterface.getPeopleYouKnowApi(search, pageNo);
        getHomeActivity().apiHitAndHandle.makeApiCall(peopleYouKnowCall, this);
    }

    public void sendFriendRequestBtn(int adapterPosition, TextView requestBtn) {
        this.statusofFriendRequest = requestBtn;
        this.position = adapterPosition;
        // The row and button are saved before the request so the response can restyle them. The id
        // sent is that of the item at adapterPosition in datumList.
        addFriendRequestCall = getHomeActivity().apiInterface.sendFriendRequestApi(datumList.get(adapterPosition).id);
        getHomeActivity().apiHitAndHandle.makeApiCall(addFriendRequestCall, this);
    }

    public void unFriendBtn(int adapterPosition, TextView friendBtn) {
        this.statusofFriendRequest = friendBtn;
        this.position = adapterPosition;
        // Follows the same pattern as sendFriendRequestBtn; onSuccess changes the button only if
        // it still reads as friends.
        unFriendRequestCall = getHomeActivity().apiInterface.unFriendRequestApi(datumList.get(adapterPosition).id);
        getHomeActivity().apiHitAndHandle.makeApiCall(unFriendRequestCall, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar belongs to the host activity, so the title and icon are set again each time
        // this fragment starts.
        getHomeActivity().toolbar.setTitle(getString(R.string.people_you_may_know));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
    }

    @Override
    public void onPause() {
        super.onPause();
        isTextChanged = true;
    }

    private void prepareData() {
        //Create Linear Layout Manager
        linearLayoutManager = getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), peopleYouMayKnowRv);
        //Add ScrollListener
        peopleYouMayKnowRv.addOnScrollListener(recyclerViewOnScrollListener);
        myContactsAdapter = new MyContactsAdapter(getHomeActivity(), datumList, this);
        peopleYouMayKnowRv.setAdapter(myContactsAdapter);
    }

    //OnScrollListener for RecyclerView
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // isLoading blocks a second request while one is still in flight. It is cleared when
            // the page response arrives or the request fails.
            if (!isLoading && !isLastPage) {
                // Fires once the last loaded item is on screen: for example, 10 items loaded with
                // 4 visible from index 6 gives 4 + 6 = 10 >= 10. firstVisibleItemPosition is -1
                // when nothing is laid out, and that check excludes it. Requiring at least
                // PAGE_SIZE items stops a short first page from paging.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= Constants.PAGE_SIZE) {
                    // The page number is advanced before the request; onError steps it back if the
                    // request fails.
                    ++pageNo;
                    isLoading = true;
                    getListOfPeopleYouKnowApi(searchBy, pageNo);
                }
            }
        }
    };

    public void imageClick(int adapterPosition) {
        scrolledPosition = adapterPosition;
        // The returned Call is stored so onSuccess can match the profile response, and the row
        // index is kept for the profile screen.
        getUserProfileDataCall = getHomeActivity().getUserDetailsApi(this, datumList.get(adapterPosition).id);
    }


    public void acceptRequest(int adapterPosition, TextView acceptBtn) {
        this.statusofFriendRequest = acceptBtn;
        this.position = adapterPosition;
        // With isAcceptedRequest set, the response turns the tapped button into a friends label.
        isAcceptedRequest = true;
        acceptOrRejectFriendRequest(String.valueOf(datumList.get(adapterPosition).id), "2");
    }

    public void cancelRequest(int adapterPosition) {
        // Cancel does not replace statusofFriendRequest, because the response removes the row
        // instead of restyling a button.
        this.position = adapterPosition;
        isAcceptedRequest = false;
        acceptOrRejectFriendRequest(String.valueOf(datumList.get(adapterPosition).id), "3");
    }

    private void acceptOrRejectFriendRequest(String senderId, String actionStatus) {
        acceptOrRejectRequestCall = getHomeActivity().apiInterface.acceptOrRejectFriendRequestApi(senderId, actionStatus);
        getHomeActivity().apiHitAndHandle.makeApiCall(acceptOrRejectRequestCall, this);
    }

    @Override
    public void onSuccess(Call call, Object response) {
        Gson gson = new Gson();
        if (call == peopleYouKnowCall) {
            // isLoading is cleared here. A page shorter than Constants.PAGE_SIZE marks the list as
            // finished, so scrolling stops requesting more.
            peopleYouMayKnowResponse = gson.fromJson(response.toString(), PeopleYouMayKnowResponse.class);
            isLoading = false;
            if (peopleYouMayKnowResponse.data.size() < Constants.PAGE_SIZE)
                isLastPage = true;

            // An empty page after earlier pages keeps the rows already shown. The empty view
            // appears only when nothing has been loaded at all.
            if (peopleYouMayKnowResponse.data.size() > 0) {
                emptyView.setVisibility(View.GONE);
                peopleYouMayKnowRv.setVisibility(View.VISIBLE);
                datumList.addAll(peopleYouMayKnowResponse.data);
                myContactsAdapter.notifyDataSetChanged();
            } else if (datumList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                peopleYouMayKnowRv.setVisibility(View.GONE);
            }
        }
        if (call == addFriendRequestCall) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                // The same response toggles on the button's current label. A label of add_friend
                // becomes requested and sets request to "Request Sent"; any other label reverts to
                // add_friend and clears request.
                if (statusofFriendRequest.getText().toString().equalsIgnoreCase(getString(R.string.add_friend))) {
                    statusofFriendRequest.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                    statusofFriendRequest.setText(getString(R.string.requested));
                    datumList.get(position).request = "Request Sent";
                    statusofFriendRequest.setTextColor(getResources().getColor(R.color.textColor));
                } else {
                    statusofFriendRequest.setBackgroundResource(R.drawable.rounded_corner_blue_bg);
                    statusofFriendRequest.setText(getString(R.string.add_friend));
                    datumList.get(position).request = "";
                    statusofFriendRequest.setTextColor(getResources().getColor(R.color.whiteColor));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (call == unFriendRequestCall) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                // The button changes only if it currently shows the friends label; otherwise only
                // the snackbar appears.
                if (statusofFriendRequest.getText().toString().equalsIgnoreCase(getString(R.string.friends))) {
                    statusofFriendRequest.setBackgroundResource(R.drawable.rounded_corner_blue_bg);
                    statusofFriendRequest.setText(getString(R.string.add_friend));
                    datumList.get(position).request = "";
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
                if (isAcceptedRequest) {
                    statusofFriendRequest.setVisibility(View.VISIBLE);
                    statusofFriendRequest.setBackgroundResource(R.drawable.rounded_corner_black_bg);
                    statusofFriendRequest.setText(getString(R.string.friends));
                    datumList.get(position).request = "Friend";
                } else {
                    // remove(Object) takes out the first element equal to the item at position.
                    // notifyDataSetChanged below then redraws the shortened list.
                    datumList.remove(datumList.get(position));
                }
                myContactsAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (call == getUserProfileDataCall) {
            UserDataResponse userDataResponse = gson.fromJson(response.toString(), UserDataResponse.class);
            // scrolledPosition travels in the bundle as "position". The callback registered after
            // the fragment opens gets that index back as pos, and writes the new status into the
            // same row.
            userProfileFragment = new UserProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", scrolledPosition);
            bundle.putSerializable("user_data", userDataResponse.data);
            userProfileFragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, userProfileFragment);
            userProfileFragment.callback(new UserFriendStatusInterface() {
                @Override
                public void friendStatus(int pos, String status) {
                    datumList.get(pos).request= status;
                    myContactsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onError(Call call, String message, final ApiResponse apiResponse) {
        // apiHitAndHandle has shown the error. A failed page is asked for again on the next
        // scroll.
        if (call == peopleYouKnowCall) {
            // Stepping pageNo back makes the next scroll ask for the same page again; page 0 stays
            // at 0. Clearing isLoading lets that retry happen.
            if (pageNo > 0) {
                pageNo--;
            }
            isLoading = false;
        }
    }

    /**
     * TextWatcher for the search box. Each change copies the raw text into searchBy, and clearing
     * the box while it has focus reloads the unfiltered list from page 0.
     */
    public class SearchData implements TextWatcher {
        String searchData;

        public SearchData(String searchData) {
            this.searchData = searchData;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchBy = s.toString();
            // Only an empty field that has focus triggers a reload. Paging is reset and rows
            // cleared first, so the fresh page 0 is not appended to old results.
            if (s.toString().length() == 0 && searchBarEdt.hasFocus()) {
                pageNo = 0;
                isLoading = false;
                isLastPage = false;
                datumList.clear();
                myContactsAdapter.notifyDataSetChanged();
                getHomeActivity().hideKeyBoardEdt(searchBarEdt);
                getListOfPeopleYouKnowApi(searchBy, pageNo);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
