/*
 * Shows the user's groups in three tabs (all, joined, requested), fills them from one groups
 * request, and sends taps on a group to a detail screen. Every network request goes through the
 * host activity's apiHitAndHandle with this fragment as the callback. onSuccess tells responses
 * apart by comparing the returned Call with the field that holds the latest request of each kind.
 * The list request carries the Base64 search text and the selectedcategories string, and it is
 * sent again on view creation, search submit, search collapse and swipe refresh.
 * lastSelectedGroupType picks which cached list is drawn after each response, and requestType, set
 * by the item-click methods, picks which screen a group-detail response opens.
 */
package com.peldanix.fragments.navigationSection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldanix.PojoResponse.GetAllGroupsResponse;
import com.peldanix.PojoResponse.GetGroupDetailResponse;
import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.R;
import com.peldanix.adapters.GroupsAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.fragments.AddParticipantFragment;
import com.peldanix.fragments.FilterCategoriesFragment;
import com.peldanix.fragments.JoinedGroupDetailFragment;
import com.peldanix.fragments.RequestOrCancelGroupRequestFragment;
import com.peldanix.models.CategoriesModel;
import com.peldanix.models.GetCategoriesListResponse;
import com.peldanix.models.GroupModel;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GroupsFragment extends BaseFragment implements View.OnClickListener, ApiResponse {
    private RecyclerView groupsRv;
    private TextView allGroupsTv;
    private TextView joinedGroupsTv;
    private TextView requestedGroupsTv;
    private RelativeLayout createGroupFab;
    private List<GroupModel> groupModelList;
    /**
     * Each field keeps the latest Call of its kind so onSuccess can match a response by reference.
     * Once a field is reassigned, a response to the earlier call of that kind matches no branch
     * and is dropped.
     */
    private Call getAllGroupsCall, getAllFriendsCall, getGroupDetailCall,getGroupCategoriesCall;
    /**
     * These three list objects are kept for the fragment's lifetime. onSuccess clears and refills
     * them rather than replacing them, and each tab's adapter is built on them.
     */
    private List<GetAllGroupsResponse.All> allGroupList = new ArrayList<>();
    private List<GetAllGroupsResponse.Joined> allJoinedGroupList = new ArrayList<>();
    private List<GetAllGroupsResponse.Requested> allRequestedGroupList = new ArrayList<>();

    /**
     * Stays null until the first list request succeeds. The create-group check treats null as
     * allowed.
     */
    private GetAllGroupsResponse getAllGroupsResponse;
    private LinearLayout emptyView;
    /**
     * Set by an item-click method just before the detail request, then read in onSuccess to choose
     * the screen to open.
     */
    private int requestType;

    /**
     * Filled from the categories request only while it is empty, then reused by later filter taps.
     */
    public List<CategoriesModel> categoriesList = new ArrayList<>();
    /**
     * Emptied on swipe refresh together with selectedcategories.
     */
    public List<CategoriesModel> selectedCategoriesList = new ArrayList<>();

    private MenuItem mSearch;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 1 is all, 2 is joined, 3 is requested. It is saved under "lastSelectedType" so the same tab
     * comes back after the fragment is recreated.
     */
    private int lastSelectedGroupType = 1;
    private EditText searchGroupEdt;
    private SearchView mSearchView;
    /**
     * Sent as the category filter with every list request. It starts as an empty string and is
     * reset to one on swipe refresh.
     */
    public String selectedcategories = "";
    /**
     * Base64 form of the last submitted query. It is empty when no text search is active.
     */
    public String searchedData = "";

    /**
     * Kept across onCreateView calls, so a fragment that returns from the back stack reuses the
     * same view hierarchy.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when nothing is cached makes initViews, with its listeners and layout
        // manager, run once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_groups, container, false);
            initViews(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // savedInstanceState is null on first creation, so the default tab 1 stays in place.
        if (savedInstanceState != null) {
            lastSelectedGroupType = savedInstanceState.getInt("lastSelectedType");
        }
        Log.e("slectedCategories", selectedcategories);
        // Runs on every view creation, including returns from the back stack, and reloads the
        // lists with the current text and category filters.
        getAllSearchedGroupsApi(searchedData);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("lastSelectedType", lastSelectedGroupType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start so the toolbar shows this screen's icon and title each time the
        // fragment becomes visible.
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
        getHomeActivity().toolbar.setTitle(getString(R.string.groups));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The home_feed menu must contain action_search with a SearchView action view, because
        // handleGroupSearch casts it.
        getActivity().getMenuInflater().inflate(R.menu.home_feed, menu);
        handleGroupSearch(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                // The first filter tap with no categories loaded only fetches them. The categories
                // branch of onSuccess then builds the list and opens the filter screen, so later
                // taps skip the request.
                if (categoriesList.size()>0)
                {
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("categories", (Serializable) categoriesList);
                    // The filter screen receives this fragment itself along with the categories
                    // bundle.
                    Fragment filterCategoryFragment=new FilterCategoriesFragment(this);
                    filterCategoryFragment.setArguments(bundle);
                    getHomeActivity().openFragment(R.id.homeContainerFl,filterCategoryFragment);
                }
                else
                {
                    getCategoriesApi();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getCategoriesApi() {
        getGroupCategoriesCall=getHomeActivity().apiInterface.getGroupCategoriesApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getGroupCategoriesCall,this);
    }

    private void handleGroupSearch(Menu menu) {
        mSearch = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) mSearch.getActionView();
        mSearchView.setLayoutParams(new ActionBar.LayoutParams(Gravity.START));
        // search_src_text and search_close_btn are the AppCompat SearchView's own ids for its text
        // field and clear button. They are looked up here so both can be restyled.
        searchGroupEdt =  mSearchView.findViewById(R.id.search_src_text);
        ImageView searchClose = mSearchView.findViewById(R.id.search_close_btn);
        searchGroupEdt.setTextColor(getResources().getColor(R.color.textColor));
        searchGroupEdt.setHintTextColor(getResources().getColor(R.color.editTextHintColor));
        searchGroupEdt.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        searchGroupEdt.setHint(getString(R.string.search_with_group_name));
        searchClose.setImageResource(R.drawable.ic_close_grey_24dp);
        // Hooks expand and collapse so the create button and the unfiltered reload follow the
        // search state.
        getAllGroupsOnSearchCollapsed(mSearch);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    // For example, the query "ab" becomes bytes 61 62 and encodes to "YWI=".
                    // Base64.DEFAULT also adds a trailing newline. The encoded value is stored and
                    // sent as the search parameter.
                    byte[] data = query.getBytes("UTF-8");
                    searchedData = Base64.encodeToString(data, Base64.DEFAULT);
                    getAllSearchedGroupsApi(searchedData);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false leaves typing to the SearchView's default handling. No request
                // is made until the query is submitted.
                return false;
            }
        });
    }

    private void getAllGroupsOnSearchCollapsed(MenuItem mSearch) {
        mSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Clearing the text filter before reloading keeps selectedcategories, so a
                // category filter still applies after the search closes.
                searchedData = "";
                createGroupFab.setVisibility(View.VISIBLE);
                getAllSearchedGroupsApi(searchedData);
                // Returning true in both callbacks lets the collapse or expand go ahead.
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The create button is hidden while the search field is open and shown again on
                // collapse.
                createGroupFab.setVisibility(View.GONE);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getAllGroupsList() {
        getAllGroupsCall = getHomeActivity().apiInterface.getAllGroupsApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllGroupsCall, GroupsFragment.this);
    }

    private void getAllSearchedGroupsApi(String searchedText) {
        // One request sends both filters, and its response carries all three lists at once.
        getAllGroupsCall = getHomeActivity().apiInterface.getAllSearchedGroupsApi(searchedText,selectedcategories);
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllGroupsCall, GroupsFragment.this);
    }

    private void getGroupDetailApi(int groupId) {
        getGroupDetailCall = getHomeActivity().apiInterface.getGroupDetailApi(groupId);
        getHomeActivity().apiHitAndHandle.makeApiCall(getGroupDetailCall, GroupsFragment.this);
    }

    private void getAllFriendsListApi() {
        getAllFriendsCall = getHomeActivity().apiInterface.getAllFriendsListApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllFriendsCall, GroupsFragment.this);
    }

    private void initViews(View view) {
        groupsRv = view.findViewById(R.id.groupsRv);
        allGroupsTv = view.findViewById(R.id.allGroupsTv);
        joinedGroupsTv = view.findViewById(R.id.joinedGroupsTv);
        requestedGroupsTv = view.findViewById(R.id.requestedGroupsTv);
        createGroupFab = view.findViewById(R.id.createGroupFab);
        emptyView = view.findViewById(R.id.emptyView);
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefreshLay);
        TextView emptyTv = view.findViewById(R.id.emptyTv);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.appColor));
        emptyTv.setText(getString(R.string.no_group_list));
        allGroupsTv.setOnClickListener(this);
        joinedGroupsTv.setOnClickListener(this);
        requestedGroupsTv.setOnClickListener(this);
        createGroupFab.setOnClickListener(this);
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), groupsRv);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Registers the collapse listener again, then resets the search field, both filter
                // values and the chosen categories before reloading with no filters. The refresh
                // spinner is stopped in the list branch of onSuccess.
                getAllGroupsOnSearchCollapsed(mSearch);
                searchGroupEdt.setText("");
                selectedcategories="";
                searchedData="";
                selectedCategoriesList.clear();
                getAllSearchedGroupsApi("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allGroupsTv:
                // Each tab records its number before drawing, so the next list response redraws
                // the same tab.
                lastSelectedGroupType = 1;
                setAllGroupsAdapter();
                break;
            case R.id.joinedGroupsTv:
                lastSelectedGroupType = 2;
                setJoinedGroupsAdapter();
                break;
            case R.id.requestedGroupsTv:
                lastSelectedGroupType = 3;
                setRequestedGroupAdapter();
                break;
            case R.id.createGroupFab:
                // Without a connection only a toast is shown and no request is made.
                if (getHomeActivity().checkInternetConnection()) {
                    // A value of 1 lets the user create a group by first fetching the friend list;
                    // any other value shows the limit dialog. This reads the last groups response;
                    // without one (the fetch failed) the server checks the limit when the group is made.
                    if (getAllGroupsResponse == null || getAllGroupsResponse.isGroupLimitReached==1) {
                        getAllFriendsListApi();
                    } else {
                        // The limit message appears in a one-button dialog whose "Ok" only
                        // dismisses it.
                        getHomeActivity().oneButtonDialog(getActivity(), getString(R.string.group_limit_reached), "Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                } else {
                    Toast.makeText(getHomeActivity(), getString(R.string.no_internet_available), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void setAllGroupsAdapter() {
        // On an empty list the empty view takes the RecyclerView's place. The tab colours still
        // switch, so the chosen tab looks selected.
        if (allGroupList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            groupsRv.setVisibility(View.VISIBLE);
            // A new adapter is built on every call. The argument order differs among the three
            // tabs because List<All>, List<Joined> and List<Requested> all erase to List, so the
            // GroupsAdapter overloads can only be told apart by the position of the list.
            GroupsAdapter groupsAdapter = new GroupsAdapter(getHomeActivity(), 1, GroupsFragment.this, allGroupList);
            groupsRv.setAdapter(groupsAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            groupsRv.setVisibility(View.GONE);
        }
        setTextColorBasedOnSelection(getResources().getColor(R.color.textColor), getResources().getColor(R.color.editTextHintColor), getResources().getColor(R.color.editTextHintColor));
    }

    private void setJoinedGroupsAdapter() {
        if (allJoinedGroupList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            groupsRv.setVisibility(View.VISIBLE);
            GroupsAdapter groupsAdapter = new GroupsAdapter(getHomeActivity(), 2, allJoinedGroupList, GroupsFragment.this);
            groupsRv.setAdapter(groupsAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            groupsRv.setVisibility(View.GONE);
        }
        setTextColorBasedOnSelection(getResources().getColor(R.color.editTextHintColor), getResources().getColor(R.color.textColor), getResources().getColor(R.color.editTextHintColor));
    }

    private void setRequestedGroupAdapter() {
        if (allRequestedGroupList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            groupsRv.setVisibility(View.VISIBLE);
            GroupsAdapter groupsAdapter = new GroupsAdapter(getHomeActivity(), allRequestedGroupList, 3, GroupsFragment.this);
            groupsRv.setAdapter(groupsAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            groupsRv.setVisibility(View.GONE);
        }
        setTextColorBasedOnSelection(getResources().getColor(R.color.editTextHintColor), getResources().getColor(R.color.editTextHintColor), getResources().getColor(R.color.textColor));
    }

    /**
     * Arguments are in tab order: all, joined, requested. Callers pass textColor for the chosen
     * tab and the hint colour for the other two.
     */
    private void setTextColorBasedOnSelection(int allGroupsColor, int joinedGroupsColor, int requestedGroupsColor) {
        allGroupsTv.setTextColor(allGroupsColor);
        joinedGroupsTv.setTextColor(joinedGroupsColor);
        requestedGroupsTv.setTextColor(requestedGroupsColor);
    }
    //0 for request to join, 1 for join request sent, 2 for already joined

    public void itemAllGroupRequestClick(int adapterPosition, List<GetAllGroupsResponse.All> allGroupsList, int request) {
        requestType = request;
        getGroupDetailApi((allGroupsList.get(adapterPosition).id));
    }

    public void itemJoinedRequestClick(int adapterPosition, List<GetAllGroupsResponse.Joined> allJoinedGroupsList, Integer request) {
        requestType = request;
        getGroupDetailApi((allJoinedGroupsList.get(adapterPosition).id));
    }

    public void itemRequestedGroupClick(int adapterPosition, List<GetAllGroupsResponse.Requested> allRequestedGroupsList, Integer request) {
        requestType = request;
        getGroupDetailApi(allRequestedGroupsList.get(adapterPosition).id);
    }

    /**
     * The friend list's data field goes to the add-participant screen under "friend_list". The
     * Serializable cast needs the runtime list to be serializable.
     */
    public void openAddParticipantInGroup(GetMyFriendListResponse getMyFriendListResponse) {
        Bundle bundle=new Bundle();
        bundle.putSerializable("friend_list", (Serializable) getMyFriendListResponse.data);
        Fragment addParticipantFragment = new AddParticipantFragment();
        addParticipantFragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, addParticipantFragment);
    }

    @Override
    public void onSuccess(Call call, Object body) {
        Gson gson = new Gson();
        if (call == getAllGroupsCall) {
            // Stops the swipe spinner when this response came from a pull to refresh.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // Clearing before addAll stops repeated responses from piling up entries in the lists
            // that the adapters share.
            allRequestedGroupList.clear();
            allJoinedGroupList.clear();
            allGroupList.clear();
            // body.toString() is parsed as JSON, so the body's string form must be the JSON text
            // of the response.
            getAllGroupsResponse = gson.fromJson(body.toString(), GetAllGroupsResponse.class);
            allGroupList.addAll(getAllGroupsResponse.all);
            allJoinedGroupList.addAll(getAllGroupsResponse.joined);
            allRequestedGroupList.addAll(getAllGroupsResponse.requested);

            // Any stored value other than 1 or 2 falls through to the requested tab.
            if (lastSelectedGroupType == 1) {
                setAllGroupsAdapter();
            } else if (lastSelectedGroupType == 2) {
                setJoinedGroupsAdapter();
            } else {
                setRequestedGroupAdapter();
            }
        }
        if (call == getGroupDetailCall) {
            GetGroupDetailResponse getGroupDetailResponse = gson.fromJson(body.toString(), GetGroupDetailResponse.class);
            // requestType 0 opens the request screen with "request_to_join", and 1 opens it with
            // "requested". Any other value, such as 2, opens the joined-group detail with
            // "already_joined". The parsed detail travels under "group_details" in every case.
            if (requestType == 0) {
                Bundle bundle=new Bundle();
                bundle.putString("from","request_to_join");
                bundle.putSerializable("group_details",getGroupDetailResponse);
                Fragment requestOrCancelGroupRequestFragment=new RequestOrCancelGroupRequestFragment();
                requestOrCancelGroupRequestFragment.setArguments(bundle);
                getHomeActivity().openFragment(R.id.homeContainerFl,requestOrCancelGroupRequestFragment);
            } else if (requestType == 1) {
                Bundle bundle=new Bundle();
                bundle.putString("from","requested");
                bundle.putSerializable("group_details",getGroupDetailResponse);
                Fragment requestOrCancelGroupRequestFragment=new RequestOrCancelGroupRequestFragment();
                requestOrCancelGroupRequestFragment.setArguments(bundle);
                getHomeActivity().openFragment(R.id.homeContainerFl,requestOrCancelGroupRequestFragment);
            } else {
                Bundle bundle=new Bundle();
                bundle.putString("from","already_joined");
                bundle.putSerializable("group_details",getGroupDetailResponse);
                Fragment joinedGroupDetailFragment=new JoinedGroupDetailFragment();
                joinedGroupDetailFragment.setArguments(bundle);
                getHomeActivity().openFragment(R.id.homeContainerFl,joinedGroupDetailFragment);
            }
        }
        if (call == getAllFriendsCall) {
            // The friend list is fetched only after the create-group check passes, and its
            // response opens the add-participant screen directly.
            GetMyFriendListResponse getMyFriendListResponse = gson.fromJson(body.toString(), GetMyFriendListResponse.class);
            openAddParticipantInGroup(getMyFriendListResponse);
        }
        if (call == getGroupCategoriesCall)
        {
            GetCategoriesListResponse getCategoriesListResponse=gson.fromJson(body.toString(),GetCategoriesListResponse.class);
            // Each category name enters the list unselected (false). Entries are appended, and
            // this request is only made while categoriesList is empty, so names are not added
            // twice.
            for (int i=0;i<getCategoriesListResponse.data.size();i++)
            {
                categoriesList.add(new CategoriesModel(getCategoriesListResponse.data.get(i).name,false));
            }
            Bundle bundle=new Bundle();
            bundle.putSerializable("categories", (Serializable) categoriesList);
            // Opens the same filter screen as the menu branch, now that the categories are loaded.
            Fragment filterCategoryFragment=new FilterCategoriesFragment(this);
            filterCategoryFragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl,filterCategoryFragment);
        }
    }

    @Override
    public void onError(Call call, String error, ApiResponse apiResponse) {

    }
}
