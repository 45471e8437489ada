/*
 * Shows the user's library as a three-column grid of folders under three usage gauges, loading
 * folders from the server page by page into one list that the adapter displays. Scrolling near the
 * end asks for the next page and appends it. A search, closing the search box or a pull to refresh
 * instead asks for the first page again and replaces the list with it. Responses are matched to
 * their request by comparing the returned Call with the last call stored for each kind. The fields
 * pageNo, searchBy, isLoading and isLastPage are shared by the scroll listener, the search
 * handlers and the response handlers, and each path that starts over sets pageNo to zero before it
 * sends a request.
 */
package com.peldanix.fragments.navigationSection;

import android.os.Bundle;
import android.util.Base64;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.peldanix.R;
import com.peldanix.adapters.LibraryFoldersAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.Constants;
import com.peldanix.fragments.FileManagerFragment;
import com.peldanix.fragments.StarredFilesFragment;
import com.peldanix.models.MyLibraryResponse;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Network results arrive through ApiResponse and pull-to-refresh through OnRefreshListener, and
 * both update the same paging fields.
 */
public class MyLibraryFragment extends BaseFragment implements ApiResponse, SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private SearchView mSearchView;
    private CircularProgressIndicator mediaCircularBar, photosCircularBar, documentsCircularBar;
    /**
     * Each gauge is drawn out of this maximum, so an analytics value is shown on a scale of 0 to
     * 100.
     */
    private int MAXIMUM_PROGRESS = 100;
    private RecyclerView folderRv;
    private LibraryFoldersAdapter libraryFoldersAdapter;
    /**
     * Responses add to or clear this list in place and then notify the adapter that was built on
     * it.
     */
    private List<MyLibraryResponse.Datum> data;
    private SwipeRefreshLayout swipeToRefreshLay;
    private LinearLayout emptyView;
    /**
     * These hold only the most recent call of each kind, so onSuccess ignores a response from an
     * older call of the same kind because it matches neither field.
     */
    private Call getAllFoldersCall, resetAndGetInitialPageDataCall;
    private ConstraintLayout layMyLibrary;
    /**
     * This is the zero-based page index sent with every folder request.
     */
    private int pageNo = 0;
    private boolean isLastPage = false, isLoading = false;
    private LinearLayoutManager linearLayoutManager;
    /**
     * This holds the Base64 form of the submitted query, or an empty string when no filter is
     * applied.
     */
    private String searchBy = "";

    public MyLibraryFragment() {
        this.data = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so initViews and the first page request run once
        // per fragment instance rather than on every onCreateView.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_my_library, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        layMyLibrary = view.findViewById(R.id.layMyLibrary);
        folderRv = view.findViewById(R.id.foldersRv);
        emptyView = view.findViewById(R.id.emptyView);
        photosCircularBar = view.findViewById(R.id.photosCircularBar);
        mediaCircularBar = view.findViewById(R.id.mediaCircularBar);
        swipeToRefreshLay = view.findViewById(R.id.swipeToRefreshLay);
        documentsCircularBar = view.findViewById(R.id.documentsCircularBar);

        /*******Set view gone before loaded data on it*********/
        layMyLibrary.setVisibility(View.GONE);

        // The first page is requested with page 0 and no filter, and prepareFolderData then
        // attaches the adapter to the same list that this response fills.
        getAllFoldersApi(searchBy, pageNo);

        prepareFolderData(data);

        swipeToRefreshLay.setOnRefreshListener(MyLibraryFragment.this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
        getHomeActivity().toolbar.setTitle(getString(R.string.my_library));
        // Without this call, onCreateOptionsMenu is not invoked and the search box and
        // starred-files item never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        getHomeActivity().getMenuInflater().inflate(R.menu.starred_file_menu, menu);

        MenuItem mSearch = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) mSearch.getActionView();
        mSearchView.setLayoutParams(new ActionBar.LayoutParams(Gravity.START));

        // These ids belong to the views inside the AppCompat SearchView layout, so the text field
        // and the close button can be restyled.
        EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);
        final ImageView searchClose = mSearchView.findViewById(R.id.search_close_btn);

        searchEditText.setTextColor(getResources().getColor(R.color.textColor));
        searchEditText.setHintTextColor(getResources().getColor(R.color.editTextHintColor));
        searchEditText.setGravity(Gravity.CENTER_VERTICAL);
        searchEditText.setHint(getString(R.string.search_with_name));
        searchClose.setImageResource(R.drawable.ic_close_grey_24dp);

        // Closing the search box has to reload the unfiltered folders, and that listener is
        // attached to the menu item here.
        getAllFoldersOnSearchCollapsed(mSearch);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    // The query is sent Base64 encoded. For example, "ab" becomes the bytes 0x61
                    // 0x62 and encodes to "YWI=", and Base64.DEFAULT also adds a trailing newline.
                    byte[] data = query.getBytes("UTF-8");
                    searchBy = Base64.encodeToString(data, Base64.DEFAULT);
                    // A new search starts again from the first page
                    pageNo = 0;
                    resetAndGetInitialPageDataApi(searchBy, pageNo, true);
                } catch (UnsupportedEncodingException e) {
                    // Java platforms must support UTF-8, so in practice getBytes does not throw
                    // here.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false keeps the default behaviour, so typing alone sends no request
                // and only submitting starts a search.
                return false;
            }
        });
    }

    private void getAllFoldersOnSearchCollapsed(MenuItem menuItem) {
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Closing the search clears the filter and both paging flags, then reloads the
                // first unfiltered page with a progress indicator.
                pageNo = 0;
                searchBy = "";
                isLoading = false;
                isLastPage = false;
                resetAndGetInitialPageDataApi(searchBy, pageNo, true);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionStarredFiles:
                getHomeActivity().openFragment(R.id.homeContainerFl, new StarredFilesFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /*****prepare recycler view to show folders one by one*******/
    private void prepareFolderData(List<MyLibraryResponse.Datum> data) {
        // GridLayoutManager is a subclass of LinearLayoutManager, so it fits this field and the
        // scroll listener can call findFirstVisibleItemPosition on it.
        linearLayoutManager = new GridLayoutManager(getHomeActivity(), 3);
        folderRv.setLayoutManager(linearLayoutManager);
        // The listener is added only here, and this method runs once per instance from initViews,
        // so it is never registered twice.
        folderRv.addOnScrollListener(recyclerViewOnScrollListener);
        libraryFoldersAdapter = new LibraryFoldersAdapter(getHomeActivity(), this, data);
        folderRv.setAdapter(libraryFoldersAdapter);
    }

    /**************
     * set data on progress bar
     *****************/
    private void setDataOnUI(MyLibraryResponse myLibraryResponse) {

        // Each value arrives as a string. For example, "37" fills 37 of 100, and a null or
        // non-numeric value makes parseInt throw NumberFormatException.
        photosCircularBar.setProgress(Integer.parseInt(myLibraryResponse.analytics.photos), MAXIMUM_PROGRESS);
        documentsCircularBar.setProgress(Integer.parseInt(myLibraryResponse.analytics.documents), MAXIMUM_PROGRESS);
        mediaCircularBar.setProgress(Integer.parseInt(myLibraryResponse.analytics.media), MAXIMUM_PROGRESS);
    }

    /*******cick listeners on folders********/
    public void itemClick(int position, Integer id) {

        // The boxed id is unboxed by putInt, so a null id would throw a NullPointerException here.
        Bundle bundle = new Bundle();
        bundle.putInt("folderId", id);
        Fragment fragment = new FileManagerFragment();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    /*****<--------Api Implementation----------->******/

    /*******GET ALL FOLDERS TO SHOW ON MY LIBRARY SCREEN****/
    private void getAllFoldersApi(String searchBy, int pageNo) {
        // This replaces the stored call, so only the response to the newest page request passes
        // the identity check in onSuccess.
        getAllFoldersCall = getHomeActivity().apiInterface.getAllFolders(searchBy, pageNo);
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllFoldersCall, MyLibraryFragment.this);
    }

    private void resetAndGetInitialPageDataApi(String searchBy, int pageNo, boolean showProgress) {
        resetAndGetInitialPageDataCall = getHomeActivity().apiInterface.getAllFolders(searchBy, pageNo);
        // This uses the same endpoint as a page fetch, but its call is kept separately so that
        // onSuccess replaces the list instead of appending to it.
        getHomeActivity().apiHitAndHandle.makeApiCall(resetAndGetInitialPageDataCall, showProgress, MyLibraryFragment.this);
    }

    @Override
    public void onSuccess(Call call, Object responseBody) {
        if (call == getAllFoldersCall) {
            isLoading = false;
            layMyLibrary.setVisibility(View.VISIBLE);
            MyLibraryResponse myLibraryResponse = new Gson().fromJson(responseBody.toString(), MyLibraryResponse.class);
            setDataOnUI(myLibraryResponse);
            // A page smaller than PAGE_SIZE is the last one.
            if (myLibraryResponse.data.size() < Constants.PAGE_SIZE) {
                isLastPage = true;
            }

            // An empty page that follows loaded pages leaves the grid as it is. The empty view
            // appears only when nothing has been loaded at all.
            if (myLibraryResponse.data.size() > 0) {
                emptyView.setVisibility(View.GONE);
                folderRv.setVisibility(View.VISIBLE);
                data.addAll(myLibraryResponse.data);
                libraryFoldersAdapter.notifyDataSetChanged();
            } else if (data.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                folderRv.setVisibility(View.INVISIBLE);
            }
        }

        if (call == resetAndGetInitialPageDataCall) {
            MyLibraryResponse myLibraryResponse = new Gson().fromJson(responseBody.toString(), MyLibraryResponse.class);
            setDataOnUI(myLibraryResponse);
            // The list is cleared before the empty check, so a reset that returns no folders also
            // empties the grid. Paging starts over from this first page.
            data.clear();
            // This is assigned in both directions rather than only set to true, so a reset can
            // turn paging back on after an earlier search reached its last page.
            isLastPage = myLibraryResponse.data.size() < Constants.PAGE_SIZE;
            if (myLibraryResponse.data.size() > 0) {
                emptyView.setVisibility(View.GONE);
                folderRv.setVisibility(View.VISIBLE);
                data.addAll(myLibraryResponse.data);
                libraryFoldersAdapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                folderRv.setVisibility(View.INVISIBLE);
            }
            // This stops the pull-to-refresh spinner once the refreshed first page has been
            // applied.
            if (swipeToRefreshLay.isRefreshing()) {
                swipeToRefreshLay.setRefreshing(false);
            }
        }
    }

    @Override
    public void onError(Call call, String errorMsg, ApiResponse apiResponse) {
        // A failed next page is asked for again on the next scroll. A failed load or refresh
        // shows the library as it is, so that it can be pulled to refresh, and stops the spinner.
        if (call == getAllFoldersCall && isLoading) {
            // This undoes the increment made by the scroll listener. For example, if a request for
            // page 3 fails, pageNo goes back to 2 and the next scroll asks for page 3 again.
            pageNo--;
            isLoading = false;
        }
        layMyLibrary.setVisibility(View.VISIBLE);
        swipeToRefreshLay.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        searchBy = "";
        pageNo = 0;
        // Passing false clears the text without submitting it, so clearing the box does not start
        // a second reset request.
        mSearchView.setQuery("", false);
        resetAndGetInitialPageDataApi(searchBy, pageNo, false);
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // In a grid these counts are in cells, not rows, and getChildCount counts only the
            // cells currently laid out.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                // For example, with 30 items, first visible position 21 and 9 visible cells, 21 +
                // 9 >= 30 loads the next page. The check against 0 skips NO_POSITION (-1) on an
                // empty list, and the PAGE_SIZE check stops paging when even the first page was
                // short.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= Constants.PAGE_SIZE) {
                    pageNo++;
                    // Set before the request so further scroll events do not send the same page
                    // again; it is cleared when an appended page succeeds or fails.
                    isLoading = true;
                    getAllFoldersApi(searchBy, pageNo);
                }
            }
        }
    };

}
