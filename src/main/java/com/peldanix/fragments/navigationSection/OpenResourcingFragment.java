/*
 * Shows a paged, searchable feed of posts limited to one tag, and lets the user like, comment on,
 * share, translate and open them. Loading goes through getAllPostsApi or its pull-to-refresh
 * variant. These send the encoded tag, an encoded search string and a page number. onSuccess
 * appends each page to postList, which the adapter displays, and sets isLastPage when a page comes
 * back short. The scroll listener asks for the next page, while search, closing search, pull to
 * refresh and a finished share start again at page 0 with an emptied list. Row clicks arrive from
 * the adapter through the public methods, and each response is matched to its request by comparing
 * the call with the field that issued it.
 */
package com.peldanix.fragments.navigationSection;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import com.peldanix.fragments.HomeFeedDetailFragment;
import com.peldanix.fragments.PostCommentsFragment;
import com.peldanix.fragments.PostLikesAndMembersFragment;
import com.peldanix.fragments.SharedDataWebviewFragment;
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

/*----------------------------------------------- Open ResourcingFragment Class -----------------------------------------------*/

public class OpenResourcingFragment extends BaseFragment implements View.OnClickListener, ApiResponse {

    // Objects Initialization

    private View rootView;
    private RecyclerView homeFeedRv;
    private HomeFeedAdapter homeFeedAdapter;
    /**
     * Each field keeps the most recent request of its kind, and onSuccess and onError identify
     * responses by comparing against these references, so a reply to an older, overwritten call of
     * the same kind matches none of them.
     */
    private Call getSinglePostDataCall, getAllPostsCall, getUserProfileCall, addLikeToPostCall, getSharePost;
    private LinearLayoutManagerWrapper linearLayoutManager;
    /**
     * Rows shown by the adapter. It is the same list instance handed to HomeFeedAdapter, so it is
     * only cleared and appended to, never replaced, and every change is followed by a notify call.
     */
    public List<GetAllPostsListResponse.Post> postList = new ArrayList<>();
    /**
     * When this list is not empty, the click handlers read post and user ids from it at the
     * clicked position instead of from postList.
     */
    List<GetAllPostsListResponse.Post> temp = new ArrayList<>();
    /**
     * lastLikedPosition and lastLikedStatus carry the row and the requested state from
     * setPostLikeClick to onSuccess. A second tap before the first reply arrives overwrites both.
     */
    private int lastLikedPosition;
    private String lastLikedStatus = "";
    /**
     * Row whose text was last translated, or -1. translationClick skips a tap on this same row,
     * and a page-0 load or a failed translation resets it so that the row can be translated again.
     */
    private int lastTranslatedPos = -1;
    private Translate translate;
    private ProgressDialog pDialog;
    /**
     * selectedTags holds the Base64 form of getDataForParticularTag, built in initViews and sent
     * with every feed request.
     */
    public String selectedTags = "", shareId = "";
    public String getDataForParticularTag = "open resourcing";

    private LinearLayout emptyView;
    /**
     * pageNo is the last page requested, counting from 0. scrolledPosition is the adapter row last
     * acted on, and setCommentCount writes to that row.
     */
    public int scrolledPosition = 0, pageNo = 0, clickedPostId = -1;
    private String searchBy = "";
    /**
     * isLoading blocks further page requests until a reply or error arrives, and isLastPage stops
     * paging after a short page.
     */
    public boolean isLastPage = false, isLoading = false, isScrolled = false, isJobAdded = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    private EditText searchEditText;

    /**
     * @param inflater           -> defines layouts
     * @param container          -> Group of views
     * @param savedInstanceState -> data handler between fragment and activity
     * @return -> views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only once per fragment instance, so returning from
        // the back stack reuses the same view and list without fetching again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_feed, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * @param view               -> root view
     * @param savedInstanceState -> data handler between fragment and activity
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Unlike initViews, this runs on every view creation, so the toolbar title and icon are
        // set again whenever the screen returns.
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
    }


    /**
     * initialize tool bar
     */
    private void initToolbar() {
        getHomeActivity().toolbar.setTitle(getString(R.string.open_resourcing));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
    }

    /**
     * @param view -> root view
     */
    private void initViews(View view) {

        // Setting view objects
        homeFeedRv = view.findViewById(R.id.homeFeedRv);
        // The post button from the shared feed layout is hidden further down, because this screen
        // does not create posts.
        RelativeLayout postStatusFab = view.findViewById(R.id.postStatusFab);
        emptyView = view.findViewById(R.id.emptyView);
        TextView emptyTv = view.findViewById(R.id.emptyTv);
        emptyTv.setText(getString(R.string.no_post_found));
        swipeRefreshLayout = view.findViewById(R.id.swipeToRefreshLay);

        // The tag is sent Base64-encoded from its UTF-8 bytes, and the same encoding is used for
        // search text in onQueryTextSubmit.
        try {
            byte[] encodeValue = getDataForParticularTag.getBytes("UTF-8");
            selectedTags = Base64.encodeToString(encodeValue, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // prepareData has to run before the first request, because onSuccess calls homeFeedAdapter
        // and the empty view that it sets up.
        prepareData(); // prepare data
        getAllPostsApi(searchBy,pageNo);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.appColor));
        postStatusFab.setVisibility(View.GONE);

        // Hide key board on touch
        homeFeedRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the RecyclerView still handle the touch for scrolling,
                // while the keyboard opened by the search field is closed.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * hit getAllPosts api
     */
    private void getAllPostsApi(String searchBy, int pageNo) {
        // A load of page 0 starts the list over, and with it paging and the translated row.
        if (pageNo == 0) {
            this.pageNo = 0;
            isLastPage = false;
            lastTranslatedPos = -1;
        }
        // The request is sent with the loading indicator. Its reply is handled in onSuccess, which
        // appends to postList rather than replacing it, so callers that start over clear the list
        // themselves.
        getAllPostsCall = getHomeActivity().apiInterface.getAllPostsApi(selectedTags, searchBy, pageNo, true);
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllPostsCall, OpenResourcingFragment.this);
    }

    /**
     * hit getAllPosts api for pull to refresh
     */
    private void getAllPostsApiWithoutLoader(String searchBy,int pageNo) {
        // Starts over as getAllPostsApi does.
        if (pageNo == 0) {
            this.pageNo = 0;
            isLastPage = false;
            lastTranslatedPos = -1;
        }
        // The list is emptied here, before the request, because onSuccess only appends. Without
        // this, a refresh would show the old rows followed by the new page.
        postList.clear();
        homeFeedAdapter.notifyDataSetChanged();
        getAllPostsCall = getHomeActivity().apiInterface.getAllPostsApi(selectedTags, searchBy, pageNo, true);
        // The extra false argument separates this call from getAllPostsApi's. The swipe spinner
        // started by the gesture is stopped in onSuccess or onError.
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllPostsCall, false, OpenResourcingFragment.this);
    }

    /**
     * initialize objects and methods
     */
    private void prepareData() {
        // A vertical layout manager is kept in a field because the pagination listener reads its
        // child count, item count and first visible position.
        linearLayoutManager = new LinearLayoutManagerWrapper(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        homeFeedRv.setLayoutManager(linearLayoutManager);

        // Pagination
        homeFeedRv.addOnScrollListener(recyclerViewOnScrollListener);
        // Setting recycle adapter
        homeFeedAdapter = new HomeFeedAdapter(getHomeActivity(), getHomeActivity(), homeFeedRv, postList, translate, OpenResourcingFragment.this);
        // The feed adapter is wrapped so rows scale in over 1000 ms with a slight overshoot, and
        // setFirstOnly limits the animation to each row's first appearance.
        ScaleInAnimationAdapter scaleInAdapter = new ScaleInAnimationAdapter(homeFeedAdapter);
        scaleInAdapter.setDuration(1000);
        scaleInAdapter.setFirstOnly(true);
        scaleInAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        homeFeedAdapter.setHasStableIds(true);
        homeFeedRv.setAdapter(scaleInAdapter);

        // The scroll position is restored only when the list already holds rows.
        if (postList.size() > 0) {
            homeFeedRv.scrollToPosition(scrolledPosition);
        }

        // A second scroll listener that slides the toolbar out of view when the feed is scrolled
        // one way and back when it is scrolled the other.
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

        /**
         * Pull to refresh code
         */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh resets the remembered row and reloads from page 0 using the
                // current search string.
                scrolledPosition = 0;
                getAllPostsApiWithoutLoader(searchBy,0);
            }
        });
    }

    /**
     * On pause fragment
     */
    @Override
    public void onPause() {
        super.onPause();
        // The search string is reset, and the toolbar is moved back to its resting place so that
        // the hiding scroll listener does not leave it off screen on the next screen.
        searchBy = "";
        getHomeActivity().toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    /**
     * on destroy from screen
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getHomeActivity().toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    /**
     * on Start
     */
    @Override
    public void onStart() {
        super.onStart();
        // This opts the fragment into the options menu, which leads to onCreateOptionsMenu and
        // with it the search view.
        setHasOptionsMenu(true);
    }

    /**
     * Creating menu
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.open_resourcing, menu);
        MenuItem mSearch = menu.findItem(R.id.action_search);
        SearchView mSearchView = (SearchView) mSearch.getActionView();
        mSearchView.setLayoutParams(new ActionBar.LayoutParams(Gravity.START));
        // The search view's inner text field and close button are looked up by id so that their
        // colours, hint and icon can be styled. The text field is also kept for the
        // keyboard-hiding touch listener.
        searchEditText = mSearchView.findViewById(R.id.search_src_text);
        ImageView searchClose = mSearchView.findViewById(R.id.search_close_btn);
        searchEditText.setTextColor(getResources().getColor(R.color.textColor));
        searchEditText.setHintTextColor(getResources().getColor(R.color.editTextHintColor));
        searchEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        searchEditText.setHint(getString(R.string.search_with_name));
        searchClose.setImageResource(R.drawable.ic_close_grey_24dp);
        hideAndVisibleOtherIconOnSearchViewOpens(mSearchView, mSearch);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is encoded the same way as the tag. The list is cleared and paging
                // restarts at page 0 so that the results replace the current feed instead of being
                // appended to it.
                try {
                    byte[] data = query.getBytes("UTF-8");
                    searchBy = Base64.encodeToString(data, Base64.DEFAULT);
                    pageNo = 0;
                    postList.clear();
                    homeFeedAdapter.notifyDataSetChanged();
                    getAllPostsApi(searchBy,pageNo);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Returning true marks the submit as handled here. Typing alone does nothing,
                // because onQueryTextChange returns false, so a search is sent only on submit.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * hide and unhide other icons on searchViewOpens
     * @param searchView
     * @param menuItem
     */
    private void hideAndVisibleOtherIconOnSearchViewOpens(SearchView searchView, MenuItem menuItem) {
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search drops the query, unblocks paging and reloads the unfiltered
                // feed from page 0. Returning true lets the action view collapse.
                searchBy = "";
                pageNo = 0;
                isLoading=false;
                isLastPage=false;
                postList.clear();
                homeFeedAdapter.notifyDataSetChanged();
                getAllPostsApi(searchBy, pageNo);
                return true;
            }
        });
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // A page is requested when the last row is visible. For example, with 20 rows loaded,
            // 5 on screen and the first visible at 15, 5 + 15 = 20 >= 20 asks for page pageNo + 1.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            // isLoading prevents a second request while one is in flight, since onScrolled fires
            // many times during one fling.
            if (!isLoading && !isLastPage) {
                // firstVisibleItemPosition is -1 when no row is laid out, and that case is
                // excluded here. Requiring at least Constants.PAGE_SIZE rows stops paging when the
                // first page was already short.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= Constants.PAGE_SIZE) {
                    // pageNo is advanced before the request. If the request fails, onError moves
                    // it back.
                    pageNo = pageNo + 1;
                    isLoading = true;
                    isScrolled = true;
                    getAllPostsApi(searchBy,pageNo);
                }
            }
        }
    };


    /**
     * Adapter Interface Methods
     */

    /**
     * @param adapterPosition -> return item Position
     */
    public void itemClick(int adapterPosition) {
        // The row position, post id and share id are recorded before opening the detail screen,
        // and the detail screen receives the position, the post id and the author's id.
        scrolledPosition = adapterPosition;
        isJobAdded = false;
        clickedPostId = postList.get(adapterPosition).id;
        shareId = postList.get(adapterPosition).share_id;
        Bundle bundle = new Bundle();
        Fragment fragment = new HomeFeedDetailFragment();
        bundle.putString("from", "feed_screen");
        bundle.putInt("position", adapterPosition);

        // When temp holds rows, the ids come from temp at the same position; otherwise they come
        // from postList.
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

    /**
     * Open comments screen
     *
     * @param adapterPosition -> click item position
     */
    public void commentsClick(int adapterPosition) {
        // The position stored here is the row that setCommentCount later updates, when the
        // comments screen reports back through the fragment passed to it.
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
        scrolledPosition = adapterPosition;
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


    /**
     * Method to open fragment on user profile
     *
     * @param adapterPosition -> clicked position
     */
    public void userImageClick(int adapterPosition, int share) {
        // When share is 1, the profile opened belongs to shareUserDetail; for any other value it
        // belongs to the post's userId.
        scrolledPosition = adapterPosition;
        isJobAdded = false;
        clickedPostId = postList.get(adapterPosition).id;
        shareId = postList.get(adapterPosition).share_id;
        if (temp.size() == 0) {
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

    /**
     * Method to open user profile
     *
     * @param userId -> int
     */
    private void openUserProfile(int userId) {
        // The profile screen receives only the user id, with "comments" as its origin key.
        Bundle bundle = new Bundle();
        bundle.putString("from", "comments");
        bundle.putInt("userId", userId);
        getHomeActivity().openUserProfileFragment(bundle);
    }

    /**
     * Method used to add like on post
     *
     * @param adapterPosition -> Position
     * @param likeCount       -> View
     */
    public void setPostLikeClick(int adapterPosition, View likeCount) {
        // The request asks for the opposite of the row's current state: postlike 0 sends "1" and
        // anything else sends "0". The row itself is changed only when onSuccess runs.
        lastLikedPosition = adapterPosition;
        if (postList.get(adapterPosition).postlike == 0) {
            lastLikedStatus = "1";
            addLikeToPostCall = getHomeActivity().apiInterface.addLikeToPostApi(String
                    .valueOf(postList.get(adapterPosition).id), "1");
        } else {
            lastLikedStatus = "0";
            addLikeToPostCall = getHomeActivity().apiInterface.addLikeToPostApi(String
                    .valueOf(postList.get(adapterPosition).id), "0");
        }
        getHomeActivity().apiHitAndHandle.makeApiCall(addLikeToPostCall, OpenResourcingFragment.this);
    }

    /**
     * Replaces the comment total on the remembered row and redraws only that row.
     */
    public void setCommentCount(int commentCount) {
        // This relies on scrolledPosition still pointing at the row that opened the comments
        // screen, because commentsClick stores it before navigating.
        postList.get(scrolledPosition).totalComments = commentCount;
        homeFeedAdapter.notifyItemChanged(scrolledPosition);
    }

    /**
     * open share dialog
     *
     * @param adapterPosition
     */
    public void shareDialog(int adapterPosition) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = dialogBuilder.create();
        // The dialog uses a custom layout with a description field and a share text button. It can
        // be cancelled by tapping outside.
        final View view = getLayoutInflater().inflate(R.layout.dialog_share_edit, null);
        alertDialog.setView(view);
        alertDialog.setCancelable(true);

        final EditText descEdt = view.findViewById(R.id.descEdt);
        TextView shareText = view.findViewById(R.id.shareText);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only description shows a snackbar and keeps the dialog
                // open. Otherwise the dialog closes and the trimmed text is sent with the post id.
                if (TextUtils.isEmpty(descEdt.getText().toString().trim())) {
                    getHomeActivity().showSnackBarDialog(view, getActivity(), getString(R.string.Please_enter_desc));
                } else {
                    alertDialog.dismiss();
                    openSharePostDialog(postList.get(adapterPosition).id, descEdt.getText().toString().trim());
                }
            }
        });
        alertDialog.show();
    }

    /**
     * open share post api
     *
     * @param id post id
     */
    private void openSharePostDialog(int id, String description) {
        // The reply is handled in onSuccess, which shows the server message and, once it is
        // confirmed, reloads the feed.
        getSharePost = getHomeActivity().apiInterface.sharePostApi(String.valueOf(id),
                description);
        getHomeActivity().apiHitAndHandle.makeApiCall(getSharePost, OpenResourcingFragment.this);
    }


    /**
     * This listener is specific for Translation.
     *
     * @param adapterPosition
     */
    public void translationClick(int adapterPosition, TextView textView) {
        // Without a connection only a snackbar is shown and lastTranslatedPos is left unchanged.
        if (getHomeActivity().checkInternetConnection()) {
            // Tapping the row that was last translated does nothing. lastTranslatedPos is set
            // before the work starts, so repeated taps during a translation are ignored as well.
            if (lastTranslatedPos != adapterPosition) {
                lastTranslatedPos = adapterPosition;
                // The Handler is created on the calling UI thread, so the Runnable posted from
                // doInBackground updates the TextView on that thread.
                final Handler textViewHandler = new Handler();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        // A non-cancellable progress dialog blocks the screen until onPostExecute
                        // dismisses it.
                        pDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        pDialog.setMessage("Loading...");
                        pDialog.setCancelable(false);
                        pDialog.show();
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) throws AsyncTaskException {
                        // A failed translation, or a fragment detached meanwhile, leaves the text as
                        // it was, and onPostExecute still dismisses the dialog; a later tap tries again.
                        try {
                            // A new Translate service is built from the key resource on each
                            // translation and stored in the field. The post's trimmed description
                            // is translated into English.
                            TranslateOptions options = TranslateOptions.newBuilder().setApiKey(getString(R.string.translate_api_key)).build();
                            translate = options.getService();
                            final Translation translation =
                                    translate.translate(
                                            postList.get(adapterPosition).description.trim(),
                                            Translate.TranslateOption.targetLanguage("en"));
                            textViewHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("translatedText>>", translation.getTranslatedText());
                                    // The translated text is parsed as HTML, using the compact
                                    // mode on API level N and above and the older single-argument
                                    // form below that.
                                    textView.setTextColor(getResources().getColor(R.color.textColor));
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        textView.setText(Html.fromHtml(translation.getTranslatedText(), Html.FROM_HTML_MODE_COMPACT));
                                    } else {
                                        textView.setText(Html.fromHtml(translation.getTranslatedText()));
                                    }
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
                        // This runs whether or not the translation succeeded, because
                        // doInBackground catches every exception.
                        pDialog.dismiss();
                        super.onPostExecute(aVoid);
                    }
                }.execute();
            }
        } else {
            getHomeActivity().showSnackBar(getActivity(), getString(R.string.no_internet_available));
        }
    }


    /**
     * show hide toolbar
     */
    private void hideViews() {
        ((HomeActivity) getActivity()).toolbar.animate().translationY(-((HomeActivity)
                getActivity()).toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Slides the toolbar back to its resting position, mirroring hideViews, which moves it up by
     * its own height.
     */
    private void showViews() {
        ((HomeActivity) getActivity()).toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    /**
     * Open link
     *
     * @param url
     */
    public void openLink(String url) {
        // Following a link clears the remembered post id and share id, unlike the row click
        // handlers, which set them.
        clickedPostId = -1;
        shareId = "";
        // Links that contain BundleKey.urlToCheckWhileClicking open in the in-app web view screen,
        // and any other link opens in the external browser.
        if (url.contains(BundleKey.urlToCheckWhileClicking)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Fragment fragment = new SharedDataWebviewFragment();
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        } else {
            getHomeActivity().openBrowser(url);
        }
    }

    /**
     * Click Methods
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }


    /**
     * Api Response
     */
    @Override
    public void onSuccess(Call call, Object object) {
        Gson gson = new Gson();
        GetAllPostsListResponse getAllPostsList;
        UserDataResponse userDataResponse;
        // Only the current page request matches here. isLoading is cleared and, when fewer than
        // Constants.PAGE_SIZE posts arrive, no more pages are requested.
        if (call == getAllPostsCall) {
            getAllPostsList = gson.fromJson(object.toString(), GetAllPostsListResponse.class);
            isLoading = false;
            if (getAllPostsList.posts.size() < Constants.PAGE_SIZE) {
                isLastPage = true;
            }
            postList.addAll(getAllPostsList.posts);
            // The empty view is shown only when the combined list is still empty after this page,
            // so a short or empty later page leaves the existing rows visible.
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
        }
        if (call == addLikeToPostCall) {
            // The row is updated from the state that was requested, not from the reply. For
            // example, a row with 5 likes and postlike 0 becomes postlike 1 with 6 likes.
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
            // The user data from the reply is passed whole to the profile screen, unlike
            // openUserProfile, which passes only an id.
            userDataResponse = gson.fromJson(object.toString(), UserDataResponse.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_data", userDataResponse.data);
            getHomeActivity().openUserProfileFragment(bundle);
        }
        if (call == getSharePost) {
            try {
                // The server's "message" field is shown in a one-button dialog. Pressing ok asks
                // for page 0 again and empties the current list.
                JSONObject jsonObject = new JSONObject(object.toString());
                getHomeActivity().oneButtonDialog(getActivity(), jsonObject.optString("message"), "ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getAllPostsApi(searchBy,0);
                        postList.clear();
                        homeFeedAdapter.notifyDataSetChanged();
                    }
                }).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param call
     * @param errorMessage
     * @param apiResponse
     */
    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {
        // apiHitAndHandle has shown the error. A failed page is asked for again on the next
        // scroll, and a failed refresh stops its spinner.
        if (call == getAllPostsCall) {
            // A failed page gives its number back. For example, if page 3 fails, pageNo returns to
            // 2 and the next scroll to the end requests 3 again. A failed page 0 stays at 0.
            if (pageNo > 0) {
                pageNo--;
            }
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
