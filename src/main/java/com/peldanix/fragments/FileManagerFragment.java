/*
 * Shows the files of one folder as a paged, searchable list and lets the user open, share, copy or
 * favourite each entry. The folder id comes from the arguments. Two calls hit the same endpoint:
 * getFileForFolderCall appends a page (first load and scrolling), while getEntireFileDataCall
 * replaces the list (search submit, search collapse, pull to refresh). onSuccess and onError tell
 * responses apart by comparing the returned call with these fields. dataList is shared with the
 * adapter and changed in place, followed by notifyDataSetChanged, and clickedPos ties a tap or
 * popup to the entry that later actions and responses work on.
 */
package com.peldanix.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.adapters.FileManagerAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.Constants;
import com.peldanix.models.FileManagerResponse;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class FileManagerFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener, ApiResponse, SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    private SearchView mSearchView;
    private RecyclerView filesRv;
    private LinearLayout emptyView;
    private FileManagerResponse fileManagerResponse;
    /**
     * clickedPos is written by showPopUp and itemClick and read later by menu actions and the
     * favourite response. pageNo is the zero-based page sent to the server; it is moved back by
     * one when a scroll-triggered page fails.
     */
    private int clickedPos = 0, folderId = 0, pageNo = 0;
    private SwipeRefreshLayout swipeToRefreshLay;
    /*Pagination Variables*/
    private boolean isLastPage = false, isLoading = false;
    /**
     * Holds the submitted query as Base64 of its UTF-8 bytes, or empty for no filter. It is sent
     * with every page request, so later pages keep the same filter; isLoading and isLastPage above
     * gate those page requests.
     */
    private String searchBy = "";
    private LinearLayoutManager linearLayoutManager;
    /*Calling APis*/
    private Call<JsonObject> getFileForFolderCall, favUnFavCall, getEntireFileDataCall;
    private FileManagerAdapter fileManagerAdapter;
    /**
     * The adapter receives this list by reference, so it is only mutated with addAll and clear and
     * never reassigned.
     */
    private List<FileManagerResponse.Datum> dataList = new ArrayList<>();
    Bundle savedInstanceState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment comes back from the back stack,
        // so loaded pages stay. initViews, and with it the first request, runs only on first
        // creation.
        if (rootView == null) {
            this.savedInstanceState = savedInstanceState;
            rootView = inflater.inflate(R.layout.fragment_file_manager, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {

        this.getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        this.getHomeActivity().toolbar.setTitle(getString(R.string.file_manager));
        this.setHasOptionsMenu(true);
        filesRv = view.findViewById(R.id.filesRv);
        emptyView = view.findViewById(R.id.emptyView);
        swipeToRefreshLay = view.findViewById(R.id.swipeToRefreshLay);
        swipeToRefreshLay.setOnRefreshListener(this);
        // The first request is issued here, before prepareData builds the adapter that onSuccess
        // notifies.
        getDataFromBundle();
        prepareData(dataList);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Without arguments nothing is loaded and folderId stays 0. With them, page 0 is fetched
     * unfiltered with progress shown through getFileForFolderCall, so it appends to the empty
     * list.
     */
    private void getDataFromBundle() {
        Bundle  bundle = this.getArguments();
        if (bundle != null){
            folderId = bundle.getInt("folderId");
            getFilesFromFolderApi(folderId, searchBy,pageNo,true);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        this.getHomeActivity().getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem mSearch = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) mSearch.getActionView();
        mSearchView.setLayoutParams(new ActionBar.LayoutParams(Gravity.START));

        // search_src_text and search_close_btn are the appcompat SearchView's own text field and
        // close button, looked up so their colours, hint and icon can be set directly.
        EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);
        ImageView searchClose = mSearchView.findViewById(R.id.search_close_btn);

        searchEditText.setTextColor(getResources().getColor(R.color.textColor));
        searchEditText.setHintTextColor(getResources().getColor(R.color.editTextHintColor));
        searchEditText.setGravity(Gravity.CENTER_VERTICAL);
        searchEditText.setHint(getString(R.string.search_with_name));
        searchClose.setImageResource(R.drawable.ic_close_grey_24dp);
        // Installs the collapse handler that drops the search.
        getAllFiles(mSearch);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is encoded before sending. For example, "cv" becomes "Y3Y=" plus the
                // line break that Base64.DEFAULT appends, and the list is reloaded from page 0
                // through the replacing call.
                try {
                    byte[] data = query.getBytes("UTF-8");
                    searchBy = Base64.encodeToString(data, Base64.DEFAULT);
                    pageNo = 0;
                    isLastPage = false;
                    resetAndGetInitialPageDataApi(folderId, searchBy, pageNo, true);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling, so the list
                // only changes on submit.
                return false;
            }
        });

    }

    /**
     * Collapsing the search view clears searchBy and both paging flags, then reloads page 0
     * without a filter. Expanding is allowed unchanged.
     */
    private void getAllFiles(MenuItem mSearch) {
        mSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                pageNo = 0;
                searchBy = "";
                isLoading = false;
                isLastPage = false;
                resetAndGetInitialPageDataApi(folderId, searchBy, pageNo, true);
                return true;
            }
        });

    }

    private void prepareData(List<FileManagerResponse.Datum> dataList) {
        // The layout manager is kept because the scroll listener reads child counts and the first
        // visible position from it.
        linearLayoutManager = getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), filesRv);
        filesRv.addOnScrollListener(recyclerViewOnScrollListener);
        fileManagerAdapter = new FileManagerAdapter(getHomeActivity(), FileManagerFragment.this, dataList);
        filesRv.setAdapter(fileManagerAdapter);
    }

    /*Click event For Menu items in Adapter*/
    public void showPopUp(View v, int adapterPosition, int menuRes) {
        // The position is stored because the popup callback receives only the MenuItem.
        // onMenuItemClick and the favourite response read dataList at clickedPos.
        this.clickedPos = adapterPosition;
        PopupMenu popup = new PopupMenu(this.getHomeActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menuRes, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();

    }

    /*File Click Handling*/
    public void itemClick(int adapterPosition) {
        this.clickedPos = adapterPosition;
        // fileType picks the viewer, ignoring case: "I" opens the image viewer activity with the
        // path, "D" a PdfViewerWebView and "V" a VideoViewFragment. Any other type does nothing.
        if (dataList.get(adapterPosition).fileType.equalsIgnoreCase("I")) {
            getHomeActivity().openImageViewerActivity(dataList.get(adapterPosition).path);
        } else if (dataList.get(adapterPosition).fileType.equalsIgnoreCase("D")) {
            openRespectivePagesForMediaClick(adapterPosition, new PdfViewerWebView());
        } else if (dataList.get(adapterPosition).fileType.equalsIgnoreCase("V")) {
            openRespectivePagesForMediaClick(adapterPosition, new VideoViewFragment());
        }
    }

    /**
     * Any viewer fragment can be passed here. It receives the file path under the "file" key.
     */
    public void openRespectivePagesForMediaClick(int position, Fragment viewerFragment) {
        Bundle bundle = new Bundle();
        /*Viewer Params Pass*/
        bundle.putString("file", dataList.get(position).path);

        viewerFragment.setArguments(bundle);
        ((HomeActivity) this.getActivity()).openFragment(R.id.homeContainerFl, viewerFragment);
    }

    /*Open sub Folders from this fragment*/

    public void openSubFolderItems(int adapterPosition) {
        // A subfolder opens as a new instance of this fragment with the entry's id as folderId, so
        // each level keeps its own list, search and paging state.
        Bundle bundle = new Bundle();
        bundle.putInt("folderId", dataList.get(adapterPosition).id);
        Fragment fragment = new FileManagerFragment();
        fragment.setArguments(bundle);
        this.getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    /*Click Event Listener Of Pop-up item on click*/
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Favourite sends status 1 and unfavourite 0 for the clicked entry. The local flag changes
        // only once the server replies.
        switch (menuItem.getItemId()) {
            case R.id.actionCopy:
                copyLinkToClipboard(dataList.get(clickedPos).shareUrl);
                return true;
            case R.id.actionShare:
                openDialog();
                return true;
            case R.id.actionFav:
                markFileFavUnfavApi(dataList.get(clickedPos).id, 1);
                return true;

            case R.id.actionUnfav:
                markFileFavUnfavApi(dataList.get(clickedPos).id, 0);
                return true;
            default:
                return false;
        }
    }

    /*Copy Url To Clip board*/
    private void copyLinkToClipboard(String url) {
        ClipboardManager clipboard = (ClipboardManager) getHomeActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("link", url);
        clipboard.setPrimaryClip(clip);
        getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.link_copied));
    }

    /*Open Dialog To select Where to share*/
    private void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Index 0 of R.array.shareWith opens the post-status screen and index 1 the message
        // screen, both given the clicked entry's shareUrl. Other indexes do nothing.
        builder.setTitle(R.string.share_with)
                .setItems(R.array.shareWith, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {
                            case 0:
                                openPostStatusDialog();
                                dialog.dismiss();
                                break;

                            case 1:
                                openSendMessageFragment();
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create();
        builder.show();
    }

    /*Folder Listing Service Api*/
    private void getFilesFromFolderApi(int folderId, String searchBy, int pageNo, boolean progress) {
        getFileForFolderCall = getHomeActivity().apiInterface.getFilesForSpecificFolderApi(folderId, searchBy, pageNo);
        getHomeActivity().apiHitAndHandle.makeApiCall(getFileForFolderCall, progress,this);
    }

    /*Folder Listing Service Api*/
    private void resetAndGetInitialPageDataApi(int folderId, String searchBy, int pageNo, boolean progress) {
        // Same endpoint and arguments as getFilesFromFolderApi. Only the field the call is stored
        // in differs, and that makes onSuccess clear the list instead of appending.
        getEntireFileDataCall = getHomeActivity().apiInterface.getFilesForSpecificFolderApi(folderId, searchBy, pageNo);
        getHomeActivity().apiHitAndHandle.makeApiCall(getEntireFileDataCall, progress,this);
    }

    /*Mark File Favourite / Unfavourite Api*/
    private void markFileFavUnfavApi(int id, int status) {
        favUnFavCall = getHomeActivity().apiInterface.markFavUnfavFile(id, status);
        // Uses the makeApiCall overload that takes no progress flag.
        getHomeActivity().apiHitAndHandle.makeApiCall(favUnFavCall, this);
    }

    /*Open Post Status screen to share the file link*/
    private void openPostStatusDialog() {
        Bundle bundle = new Bundle();
        Fragment fragment = new PostStatusFragment();
        bundle.putString("sharePost", dataList.get(clickedPos).shareUrl);
        fragment.setArguments(bundle);
        this.getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    private void openSendMessageFragment() {
        Bundle bundle = new Bundle();
        Fragment fragment = new ShareDataOnMessageFragment();
        bundle.putString("sharePost", dataList.get(clickedPos).shareUrl);
        fragment.setArguments(bundle);
        this.getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    /*Loads the next page when the list is scrolled to its end*/
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // For example, with 20 items loaded, PAGE_SIZE no more than 20, and 7 children visible
            // from position 13: 13 + 7 = 20 ≥ 20, so pageNo goes from 0 to 1 and one request is
            // made. The position check skips the case where findFirstVisibleItemPosition reports
            // no item (-1). The size check keeps a short first page from triggering paging.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= Constants.PAGE_SIZE) {
                    // isLoading is raised before the request so the many scroll events that follow
                    // do not ask for the same page again.
                    pageNo++;
                    isLoading = true;
                    getFilesFromFolderApi(folderId,searchBy, pageNo, true);
                }
            }
        }
    };

    @Override
    public void onSuccess(Call call, Object body) {
        // Appending branch. A non-empty page is added after what is shown. An empty page shows the
        // empty view only when nothing was loaded before, so a short final page keeps the list.
        if (call == getFileForFolderCall) {
            fileManagerResponse = new Gson().fromJson(body.toString(), FileManagerResponse.class);
            isLoading = false;
            /*fewer items than a full page means this is the last page*/
            if (fileManagerResponse.data.size() < Constants.PAGE_SIZE) {
                isLastPage = true;
            }
            if (fileManagerResponse.data.size() > 0) {
                emptyView.setVisibility(View.GONE);
                filesRv.setVisibility(View.VISIBLE);
                dataList.addAll(fileManagerResponse.data);
                fileManagerAdapter.notifyDataSetChanged();
            } else if (dataList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                filesRv.setVisibility(View.GONE);
            }
        }
        if (call == getEntireFileDataCall) {
            // Replacing branch. The list is cleared only after a successful reply, so a failed
            // search or refresh keeps the old entries on screen.
            fileManagerResponse = new Gson().fromJson(body.toString(), FileManagerResponse.class);
            // This call is the one used by swipe-to-refresh, so only this branch, or its failure in
            // onError, stops the refresh spinner.
            swipeToRefreshLay.setRefreshing(false);
            isLoading = false;
            /*fewer items than a full page means this is the last page*/
            if (fileManagerResponse.data.size() < Constants.PAGE_SIZE) {
                isLastPage = true;
            }
            dataList.clear();
            if (fileManagerResponse.data.size() > 0) {
                emptyView.setVisibility(View.GONE);
                filesRv.setVisibility(View.VISIBLE);

                /*Update List Here*/
                dataList.addAll(fileManagerResponse.data);
                fileManagerAdapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                filesRv.setVisibility(View.GONE);
            }
        }
        if (call == favUnFavCall) {
            try {
                JSONObject jsonObject = new JSONObject(body.toString());
                getHomeActivity().showSnackBar(this.getHomeActivity(), jsonObject.optString("message"));
                // The body is used only for its message. The entry at clickedPos has its favourite
                // flag flipped between 0 and 1 locally.
                if (dataList.get(clickedPos).favourite == 1) {
                    dataList.get(clickedPos).favourite = 0;
                } else {
                    dataList.get(clickedPos).favourite = 1;
                }
                fileManagerAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Call call, String message, ApiResponse processApiResponse) {
        // The message was shown already. A failed next page is asked for again on the next
        // scroll, and a failed refresh stops its spinner.
        if (call == getFileForFolderCall && isLoading) {
            // isLoading is true only for scroll-triggered pages. A failed first load, sent at page
            // 0 with isLoading false, leaves pageNo untouched.
            pageNo--;
            isLoading = false;
        }
        if (call == getEntireFileDataCall) {
            swipeToRefreshLay.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh drops any search. setQuery with submit false empties the field without
        // firing onQueryTextSubmit, and the reload runs without the progress indicator because the
        // refresh spinner already shows.
        searchBy = "";
        pageNo = 0;
        isLastPage = false;
        mSearchView.setQuery("", false);
        resetAndGetInitialPageDataApi(folderId, searchBy, pageNo, false);
    }
}
