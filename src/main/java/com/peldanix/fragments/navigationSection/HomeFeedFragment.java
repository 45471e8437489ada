/*
 * Shows a paged feed of posts that can be searched and filtered, and turns taps on a post into
 * detail, comments, likes, profile, share, link and translation actions. Each request goes out
 * through the host activity's apiInterface and apiHitAndHandle. Replies come back to onSuccess or
 * onError, which tell them apart by comparing against the Call field saved for each kind of
 * request. postList is the list the adapter draws: a load of page 0 resets paging, scrolling
 * appends pages, and single-post, like and share replies edit it in place. Opening a post saves
 * its id, share id and index, so onResume can refetch just that post on return unless a new post
 * was added.
 */
package com.peldanix.fragments.navigationSection;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldanix.PojoResponse.GetAllPostsListResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.adapters.HomeFeedAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.BundleKey;
import com.peldanix.common.Constants;
import com.peldanix.common.HidingScrollListener;
import com.peldanix.common.LinearLayoutManagerWrapper;
import com.peldanix.common.ScaleInAnimationAdapter;
import com.peldanix.fragments.FeedFiltersFragment;
import com.peldanix.fragments.HomeFeedDetailFragment;
import com.peldanix.fragments.PostCommentsFragment;
import com.peldanix.fragments.PostLikesAndMembersFragment;
import com.peldanix.fragments.PostStatusFragment;
import com.peldanix.fragments.SharedDataWebviewFragment;
import com.peldanix.interfaces.NewJobAddedInterface;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.api.gax.rpc.AsyncTaskException;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements ApiResponse so the activity's request helper reports results back here, and
 * NewJobAddedInterface so the post screen can ask for a reload.
 */
public class HomeFeedFragment extends BaseFragment  implements View.OnClickListener, ApiResponse,NewJobAddedInterface {
    private View rootView;
    /**
     * Each request keeps its Call here. onSuccess and onError match a reply by reference, so
     * starting a new request of the same kind replaces the field, and a reply for the older Call
     * no longer matches any branch.
     */
    private Call getAllPostsCall, getSinglePostDataCall, getUserProfileCall, addLikeToPostCall,getSharePost;
    private EditText searchEditText;
    private HomeFeedAdapter homeFeedAdapter;
    private RecyclerView homeFeedRv;
    /**
     * This is the list the adapter is built with. Code here edits it and then calls a notify
     * method on homeFeedAdapter so the rows redraw.
     */
    public List<GetAllPostsListResponse.Post> postList = new ArrayList<>();
    /**
     * When temp holds any items, the click handlers read the post and user ids from temp at the
     * clicked index. Otherwise they read them from postList.
     */
    List<GetAllPostsListResponse.Post> temp = new ArrayList<>();
    private RelativeLayout postStatusFab;
    private ProgressDialog pDialog;
    private Translate translate;
    /**
     * These hold the target of the pending like request, so that onSuccess can apply the change
     * only after the server accepts it. Only one pending like is tracked at a time.
     */
    private String lastLikedStatus = "";
    private int lastLikedPosition;
    /**
     * A value of -1 means no row has been translated. A tap on the same row as the last
     * translation is ignored until a load of page 0 or a failed translation puts it back to -1.
     */
    private int lastTranslatedPos = -1;
    public String selectedTags = "";
    private LinearLayout emptyView;
    public String shareId="";
    /**
     * onResume checks and clears this flag, then reloads page 0 with the current tags.
     */
    public static boolean isFilterApplied = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Index of the last post the user opened or acted on. The single-post reply in onSuccess
     * replaces or removes the row at this index, and prepareData scrolls back to it.
     */
    public int scrolledPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and reused when the fragment comes back from the back
        // stack. So initViews, the first page load and the listeners are set up only on the first
        // call, and postList keeps its rows across navigation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_feed, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a post's detail, comments, likes or profile screen leaves clickedPostId
        // set, so that one post is refetched to pick up its changes. After a new post is added,
        // isJobAdded skips this, because isJobAdded has already reloaded the list.
        if (clickedPostId != -1&&isJobAdded==false) {
            getSinglePostsApi(clickedPostId,shareId);
        }else if(isFilterApplied){
            isFilterApplied = false;
            getAllPostsApi(searchBy, 0);
        }
    }

    private void initViews(View view) {
        homeFeedRv = view.findViewById(R.id.homeFeedRv);
        postStatusFab = view.findViewById(R.id.postStatusFab);
        emptyView = view.findViewById(R.id.emptyView);
        TextView emptyTv = view.findViewById(R.id.emptyTv);
        emptyTv.setText(getString(R.string.no_post_found));
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefreshLay);
        // prepareData must run before the first load, because onSuccess and the scroll listener
        // use the adapter and layout manager it creates.
        prepareData();
        getAllPostsApi(searchBy, pageNo);
        setToolbarClick();
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.appColor));
        postStatusFab.setOnClickListener(this);
        homeFeedRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard. Returning false lets the list still
                // handle the touch and scroll. searchEditText is assigned only in
                // onCreateOptionsMenu.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                return false;
            }
        });

    }

    private void setToolbarClick() {
        // The toolbar title belongs to the activity, so a tap reloads from page 0 only while this
        // fragment is the one shown in homeContainerFl.
        getHomeActivity().toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getHomeActivity().getSupportFragmentManager().findFragmentById(R.id.homeContainerFl);
                if (fragment instanceof HomeFeedFragment) {
                    postList.clear();
                    homeFeedAdapter.notifyDataSetChanged();
                    getAllPostsApi(searchBy, 0);
                }
            }
        });
    }

    private void getSinglePostsApi(int postId, String share_id) {
        // The refetch sends the share id along with the post id, so a shared copy of a post is
        // asked for as that copy.
        getSinglePostDataCall = getHomeActivity().apiInterface.singlePostDetailResponse(postId,share_id);
        getHomeActivity().apiHitAndHandle.makeApiCall(getSinglePostDataCall, this);
    }

    private void getAllPostsApi(String searchBy, int pageNo) {
        // A load of page 0 starts the list over, and with it paging, the translated row and the
        // opened post, whose saved index no longer holds it.
        if (pageNo == 0) {
            this.pageNo = 0;
            isLastPage = false;
            lastTranslatedPos = -1;
            clickedPostId = -1;
        }
        // selectedTags carries the current filter into every list request, and searchBy carries
        // the encoded search text. The new Call replaces getAllPostsCall, so onSuccess matches
        // only the latest list request.
        getAllPostsCall = getHomeActivity().apiInterface.getAllPostsApi(selectedTags,searchBy, pageNo, false);
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllPostsCall,  this);
    }

    private void getAllPostsApiWithoutLoader(String searchBy, int pageNo) {
        // Starts over as getAllPostsApi does.
        if (pageNo == 0) {
            this.pageNo = 0;
            isLastPage = false;
            lastTranslatedPos = -1;
            clickedPostId = -1;
        }
        // Unlike getAllPostsApi, this empties the list before the request. It also passes an extra
        // false to makeApiCall, which the refresh listener uses to skip the loader.
        postList.clear();
        homeFeedAdapter.notifyDataSetChanged();
        getAllPostsCall = getHomeActivity().apiInterface.getAllPostsApi(selectedTags,searchBy, pageNo, false);
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllPostsCall, false,this);
    }

    private LinearLayoutManagerWrapper linearLayoutManager;
    /**
     * Page index sent with each list request. The scroll listener increments it before asking for
     * the next page, and onError steps it back when that request fails.
     */
    public int pageNo = 0;
    /**
     * -1 means no post is pending a refetch. Click handlers set it to the tapped post's id. Page 0
     * loads, the filter menu, openLink and a status-0 single-post reply clear it.
     */
    public int clickedPostId = -1;
    private String searchBy = "";
    public boolean isLastPage = false;
    /**
     * Only the scroll listener sets this, while a next-page request is in flight, so that further
     * scroll events do not ask for the same page again. Replies and errors for the list clear it.
     */
    public boolean isLoading = false;
    public boolean isScrolled = false;
    /**
     * Set through isJobAdded by the post screen. While it is true, onResume does not refetch the
     * opened post. itemClick, commentsClick and userImageClick reset it to false.
     */
    public boolean isJobAdded = false;

    private void prepareData() {
        // The layout manager is kept in a field because the paging listener reads the child count,
        // item count and first visible position from it.
        linearLayoutManager = new LinearLayoutManagerWrapper(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        homeFeedRv.setLayoutManager(linearLayoutManager);
        homeFeedRv.addOnScrollListener(recyclerViewOnScrollListener);
        homeFeedAdapter = new HomeFeedAdapter(getHomeActivity(), getHomeActivity(), homeFeedRv, postList, translate,this);
        // The RecyclerView is given the wrapper, but every notify call in this class goes to
        // homeFeedAdapter directly.
        ScaleInAnimationAdapter scaleInAdapter = new ScaleInAnimationAdapter(homeFeedAdapter);
        scaleInAdapter.setDuration(1000);
        scaleInAdapter.setFirstOnly(true);
        scaleInAdapter.setInterpolator(new OvershootInterpolator(.5f));
        homeFeedAdapter.setHasStableIds(true);
        homeFeedRv.setAdapter(scaleInAdapter);
        // When posts are already present as the list is built, the view jumps back to the last
        // opened row instead of the top.
        if(postList.size()>0)
        homeFeedRv.scrollToPosition(scrolledPosition);


        // RecyclerView keeps this single listener apart from those added with addOnScrollListener,
        // so both the paging check and the toolbar and button hide/show logic run on each scroll.
        homeFeedRv.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh clears the list and reloads page 0 without the loader, since
                // the refresh spinner already shows progress. The spinner is stopped in onSuccess,
                // or in onError when the request fails.
                scrolledPosition = 0;
                getAllPostsApiWithoutLoader(searchBy,0);
            }
        });


    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);
            // The paging check uses three counts: how many rows are attached on screen, how many
            // rows the adapter reports, and the index of the first one visible.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of the list is reached
            if (!isLoading && !isLastPage) {
                // For example, with 20 rows loaded, 5 on screen and the first visible at 15, 5 +
                // 15 >= 20 triggers the next page. firstVisibleItemPosition >= 0 rules out
                // RecyclerView.NO_POSITION before layout, and a list shorter than PAGE_SIZE never
                // pages.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= Constants.PAGE_SIZE) {
                    // pageNo moves before the request is sent. onSuccess appends the returned page
                    // to postList, and onError moves pageNo back.
                    pageNo++;
                    isLoading = true;
                    isScrolled = true;
                    getAllPostsApi(searchBy, pageNo);
                }
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // The toolbar belongs to the activity, so leaving the feed hides the clickable title,
        // restores a plain title and slides the toolbar back in case hideViews had moved it up.
        getHomeActivity().toolbarTitle.setVisibility(View.GONE);
        getHomeActivity().toolbar.setTitle(getString(R.string.feed));
        // The search term is dropped on pause, so the list loads that onResume or later actions
        // start use no search text.
        searchBy = "";
        getHomeActivity().toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getHomeActivity().toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start asks again for the search and filter menu. It also swaps the toolbar's own
        // title for the clickable toolbarTitle, which onPause hides.
        setHasOptionsMenu(true);
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
        getHomeActivity().toolbar.setTitle(null);
        getHomeActivity().toolbarTitle.setVisibility(View.VISIBLE);
        getHomeActivity().toolbarTitle.setText(getString(R.string.feed));
        getHomeActivity().toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.home_feed, menu);
        MenuItem mSearch = menu.findItem(R.id.action_search);
        final SearchView mSearchView = (SearchView) mSearch.getActionView();

        mSearchView.setLayoutParams(new ActionBar.LayoutParams(Gravity.START));
        // The search box and close button are looked up by the SearchView's own ids so their
        // colours, hint, gravity and icon can be changed.
        searchEditText = mSearchView.findViewById(R.id.search_src_text);
        ImageView searchClose = mSearchView.findViewById(R.id.search_close_btn);
        searchEditText.setTextColor(getResources().getColor(R.color.textColor));
        searchEditText.setHintTextColor(getResources().getColor(R.color.editTextHintColor));
        searchEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        searchEditText.setHint(getString(R.string.post_search));
        searchClose.setImageResource(R.drawable.ic_close_grey_24dp);

        hideAndVisibleOtherIconOnSearchViewOpens(mSearchView, mSearch);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search term is sent Base64-encoded
                try {
                    // The query is turned into UTF-8 bytes and then Base64 text. Base64.DEFAULT
                    // also wraps long output and ends it with a newline, and the text is sent as
                    // it is.
                    byte[] data = query.getBytes("UTF-8");
                    searchBy = Base64.encodeToString(data, Base64.DEFAULT);
                    // Passing page 0 below also runs the reset block in getAllPostsApi, so paging,
                    // the translated row and the opened post start over.
                    pageNo = 0;
                    postList.clear();
                    homeFeedAdapter.notifyDataSetChanged();
                    getAllPostsApi(searchBy, pageNo);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling. A search request
                // is sent only on submit.
                return false;
            }
        });


    }

    private void hideAndVisibleOtherIconOnSearchViewOpens(SearchView searchView, MenuItem menuItem) {
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search drops the term and reloads page 0 from an empty list. Unlike
                // the other page-0 loads, this also clears isLoading, so paging is not left
                // blocked by a pending page.
                searchBy = "";
                postStatusFab.setVisibility(View.VISIBLE);
                pageNo = 0;
                isLoading = false;
                isLastPage = false;
                postList.clear();
                homeFeedAdapter.notifyDataSetChanged();
                getAllPostsApi(searchBy, pageNo);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The post button is hidden while the search field is open and shown again on
                // collapse. Returning true lets the item expand and collapse.
                postStatusFab.setVisibility(View.GONE);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                // Clearing clickedPostId makes onResume take the filter branch on return instead
                // of refetching the last opened post.
                clickedPostId = -1;
                shareId ="";
                Fragment fragment = new FeedFiltersFragment(this);
                getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void itemClick(int adapterPosition) {
        // The index, id and share id are saved before navigating, so that onResume can refetch
        // this post and onSuccess can put it back at the same row.
        scrolledPosition = adapterPosition;
        isJobAdded = false;
        clickedPostId = postList.get(adapterPosition).id;
        shareId = postList.get(adapterPosition).share_id;
        Bundle bundle = new Bundle();
        Fragment fragment = new HomeFeedDetailFragment();
        bundle.putString("from", "feed_screen");
        bundle.putInt("position", adapterPosition);
        // With temp empty, the ids come from postList at the same index as the id saved above.
        // Otherwise they come from temp.
        if (temp.size() == 0) {
            bundle.putInt("postData", postList.get(adapterPosition).id);
            bundle.putInt("userId", postList.get(adapterPosition).userId);
        } else {
            bundle.putInt("postData", temp.get(adapterPosition).id);
            bundle.putInt("userId", temp.get(adapterPosition).userId);
        }
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    public void commentsClick(int adapterPosition) {
        scrolledPosition = adapterPosition;
        isJobAdded = false;
        clickedPostId = postList.get(adapterPosition).id;
        shareId = postList.get(adapterPosition).share_id;
        Bundle bundle = new Bundle();
        if (temp.size() == 0) {
            bundle.putInt("post_id", postList.get(adapterPosition).id);
        } else {
            bundle.putInt("post_id", temp.get(adapterPosition).id);
        }
        Fragment fragment = new PostCommentsFragment(this);
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    public void likeCountClick(int adapterPosition) {
        // Unlike the other click handlers, this one leaves isJobAdded as it is, so a pending true
        // still blocks the refetch on return.
        scrolledPosition = adapterPosition;
        clickedPostId = postList.get(adapterPosition).id;
        shareId = postList.get(adapterPosition).share_id;
        Bundle bundle = new Bundle();
        bundle.putString("from", "other");
        if (temp.size() == 0) {
            bundle.putInt("post_id", postList.get(adapterPosition).id);
        } else {
            bundle.putInt("post_id", temp.get(adapterPosition).id);
        }
        Fragment fragment = new PostLikesAndMembersFragment();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    public void userImageClick(int adapterPosition, int share) {
        scrolledPosition = adapterPosition;
        isJobAdded = false;
        clickedPostId = postList.get(adapterPosition).id;
        shareId = postList.get(adapterPosition).share_id;
        if (temp.size() == 0) {
            // A share value of 1 opens the profile of the user who shared the post, taken from
            // shareUserDetail. Any other value opens the post author's profile.
            if (share == 1) {
                openUserProfile(postList.get(adapterPosition).shareUserDetail.id);
            } else {
                openUserProfile(postList.get(adapterPosition).userId);
            }
        } else {
            if (share == 1) {
                openUserProfile(temp.get(adapterPosition).shareUserDetail.id);
            } else {
                openUserProfile(temp.get(adapterPosition).userId);
            }

        }

    }

    private void openUserProfile(int userId) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "comments");
        bundle.putInt("userId", userId);
        getHomeActivity().openUserProfileFragment(bundle);
    }


    public void setPostLikeClick(int adapterPosition, View likeCount) {
        lastLikedPosition = adapterPosition;
        // The request sets the opposite of the post's current postlike flag: 0 sends "1", and any
        // other value sends "0". The list itself changes only in onSuccess.
        if (postList.get(adapterPosition).postlike == 0) {
            lastLikedStatus = "1";
            addLikeToPostCall = getHomeActivity().apiInterface.addLikeToPostApi(String.valueOf(postList.get(adapterPosition).id), "1");
        } else {
            lastLikedStatus = "0";
            addLikeToPostCall = getHomeActivity().apiInterface.addLikeToPostApi(String.valueOf(postList.get(adapterPosition).id), "0");
        }
        getHomeActivity().apiHitAndHandle.makeApiCall(addLikeToPostCall,  this);
    }

    public void shareDialog(int adapterPosition) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = dialogBuilder.create();
        View view = getLayoutInflater().inflate(R.layout.dialog_share_edit, null);
        alertDialog.setView(view);
        alertDialog.setCancelable(true);
        EditText descEdt = view.findViewById(R.id.descEdt);
        TextView shareText = view.findViewById(R.id.shareText);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or blank description shows a snackbar and keeps the dialog open. Only
                // non-blank text closes it and sends the share request.
                if (TextUtils.isEmpty(descEdt.getText().toString().trim())) {
                    getHomeActivity().showSnackBarDialog(view, getActivity(), getString(R.string.Please_enter_desc));
                } else {
                    alertDialog.dismiss();
                    // The post is read from postList at the index captured when the dialog opened,
                    // at the moment Share is tapped.
                    openSharePostDialog(postList.get(adapterPosition).id, descEdt.getText().toString().trim());
                }
            }
        });
        alertDialog.show();

    }

    private void openSharePostDialog(int postId, String desc) {
        getSharePost = getHomeActivity().apiInterface.sharePostApi(String.valueOf(postId), desc);
        getHomeActivity().apiHitAndHandle.makeApiCall(getSharePost,  this);
    }

    public void translationClick(final int adapterPosition, TextView textView) {
        if (getHomeActivity().checkInternetConnection()) {
            // Repeated taps on the row translated last are ignored, so a row is not sent for
            // translation twice in a row.
            if (lastTranslatedPos != adapterPosition) {
                this.lastTranslatedPos = adapterPosition;
                // The Handler is created on the thread that calls translationClick, so the
                // Runnable posted from the background thread updates postList on that thread.
                final Handler textViewHandler = new Handler();

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        pDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        pDialog.setMessage("Loading...");
                        pDialog.setCancelable(false);
                        pDialog.show();
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) throws AsyncTaskException {
                        // A failed translation leaves the post as it was, and onPostExecute still
                        // dismisses the dialog; a later tap on the post tries again.
                        try {
                            // A new Translate service is built with the key from resources on
                            // every translation, and it replaces the translate field.
                            TranslateOptions options = TranslateOptions.newBuilder()
                                    .setApiKey(getString(R.string.translate_api_key))
                                    .build();
                            translate = options.getService();

                            // The post's trimmed description is translated into English. Both the
                            // translated text and the isPostDescTranslated flag are stored on the
                            // post for the adapter to show.
                            final Translation translation =
                                    translate.translate(postList.get(adapterPosition).description.trim(),
                                            Translate.TranslateOption.targetLanguage("en"));
                            textViewHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("translatedText>>", translation.getTranslatedText());
                                    postList.get(adapterPosition).isPostDescTranslated = true;
                                    postList.get(adapterPosition).translatedText = translation.getTranslatedText();


                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            lastTranslatedPos = -1;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // On the main thread the loader is closed and only the tapped row is
                        // redrawn.
                        pDialog.dismiss();
                        homeFeedAdapter.notifyItemChanged(adapterPosition);
                        super.onPostExecute(aVoid);
                    }
                }.execute();
            }
        } else {
            getHomeActivity().showSnackBar(getActivity(), getString(R.string.no_internet_available));
        }

    }

    // Hide the views
    private void hideViews() {
        ((HomeActivity) getActivity()).toolbar.animate().translationY(-((HomeActivity) getActivity()).toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        // The button slides down by its height plus its bottom margin so that it leaves the screen
        // fully. For example, a height of 56 and a margin of 16 move it 72 pixels.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) postStatusFab.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;
        postStatusFab.animate().translationY(postStatusFab.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    // Show the views
    private void showViews() {
        ((HomeActivity) getActivity()).toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        postStatusFab.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    public void openLink(String urlLink) {
        // Clearing the opened post keeps onResume from refetching a post when the user comes back
        // from the link.
        clickedPostId = -1;
        shareId = "";
        // Links that contain urlToCheckWhileClicking open in the in-app web view fragment. Any
        // other link is handed to the activity's openBrowser.
        if (urlLink.contains(BundleKey.urlToCheckWhileClicking)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", urlLink);
            Fragment fragment = new SharedDataWebviewFragment();
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        } else {
            getHomeActivity().openBrowser(urlLink);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.postStatusFab:
                // The post screen gets this fragment as its NewJobAddedInterface, so it can call
                // isJobAdded when a post is saved.
                Fragment postStatusFragment = new PostStatusFragment(this);
                getHomeActivity().openFragment(R.id.homeContainerFl, postStatusFragment);

                break;
        }

    }

    @Override
    public void isJobAdded(boolean isJobAdded) {
            // The flag is stored even when it is false. When it is true, page 0 is requested and
            // postList is emptied, so the reply is not appended to the old rows.
            this.isJobAdded = isJobAdded;
            if (isJobAdded) {
              getAllPostsApi(searchBy, 0);
              postList.clear();
                Log.e("jobAdded>>>>", "true");
            }
    }


    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        // Runs only when the fragment's arguments carry FromNotificationClick.
        if (bundle != null && bundle.containsKey("FromNotificationClick")) {
            // This runs once, for the notification the fragment was created with.
            bundle.remove("FromNotificationClick");
            // Hands the activity's current intent to its onNewIntent again, then drops the
            // wish_text extra from that intent.
            getHomeActivity().onNewIntent(getHomeActivity().getIntent());
            getHomeActivity().getIntent().removeExtra("wish_text");
        }
    }

    @Override
    public void onSuccess(Call call, Object response) {
        Gson gson = new Gson();
        // Each branch below is a separate if, chosen by comparing the finished Call by reference
        // with the field saved when its request was sent.
        if (call == getAllPostsCall) {
            // The reply is parsed from its toString text into the shared response type, and the
            // page's posts are appended to whatever postList already holds.
            GetAllPostsListResponse getAllPostsListResponse = gson.fromJson(response.toString(), GetAllPostsListResponse.class);
            isLoading = false;
            // A page shorter than PAGE_SIZE ends paging until the next load of page 0.
            if (getAllPostsListResponse.posts.size() < Constants.PAGE_SIZE) {
                isLastPage = true;
            }
            postList.addAll(getAllPostsListResponse.posts);
            // An empty list after the append swaps the RecyclerView for the empty-state view with
            // the no-posts text.
            if (postList.size() > 0) {
                emptyView.setVisibility(View.GONE);
                homeFeedRv.setVisibility(View.VISIBLE);
                homeFeedAdapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                homeFeedRv.setVisibility(View.GONE);
            }
            homeFeedAdapter.notifyDataSetChanged();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // 500 ms after the first list load, the activity's intent is replayed if this fragment
            // was opened for a notification.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getDataFromBundle();
                }
            }, 500);

        }
        if (call == getSinglePostDataCall) {
            GetAllPostsListResponse singlePostResponse = null;
            try {
                Log.e("singlePostResponse<<", response.toString());
                // A reply that fails to parse is caught below and leaves the list as it was.
                singlePostResponse = gson.fromJson(response.toString(), GetAllPostsListResponse.class);
                // The single-post refresh replaces or removes the item at scrolledPosition, the
                // index saved when the post was opened. Status 0 drops the post and clears
                // clickedPostId so onResume stops refetching it.
                if (singlePostResponse.status == 0 ) {
                    clickedPostId = -1;
                    shareId = "";
                    // For example, after opening the post at index 4, status 0 removes row 4 and
                    // non-zero status replaces row 4 with the fresh post.
                    postList.remove(scrolledPosition);
                } else {
                    postList.set(scrolledPosition, singlePostResponse.post);
                }
                homeFeedAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (call == addLikeToPostCall) {
            // The local count moves by one in the direction that was sent, rather than being read
            // from the reply. For example, a post with 7 likes shows 8 after a successful like.
            if (lastLikedStatus.equalsIgnoreCase("1")) {
                postList.get(lastLikedPosition).postlike = 1;
                postList.get(lastLikedPosition).totalLikes = postList.get(lastLikedPosition).totalLikes + 1;
            } else {
                postList.get(lastLikedPosition).postlike = 0;
                postList.get(lastLikedPosition).totalLikes = postList.get(lastLikedPosition).totalLikes - 1;
            }
            homeFeedAdapter.notifyDataSetChanged();
        }
        if (call == getUserProfileCall) {
            UserDataResponse userDataResponse = gson.fromJson(response.toString(), UserDataResponse.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_data", userDataResponse.data);
            getHomeActivity().openUserProfileFragment(bundle);
        }
        if (call == getSharePost) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // The server's message is shown in a one-button dialog. Its OK button reloads page
                // 0 and empties the list so the shared post can appear.
                getHomeActivity().oneButtonDialog(getActivity(), jsonObject.optString("message"), "ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        getAllPostsApi(searchBy, 0);
                        postList.clear();
                        homeFeedAdapter.notifyDataSetChanged();
                    }
                }).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Call call, String error, ApiResponse apiResponse) {
        // apiHitAndHandle has shown the error. A failed page is asked for again on the next
        // scroll, and a failed refresh stops its spinner.
        if (call == getAllPostsCall) {
            // For example, if page 3 fails, pageNo goes back to 2 and the next scroll asks for
            // page 3 again. A failed page 0 stays at 0.
            if (pageNo > 0) {
                pageNo--;
            }
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
