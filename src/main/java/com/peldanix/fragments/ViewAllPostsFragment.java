/*
 * Shows a user's posts in a three-column grid, loads more pages as the user scrolls to the end,
 * and opens a post's detail screen when tapped. The root view is inflated once and kept for reuse.
 * Because onPause clears the arguments, a later onViewCreated takes the else branch of
 * getDataFromBundle, which removes the opened post if Constants.IS_POST_DELETED is set. Paging
 * runs from the scroll listener, which raises pageNo and sets isLoading, and the getAllPostsCall
 * branches of onSuccess and onError clear that flag. Taps go from itemClick to postClick, and the
 * detail response opens HomeFeedDetailFragment.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetPostDeatilResponse;
import com.peldanix.PojoResponse.GetUserAllPostsResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.ViewAllPostsAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.Constants;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ViewAllPostsFragment extends BaseFragment implements ApiResponse {

    private RecyclerView viewAllPostsRv;
    private ViewAllPostsAdapter viewAllPostsAdapter;
    private List<UserDataResponse.Post> getPostList = new ArrayList<>();
    private Call getPostDetailCall, getAllPostsCall;
    private LinearLayout emptyView;
    /**
     * Holds a GridLayoutManager, a subclass of LinearLayoutManager, so the scroll listener's
     * counting calls work on the grid.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * The posts from the arguments count as page 1, so the first fetch triggered by scrolling asks
     * for page 2.
     */
    private int pageNo = 1;
    /**
     * isLastPage is set once a page comes back short and is never cleared, which stops any further
     * fetches.
     */
    private boolean isLastPage = false, isLoading = false;
    /**
     * Defaults to 0 when the arguments have no "userId".
     */
    private int userId = 0;
    /**
     * A boxed Integer, so null means no post has been opened yet and nothing is removed when the
     * view returns.
     */
    private Integer postPosition;
    private View rootView;
    private Bundle bundle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the fragment comes back from the back stack, the kept view is returned and
        // initViews does not run again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_view_all_posts, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs each time the view is attached, including when the user comes back from the detail
        // screen.
        getDataFromBundle();
    }

    private void getDataFromBundle() {
        bundle = getArguments();
        if (bundle != null) {

            userId = bundle.getInt("userId", 0);
            // Replaces the starting empty list, and setAdapter then gives this new list to the
            // adapter.
            getPostList = (List<UserDataResponse.Post>) bundle.getSerializable("posts");
            setAdapter();
        } else if (postPosition != null && Constants.IS_POST_DELETED) {
            // Removes by object, looking it up at the position that itemClick stored.
            getPostList.remove(getPostList.get(postPosition));
            viewAllPostsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setTitle(getString(R.string.posts));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing both stops the next onViewCreated from rebuilding the grid from the original
        // posts and losing the pages loaded since.
        bundle = null;
        this.setArguments(null);
    }

    private void initViews(View view) {
        viewAllPostsRv = view.findViewById(R.id.viewAllPostsRv);
        emptyView = view.findViewById(R.id.emptyView);
        linearLayoutManager = new GridLayoutManager(getHomeActivity(), 3);
        viewAllPostsRv.setLayoutManager(linearLayoutManager);
    }

    private void setAdapter() {
        if (getPostList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            viewAllPostsRv.setVisibility(View.VISIBLE);
            // The listener is attached only when there are posts, so an empty first list never
            // pages.
            viewAllPostsRv.addOnScrollListener(recyclerViewOnScrollListener);
            viewAllPostsAdapter = new ViewAllPostsAdapter(getHomeActivity(), getPostList, ViewAllPostsFragment.this);
            viewAllPostsRv.setAdapter(viewAllPostsAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            viewAllPostsRv.setVisibility(View.GONE);
        }
    }

    public void postClick(int adapterPosition) {
        getPostDetailCall = getHomeActivity().apiInterface.getPostDetailApi(getPostList.get(adapterPosition).id);
        getHomeActivity().apiHitAndHandle.makeApiCall(getPostDetailCall, this);
    }

    private void getUsersAllPostsApi(int userId, int pageNo) {
        getAllPostsCall = getHomeActivity().apiInterface.getUsersAllPostsApi(userId, pageNo);
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllPostsCall, this);
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                // Example: 12 visible children, first visible position 18 and 30 items gives 12 +
                // 18 = 30 >= 30, which is the end of the list; a fetch starts if 30 is at least
                // PAGE_SIZE_FOR_POSTS.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= Constants.PAGE_SIZE_FOR_POSTS) {
                    pageNo += 1;
                    // This is set before the call so later scroll events don't request the same
                    // page again; onSuccess clears it, and onError also steps pageNo back.
                    isLoading = true;
                    getUsersAllPostsApi(userId, pageNo);
                }
            }
        }
    };

    public void itemClick(int adapterPosition) {
        // Saved so that getDataFromBundle can remove this post if it was deleted on the detail
        // screen.
        postPosition = adapterPosition;
        postClick(adapterPosition);
    }

    @Override
    public void onSuccess(Call call, Object object) {

        Gson gson = new Gson();
        if (call == getPostDetailCall) {
            GetPostDeatilResponse getPostDeatilResponse = gson.fromJson(object.toString(), GetPostDeatilResponse.class);
            Bundle bundle = new Bundle();
            // "from" set to "profile" is passed to the detail fragment together with the post
            // data.
            bundle.putString("from", "profile");
            bundle.putSerializable("postData", getPostDeatilResponse.data);
            Fragment fragment = new HomeFeedDetailFragment();
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        }

        if (call == getAllPostsCall) {
            GetUserAllPostsResponse getUserAllPostsResponse = gson.fromJson(object.toString(), GetUserAllPostsResponse.class);
            isLoading = false;

            // Any page shorter than PAGE_SIZE_FOR_POSTS, including an empty one, marks the end of
            // the posts.
            if (getUserAllPostsResponse.posts.size() < Constants.PAGE_SIZE_FOR_POSTS) {
                isLastPage = true;
            }

            // Appends to the same list the adapter holds, so one notify shows the new rows below
            // the old ones.
            getPostList.addAll(getUserAllPostsResponse.posts);
            viewAllPostsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Call call, String error, ApiResponse apiResponse) {
        // A page that failed is asked for again on the next scroll.
        if (call == getAllPostsCall) {
            isLoading = false;
            pageNo -= 1;
        }
    }
}
