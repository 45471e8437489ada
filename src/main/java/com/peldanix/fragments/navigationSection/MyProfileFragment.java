/*
 * Shows the signed-in user's profile screen: personal details, company names, tags, posts and a
 * strip of friend images, and sends taps to other screens. The first view creation paints from the
 * user model that the home activity holds locally. Each onViewCreated then asks for the profile
 * again by the stored userId, and onSuccess repaints every section from the reply. The four Call
 * fields are shared state: onSuccess tells replies apart by comparing the incoming call with the
 * one last stored, so each request must be stored in its field before it is sent. Adapters call
 * back into the public click methods with a list position, which indexes into userDataResponse.
 */
package com.peldanix.fragments.navigationSection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.PojoResponse.GetPostDeatilResponse;
import com.peldanix.PojoResponse.GetUserAllPostsResponse;
import com.peldanix.PojoResponse.Tag;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.SelectedTagsChipAdapter;
import com.peldanix.adapters.UserOverlappingImagesListAdapter;
import com.peldanix.adapters.UserPostsStatusAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.Constants;
import com.peldanix.common.OverlapDecoration;
import com.peldanix.fragments.AddParticipantFragment;
import com.peldanix.fragments.EditProfileFragment;
import com.peldanix.fragments.HomeFeedDetailFragment;
import com.peldanix.fragments.MyFriendsFragment;
import com.peldanix.fragments.PendingFriendRequestsFragment;
import com.peldanix.fragments.ViewAllPostsFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;

public class MyProfileFragment extends BaseFragment implements View.OnClickListener, ApiResponse {
    private View rootView;
    private RecyclerView myPostsRv, myFriendsRv, mySelectedTagsRv;
    private Button editProfileBtn;
    private TextView myNameTv, myCompanyNameTv, myDesignationTv, myPostsCountTv;
    private TextView likesCountsTv, commentsCountsTv, profileDescTv;
    private TextView dobTv, emailIdTv, phoneNumberTv, myLocationTv, calendarDateTv, friendRequestsTv, viewAllPostsTv,
            myAddressTv, myFirendsTv;
    /**
     * Each field holds only the latest request of its kind. onSuccess matches by reference, so a
     * reply to an earlier request that has since been replaced in its field matches no branch and
     * is ignored.
     */
    private Call getUserProfileCall, getPostDetailCall, getAllFriendsCall, getAllPostsCall;
    private RoundedImageView userIv;
    /**
     * This starts as the locally stored model and is replaced by each profile reply. Click
     * handlers and adapter callbacks read positions and ids from whichever copy is current.
     */
    private UserDataResponse userDataResponse;
    private LinearLayout emptyViewPosts, emptyViewFriends, emptyViewTags;

    public MyProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view recreation, such as coming back from another screen. Inflation,
        // view lookup, listener setup and the local fill therefore run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);
            initViews(rootView);
            setLayoutManagerOnFriendsRv();
            // The local model must be non-null with its data, profile, friends, company and tags
            // set. Otherwise the fill below throws a NullPointerException.
            userDataResponse = getHomeActivity().getUserModel(getActivity());
            fillPersonalInfo();
            // The posts and friends lists are not built here. prepareData and prepareMyFriendsData
            // run only after the profile reply.
            prepareSelectedTagsData(userDataResponse.data.tags);

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHomeActivity().toolbar.setVisibility(View.VISIBLE);
        // This runs on every view creation, including when rootView is reused, so the profile is
        // refreshed each time the screen is shown.
        getUserDetailsApi();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
        getHomeActivity().toolbar.setTitle(getString(R.string.profile));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getHomeActivity() != null) {
            // The same toolbar setup as onActivityCreated is repeated on each start, so the icon
            // and title are restored after another screen changes them. The null check guards a
            // start with no home activity.
            getHomeActivity().toolbar.setNavigationIcon(R.mipmap.toggle_grey);
            getHomeActivity().toolbar.setTitle(getString(R.string.profile));
        }
    }

    private void getUserDetailsApi() {
        // The userId is kept as a string in shared preferences. A missing or non-numeric value
        // makes Integer.parseInt throw NumberFormatException before any request is made.
        getUserProfileCall = getHomeActivity().apiInterface.getUserProfileApi(Integer.parseInt(Constants.getSharedFromPrefData(getActivity(), "userId")));
        getHomeActivity().apiHitAndHandle.makeApiCall(getUserProfileCall, this);
    }

    private void initViews(View rootView) {
        myPostsRv = rootView.findViewById(R.id.myPostsRv);
        myFriendsRv = rootView.findViewById(R.id.myFriendsRv);
        // Kept as a local only, because the button needs nothing after its click listener is set.
        RelativeLayout createGroupFab = rootView.findViewById(R.id.createGroupFab);
        mySelectedTagsRv = rootView.findViewById(R.id.mySelectedTagsRv);
        editProfileBtn = rootView.findViewById(R.id.editProfileBtn);
        myNameTv = rootView.findViewById(R.id.userNameTv);
        myCompanyNameTv = rootView.findViewById(R.id.userCompanyTv);
        myDesignationTv = rootView.findViewById(R.id.userDesignationTv);
        myAddressTv = rootView.findViewById(R.id.myAddressTv);
        myPostsCountTv = rootView.findViewById(R.id.userPostCountTv);
        likesCountsTv = rootView.findViewById(R.id.likeCountTv);
        commentsCountsTv = rootView.findViewById(R.id.commentsCountTv);
        profileDescTv = rootView.findViewById(R.id.myProfileDesc);
        dobTv = rootView.findViewById(R.id.dobTv);
        calendarDateTv = rootView.findViewById(R.id.calendarDateTv);
        emailIdTv = rootView.findViewById(R.id.emailIdTv);
        phoneNumberTv = rootView.findViewById(R.id.phoneNumberTv);
        myLocationTv = rootView.findViewById(R.id.locationTv);
        userIv = rootView.findViewById(R.id.userIv);
        friendRequestsTv = rootView.findViewById(R.id.friendRequestsTv);
        viewAllPostsTv = rootView.findViewById(R.id.viewAllPostsTv);
        myFirendsTv = rootView.findViewById(R.id.myFirendsTv);

        emptyViewPosts = rootView.findViewById(R.id.emptyViewPosts);
        emptyViewFriends = rootView.findViewById(R.id.emptyViewFriends);
        emptyViewTags = rootView.findViewById(R.id.emptyViewTags);


        // All four clickable views share onClick, which tells them apart by view id.
        editProfileBtn.setOnClickListener(this);
        friendRequestsTv.setOnClickListener(this);
        viewAllPostsTv.setOnClickListener(this);
        createGroupFab.setOnClickListener(this);

    }

    private void fillPersonalInfo() {
        myNameTv.setText(userDataResponse.data.profile.name);
        // The counts are turned into strings before they are shown as text.
        myPostsCountTv.setText(userDataResponse.data.totalPosts + "");
        likesCountsTv.setText(userDataResponse.data.totalLikes + "");
        commentsCountsTv.setText(userDataResponse.data.totalComments + "");
        profileDescTv.setText(userDataResponse.data.profile.bio);
        calendarDateTv.setText(userDataResponse.data.profile.nameDate);
        dobTv.setText(userDataResponse.data.profile.dob);
        emailIdTv.setText(userDataResponse.data.profile.email);
        phoneNumberTv.setText(userDataResponse.data.profile.phoneNumber);
        myLocationTv.setText(userDataResponse.data.profile.address2);
        // The count is added to the title only when there is at least one friend, for example 4
        // friends gives the my_friends text followed by (4). With zero friends the title is left
        // unchanged.
        if (userDataResponse.data.friends.size() > 0) {
            myFirendsTv.setText(getResources().getString(R.string.my_friends) + "(" + userDataResponse.data.friends.size() + ")");
        }
        try {
            // A null address1 leaves the text unchanged. An empty one shows the address_not_found
            // message instead.
            if (userDataResponse.data.profile.address1 != null) {
                if (userDataResponse.data.profile.address1.equalsIgnoreCase("")) {
                    myAddressTv.setText(getString(R.string.address_not_found));
                } else {
                    myAddressTv.setText(userDataResponse.data.profile.address1);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Company names are joined with the first one prefixed by " @". For example, names A then
        // B give " @A" and then " @A,B". The text is set on each pass, so the last pass shows the
        // full list.
        String companyName = "";
        if (userDataResponse.data.company.size() > 0) {
            for (int i = 0; i < userDataResponse.data.company.size(); i++) {
                if (companyName.length() == 0) {
                    companyName = " @" + userDataResponse.data.company.get(i).name;
                } else {
                    companyName = companyName + "," + userDataResponse.data.company.get(i).name;
                }
                myCompanyNameTv.setText(companyName);
            }
        } else {
            // With no companies the line is hidden. This method never sets it back to visible.
            myCompanyNameTv.setVisibility(View.GONE);
        }
        myDesignationTv.setText(userDataResponse.data.profile.jobtitle);
        getHomeActivity().loadUserImageFromServer(userDataResponse.data.profile.profilePicture, userIv);
    }

    private void prepareSelectedTagsData(List<Tag> tagsList) {
        // The horizontal layout manager is set on each call, for both the local fill and every
        // reply, before the empty check.
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), mySelectedTagsRv).setOrientation(LinearLayoutManager.HORIZONTAL);
        if (tagsList.size() > 0) {
            emptyViewTags.setVisibility(View.GONE);
            mySelectedTagsRv.setVisibility(View.VISIBLE);
            SelectedTagsChipAdapter selectedTagsChipAdapter = new SelectedTagsChipAdapter(getHomeActivity(), tagsList);
            mySelectedTagsRv.setAdapter(selectedTagsChipAdapter);
        } else {
            emptyViewTags.setVisibility(View.VISIBLE);
            mySelectedTagsRv.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from the first view creation. Each addItemDecoration call adds another
     * decoration, so calling this again would stack OverlapDecoration.
     */
    private void setLayoutManagerOnFriendsRv() {
        LinearLayoutManager linearLayoutManager = getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), myFriendsRv);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myFriendsRv.setLayoutManager(linearLayoutManager);
        myFriendsRv.addItemDecoration(new OverlapDecoration());
    }

    private void prepareMyFriendsData() {
        // A new adapter is built over the current friends list on each profile reply. The fragment
        // is passed in so the adapter can call back into it.
        UserOverlappingImagesListAdapter userOverlappingImagesListAdapter = new UserOverlappingImagesListAdapter(getHomeActivity(), userDataResponse.data.friends, this);
        myFriendsRv.setAdapter(userOverlappingImagesListAdapter);
    }

    private void prepareData() {
        LinearLayoutManager linearLayoutManager = getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), myPostsRv);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myPostsRv.setLayoutManager(linearLayoutManager);
        // An empty posts list shows emptyViewPosts in place of the list.
        if (userDataResponse.data.posts.size() > 0) {
            emptyViewPosts.setVisibility(View.GONE);
            myPostsRv.setVisibility(View.VISIBLE);
            UserPostsStatusAdapter userPostsStatusAdapter = new UserPostsStatusAdapter(getHomeActivity(), userDataResponse.data.posts, this);
            myPostsRv.setAdapter(userPostsStatusAdapter);
        } else {
            emptyViewPosts.setVisibility(View.VISIBLE);
            myPostsRv.setVisibility(View.GONE);
        }
        // The link is shown only from three posts upward. For example, 2 posts hide it and 3 posts
        // show it.
        if (userDataResponse.data.posts.size() >= 3) {
            viewAllPostsTv.setVisibility(View.VISIBLE);
        } else {
            viewAllPostsTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.editProfileBtn:
                fragment = new EditProfileFragment();
                getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
                break;

            case R.id.friendRequestsTv:
                fragment = new PendingFriendRequestsFragment();
                getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
                break;

            case R.id.viewAllPostsTv:
                // ViewAllPostsFragment opens only once this request succeeds, in onSuccess.
                getUsersAllPostsApi(userDataResponse.data.profile.id);
                break;

            case R.id.createGroupFab:
                // Without a connection, a toast is shown and no request is made.
                if (getHomeActivity().checkInternetConnection()) {
                    // A friends request is made only when is_group_limit_reached is exactly 1. A
                    // null or any other value shows the group_limit_reached dialog.
                    if (userDataResponse.is_group_limit_reached != null && userDataResponse.is_group_limit_reached == 1) {
                        getAllFriendsListApi();
                    } else {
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

    private void getUsersAllPostsApi(int userId) {
        getAllPostsCall = getHomeActivity().apiInterface.getUsersAllPostsApi(userId, 1);
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllPostsCall, this);
    }

    public void myPostClick(int adapterPosition) {
        // adapterPosition indexes userDataResponse.data.posts, so it must come from the adapter
        // built over that same list.
        getPostDetailApi(userDataResponse.data.posts.get(adapterPosition).id);
    }

    /*Get post details by ID*/
    private void getPostDetailApi(int postId) {
        getPostDetailCall = getHomeActivity().apiInterface.getPostDetailApi(postId);
        getHomeActivity().apiHitAndHandle.makeApiCall(getPostDetailCall, this);
    }

    private void getAllFriendsListApi() {
        getAllFriendsCall = getHomeActivity().apiInterface.getAllFriendsListApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllFriendsCall, this);
    }

    public void moreUsersClick(int adapterPosition) {
        // Every adapter position opens the same friends screen.
        Fragment fragment = new MyFriendsFragment();
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    public void moveToContacts() {
        getHomeActivity().navigateToPosition(6);
    }

    public void userImageClick(int adapterPosition) {
        // The tapped position is not used; every image opens MyFriendsFragment.
        Fragment fragment = new MyFriendsFragment();
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    public void openAddParticipantInGroup(GetMyFriendListResponse getMyFriendListResponse) {
        Bundle bundle = new Bundle();
        // The cast requires the friend list object to be Serializable, or a ClassCastException is
        // thrown here.
        bundle.putSerializable("friend_list", (Serializable) getMyFriendListResponse.data);
        Fragment fragment = new AddParticipantFragment();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    @Override
    public void onSuccess(Call call, Object response) {
        Gson gson = new Gson();
        // The four checks are separate ifs matched by reference, and each reply meets at most one
        // stored call.
        if (call == getUserProfileCall) {
            userDataResponse = gson.fromJson(response.toString(), UserDataResponse.class);
            // The raw reply is saved under user_data before the screen is repainted from the
            // parsed copy.
            Constants.setDataInSharedPref(getHomeActivity(), "user_data", response.toString());
            // Every fill step below reads the newly parsed userDataResponse, so it must be
            // assigned first.
            fillPersonalInfo();
            prepareData();
            prepareMyFriendsData();
            prepareSelectedTagsData(userDataResponse.data.tags);
        }
        if (call == getPostDetailCall) {
            GetPostDeatilResponse getPostDeatilResponse = gson.fromJson(response.toString(), GetPostDeatilResponse.class);
            Bundle bundle = new Bundle();
            Fragment fragment = new HomeFeedDetailFragment();
            // The detail screen receives the marker my_profile under from, along with the parsed
            // post data.
            bundle.putString("from", "my_profile");
            bundle.putSerializable("postData", getPostDeatilResponse.data);
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        }
        if (call == getAllFriendsCall) {
            GetMyFriendListResponse getMyFriendListResponse = gson.fromJson(response.toString(), GetMyFriendListResponse.class);
            openAddParticipantInGroup(getMyFriendListResponse);
        }
        if (call == getAllPostsCall) {
            GetUserAllPostsResponse getUserAllPostsResponse = gson.fromJson(response.toString(), GetUserAllPostsResponse.class);
            Bundle bundle = new Bundle();
            // The profile id comes from the current userDataResponse, not from the posts reply.
            bundle.putInt("userId", userDataResponse.data.profile.id);
            bundle.putSerializable("posts", (Serializable) getUserAllPostsResponse.posts);
            Fragment viewAllPostsFragment = new ViewAllPostsFragment();
            viewAllPostsFragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, viewAllPostsFragment);
        }
    }

    /**
     * Errors are ignored: no message is shown, and the screen keeps whatever was last painted.
     */
    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {

    }
}
