/*
 * Shows a profile screen for the signed-in user or another user. When the fragment is created, the
 * screen is filled from a serialized user object in the arguments. When it is opened from
 * comments, only a user id is read and the layout stays hidden. Every onResume sends a profile
 * request. onSuccess tells the replies apart by comparing the returned Call with the stored call
 * fields, then either redraws the screen or opens another fragment. The friend button's text holds
 * the relationship state: onClick reads it to pick an action, and the replies rewrite it. Status
 * changes go to an optional listener set through callback, tagged with the previous screen's list
 * position.
 */
package com.peldanix.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetChatDetailResponse;
import com.peldanix.PojoResponse.GetPostDeatilResponse;
import com.peldanix.PojoResponse.GetUserAllPostsResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.SelectedTagsChipAdapter;
import com.peldanix.adapters.UserOverlappingImagesListAdapter;
import com.peldanix.adapters.UserPostsStatusAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.Constants;
import com.peldanix.common.OverlapDecoration;
import com.peldanix.interfaces.UserFriendStatusInterface;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * This fragment will show other users/pending requests users profile details
 */
public class UserProfileFragment extends BaseFragment implements View.OnClickListener, ApiResponse {
    /**
     * Cached view hierarchy. onCreateView inflates only while this is null, so the views and the
     * data drawn into them survive when the fragment's view is requested again.
     */
    private View rootView;
    private RecyclerView usersPostsRv, otherUserFriendRv, userSelectedTagsRv;
    private ConstraintLayout profileParentLay;
    private Button messageUserBtn, addFriendBtn;
    private TextView userNameTv, userCompanyNameTv, userDesignationTv, userDobTv,
            userAddressTv, emptyTv, userPostCountsTV, userLikeCountsTv, userPostCommentsCountsTv,
            viewAllPosts, friendRequestsTv, userNameDateTv,friendsTv,selectedTagsTv;
    private RoundedImageView userImage;
    private LinearLayout emptyViewPosts, emptyViewFriends;
    /**
     * Each field holds the latest request of its kind. onSuccess matches replies by reference
     * against these fields, so a reply to a request that has since been replaced by a newer one of
     * the same kind matches nothing.
     */
    private Call getUserProfileDataCall, getPostDetailCall, getChatDetailCall, getAllPostsCall, addFriendRequestCall, unFriendRequestCall, acceptOrRejectRequestCall;
    /**
     * List index of this user on the previous screen, passed unchanged to every friendStatus call
     * so that screen can update that row.
     */
    private Integer selectedUserPositionFromPreviousScreen = -1;
    private UserFriendStatusInterface userFriendStatusInterface;
    /**
     * Set by the dialog buttons just before the accept or reject request is sent: true for accept
     * ("2"), false for reject ("3"). Read when that reply arrives to choose the button text and
     * the reported status.
     */
    private boolean isRequestAcceptedOrRejected = false;
    /**
     * Filled from the arguments during initViews, which runs in the first onCreateView, so it is
     * set before onResume sends it with the profile request.
     */
    private int userId = 0;
    /**
     * Replaced by each profile reply. For the signed-in user, setVisibilitiesOfViews also replaces
     * it with the home activity's stored user model.
     */
    private UserDataResponse.Data userDataResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and the first render happen only on first inflation. A later onCreateView
        // returns the same tree without reading the arguments again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only makes the shared toolbar visible; its icon and title are set in onStart.
        getHomeActivity().toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Registers the listener that receives friend-status changes. If none is set, replies only
     * update this screen.
     */
    public void callback(UserFriendStatusInterface userFriendStatusInterface) {
        this.userFriendStatusInterface = userFriendStatusInterface;
    }

    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Opened from comments: only the id is known, so the whole profile layout is hidden
            // until the profile reply in onSuccess makes it visible again.
            if(bundle.containsKey("from") && bundle.getString("from").equalsIgnoreCase("comments")){
                profileParentLay.setVisibility(View.GONE);
                userId=bundle.getInt("userId");
            }else{
                // Any other caller must pass a "user_data" object. Its profile id becomes userId,
                // and the screen is drawn at once, before the refresh sent from onResume arrives.
                userDataResponse = (UserDataResponse.Data) bundle.getSerializable("user_data");
                if (bundle.containsKey("position")) {
                    selectedUserPositionFromPreviousScreen = bundle.getInt("position");
                }
                userId=userDataResponse.profile.id;
                // Same render order as the profile reply in onSuccess. fillUserInformation runs
                // before setVisibilitiesOfViews because that method may swap in the stored model
                // and redraw the header.
                fillUserInformation();
                prepareData();
                prepareFriendsData();
                prepareSelectedTags();
                setVisibilitiesOfViews();
            }
        }
    }

    private void initViews(View view) {
        usersPostsRv = view.findViewById(R.id.usersPostsRv);
        otherUserFriendRv = view.findViewById(R.id.otherUserFriendsRv);
        userSelectedTagsRv=view.findViewById(R.id.userSelectedTagsRv);
        profileParentLay = view.findViewById(R.id.profileParentLay);
        messageUserBtn = view.findViewById(R.id.messageUserBtn);
        addFriendBtn = view.findViewById(R.id.addFriendBtn);
        userNameTv = view.findViewById(R.id.userNameTv);
        userCompanyNameTv = view.findViewById(R.id.userCompanyTv);
        userDesignationTv = view.findViewById(R.id.userDesignationTv);
        userDobTv = view.findViewById(R.id.userDobTv);
        userNameDateTv=view.findViewById(R.id.userCalendarDateTv);
        userAddressTv = view.findViewById(R.id.userAddressTv);
        emptyTv = view.findViewById(R.id.emptyTv);
        userPostCountsTV = view.findViewById(R.id.userPostCountTv);
        userLikeCountsTv = view.findViewById(R.id.userPostsLikeCountTv);
        userPostCommentsCountsTv = view.findViewById(R.id.commentsCountTv);
        viewAllPosts = view.findViewById(R.id.viewAllPostsTv);
        friendRequestsTv = view.findViewById(R.id.friendRequestsTv);
        emptyViewPosts = view.findViewById(R.id.emptyViewPosts);
        emptyViewFriends = view.findViewById(R.id.emptyViewFriends);
        userImage = view.findViewById(R.id.userImage);
        friendsTv = view.findViewById(R.id.FriendsTv);
        selectedTagsTv = view.findViewById(R.id.selectedTagsTv);
        messageUserBtn.setOnClickListener(this);
        friendRequestsTv.setOnClickListener(this);
        addFriendBtn.setOnClickListener(this);
        viewAllPosts.setOnClickListener(this);
        // The friends list gets its layout manager and overlap decoration once, here. Item
        // decorations add up each time addItemDecoration is called, so this is kept out of
        // prepareFriendsData, which runs on every render. getDataFromBundle comes last because it
        // writes into the views bound above.
        prepareFriendsRvLayoutManager();
        getDataFromBundle();
    }

    @Override
    public void onResume() {
        // Sends the profile request on every resume, the first display included. getUserDetailsApi
        // returns the Call kept for matching the reply in onSuccess.
        getUserData();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        getHomeActivity().toolbar.setTitle(getString(R.string.profile));
    }

    /**
     * Decides which controls to show, in one of three branches: the signed-in user's own profile,
     * a profile whose type is A, C or S, or any other profile.
     */
    private void setVisibilitiesOfViews() {
        // The stored "userId" preference must parse as an int, or parseInt throws
        // NumberFormatException. The same check appears in onClick.
        if (userDataResponse.profile.id == Integer.parseInt(Constants.getSharedFromPrefData(getHomeActivity(), "userId"))) {
            messageUserBtn.setText(getString(R.string.edit_profile));
            messageUserBtn.setVisibility(View.VISIBLE);
            friendRequestsTv.setVisibility(View.VISIBLE);
            // For the signed-in user, the locally stored model replaces the data, and the header
            // and tags are redrawn from it. The posts and friends lists drawn earlier stay as they
            // were.
            userDataResponse = getHomeActivity().getUserModel(getHomeActivity()).data;
            fillUserInformation();
            prepareSelectedTags();
            // INVISIBLE hides the button but keeps its space, so the layout around it does not
            // shift; GONE, used below for lists, removes the space.
            addFriendBtn.setVisibility(View.INVISIBLE);
        } else if (userDataResponse.profile.type.equalsIgnoreCase("A") || userDataResponse.profile.type.equalsIgnoreCase("C") || userDataResponse.profile.type.equalsIgnoreCase("S")) {
            messageUserBtn.setVisibility(View.INVISIBLE);
            addFriendBtn.setVisibility(View.INVISIBLE);
            friendsTv.setVisibility(View.INVISIBLE);
            friendRequestsTv.setVisibility(View.INVISIBLE);
            otherUserFriendRv.setVisibility(View.GONE);
            userSelectedTagsRv.setVisibility(View.GONE);
            selectedTagsTv.setVisibility(View.GONE);
            emptyViewFriends.setVisibility(View.GONE);
            userDobTv.setVisibility(View.INVISIBLE);
            userNameDateTv.setVisibility(View.INVISIBLE);
        } else if (userDataResponse.same_company != 0 || userDataResponse.request.equalsIgnoreCase("Friend")) {
            messageUserBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the header, counts, address, friend button text, companies and job title from
     * userDataResponse into the bound views.
     */
    private void fillUserInformation() {
        userNameTv.setText(userDataResponse.profile.name);
        // Appending "" hands setText a string built from the count, so it is shown as text.
        userPostCountsTV.setText(userDataResponse.totalPosts + "");
        userLikeCountsTv.setText(userDataResponse.totalLikes + "");
        userPostCommentsCountsTv.setText(userDataResponse.totalComments + "");
        userNameDateTv.setText(userDataResponse.profile.nameDate);
        userDobTv.setText(userDataResponse.profile.dob);
        getHomeActivity().loadUserImageFromServer(userDataResponse.profile.profilePicture, userImage);
        // Any exception while building the friends label is printed, and the label keeps its
        // previous text.
        try{
            friendsTv.setText(getHomeActivity().getString(R.string.friends)+"("+ userDataResponse.friends.size()+ ")");
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // A null address leaves the view untouched, while an empty one shows the placeholder
        // string.
        if (userDataResponse.profile.address1!=null)
        {
            if (userDataResponse.profile.address1.equalsIgnoreCase("")) {
                userAddressTv.setText(getString(R.string.address_not_found));
            } else {
                userAddressTv.setText(userDataResponse.profile.address1);
            }
        }

        // Maps the server's request value to the button text, ignoring case. onClick later
        // compares against these same strings, so the text acts as the friendship state. Any other
        // value, "" included, gives add friend.
        if (userDataResponse.request.equalsIgnoreCase("Friend")) {
            addFriendBtn.setText(getString(R.string.friends));
        } else if (userDataResponse.request.equalsIgnoreCase("Request Sent")) {
            addFriendBtn.setText(getString(R.string.requested));
        } else if (userDataResponse.request.equalsIgnoreCase("Request Received")) {
            addFriendBtn.setText(getString(R.string.confirm_request));
        } else {
            addFriendBtn.setText(getString(R.string.add_friend));
        }
        // Joins company names: the first gets a " @" prefix, and later ones are added with a
        // comma. For names A and B: " @A", then " @A,B". The text is set on each pass, so the last
        // pass shows the full list.
        String companyName="";
        if (userDataResponse.company.size() > 0) {
            for (int i=0;i<userDataResponse.company.size();i++)
            {
                if (companyName.length()==0)
                {
                    companyName=" @"+ userDataResponse.company.get(i).name;
                }else{
                    companyName=companyName+","+ userDataResponse.company.get(i).name;
                }
                userCompanyNameTv.setText(companyName);
            }
        } else {
            // With no companies, the company line is removed from the layout.
            userCompanyNameTv.setVisibility(View.GONE);
        }
        userDesignationTv.setText(userDataResponse.profile.jobtitle);
    }

    /**
     * Draws the horizontal posts list, or the empty message when there are no posts.
     */
    private void prepareData() {
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), usersPostsRv).setOrientation(LinearLayoutManager.HORIZONTAL);
        if (userDataResponse.posts.size() > 0) {
            emptyViewPosts.setVisibility(View.GONE);
            usersPostsRv.setVisibility(View.VISIBLE);
            UserPostsStatusAdapter userPostsStatusAdapter = new UserPostsStatusAdapter(getHomeActivity(), userDataResponse.posts, this);
            usersPostsRv.setAdapter(userPostsStatusAdapter);
        } else {
            emptyViewPosts.setVisibility(View.VISIBLE);
            emptyTv.setText(getString(R.string.no_post_found));
            usersPostsRv.setVisibility(View.GONE);
        }

        // "View all" appears only when there are at least three posts. With two posts it is
        // INVISIBLE and keeps its space.
        if (userDataResponse.posts.size() >= 3) {
            viewAllPosts.setVisibility(View.VISIBLE);
        } else {
            viewAllPosts.setVisibility(View.INVISIBLE);
        }
    }

    private void prepareFriendsRvLayoutManager() {
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), otherUserFriendRv).setOrientation(LinearLayoutManager.HORIZONTAL);
        otherUserFriendRv.addItemDecoration(new OverlapDecoration());
    }


    /**
     * Draws the overlapping friend avatars. On an empty list, the empty view is shown only for
     * profile types other than A, C and S, which matches setVisibilitiesOfViews hiding friends for
     * those types.
     */
    private void prepareFriendsData() {
        if (userDataResponse.friends.size() > 0) {
            emptyViewFriends.setVisibility(View.GONE);
            otherUserFriendRv.setVisibility(View.VISIBLE);
            UserOverlappingImagesListAdapter userOverlappingImagesListAdapter = new UserOverlappingImagesListAdapter(getHomeActivity(), userDataResponse.friends, this);
            otherUserFriendRv.setAdapter(userOverlappingImagesListAdapter);
        } else {
            if(!userDataResponse.profile.type.equalsIgnoreCase("A") && !userDataResponse.profile.type.equalsIgnoreCase("C") && !userDataResponse.profile.type.equalsIgnoreCase("S"))
            {
                emptyViewFriends.setVisibility(View.VISIBLE);
            }
            otherUserFriendRv.setVisibility(View.GONE);
        }
    }

    /**
     * A new chip adapter is built from the tags on every render, so the list always shows the
     * latest data.
     */
    private void prepareSelectedTags() {
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), userSelectedTagsRv).setOrientation(LinearLayoutManager.HORIZONTAL);
        SelectedTagsChipAdapter selectedTagsChipAdapter=new SelectedTagsChipAdapter(getHomeActivity(), userDataResponse.tags);
        userSelectedTagsRv.setAdapter(selectedTagsChipAdapter);
    }

    /**
     * Called by the posts adapter with a row position. Positions at or past the list's end are
     * ignored. The reply opens the post detail in onSuccess.
     */
    public void postClick(int adapterPosition) {
        if (userDataResponse.posts.size() > adapterPosition) {
            getPostDetailCall = getHomeActivity().apiInterface.getPostDetailApi(userDataResponse.posts.get(adapterPosition).id);
            getHomeActivity().apiHitAndHandle.makeApiCall(getPostDetailCall, this);
        }
    }

    /**
     * Asks for the one-to-one chat with the given user; the reply opens the chat screen in
     * onSuccess.
     */
    private void getChatDetailApi(int userId) {
        getChatDetailCall = getHomeActivity().apiInterface.getChatDetailApi(userId);
        getHomeActivity().apiHitAndHandle.makeApiCall(getChatDetailCall, this);
    }

    /**
     * Always asks for page 1 of the user's posts; the reply opens ViewAllPostsFragment in
     * onSuccess.
     */
    private void getUsersAllPostsApi(int userId) {
        getAllPostsCall = getHomeActivity().apiInterface.getUsersAllPostsApi(userId, 1);
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllPostsCall, this);
    }

    private void getUserData() {
        getUserProfileDataCall = getHomeActivity().getUserDetailsApi(this, userId);
    }

    /**
     * Opens the full friends list of this profile, passed as a whole. adapterPosition is not used,
     * so every avatar leads to the same screen.
     */
    public void userFriendsClick(int adapterPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "userFriends");
        bundle.putSerializable("friendsList", (Serializable) userDataResponse.friends);
        Fragment fragment = new MyFriendsFragment();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    /**
     * Same navigation as userFriendsClick: the whole friends list is passed, whatever the
     * position.
     */
    public void moreUsersClick(int adapterPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "userFriends");
        bundle.putSerializable("friendsList", (Serializable) userDataResponse.friends);
        Fragment fragment = new MyFriendsFragment();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    /**
     * Routes the four clickable views. The message button, friend button and view-all link read
     * userDataResponse, so they rely on it having been filled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.messageUserBtn:
                // The same button edits the signed-in user's own profile, or opens a chat with
                // anyone else.
                if (userDataResponse.profile.id == Integer.parseInt(Constants.getSharedFromPrefData(getHomeActivity(), "userId"))) {
                    Fragment fragment = new EditProfileFragment();
                    getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
                } else {
                    getChatDetailApi(userDataResponse.profile.id);
                }
                break;
            case R.id.addFriendBtn:
                // Text is compared with getString, ignoring case, so the check follows the app's
                // localized strings. Both "add friend" and "requested" call the send endpoint; the
                // reply then flips the text between the two.
                if (addFriendBtn.getText().toString().equalsIgnoreCase(getString(R.string.add_friend)) ||
                        addFriendBtn.getText().toString().equalsIgnoreCase(getString(R.string.requested))) {
                    sendFriendRequestBtn();
                } else if (addFriendBtn.getText().toString().equalsIgnoreCase(getString(R.string.confirm_request))) {
                    openRequestConfirmationDialog();
                } else {
                    // Any other text, in practice "friends", sends an unfriend request.
                    unFriendBtn();
                }
                break;
            case R.id.viewAllPostsTv:
                getUsersAllPostsApi(userDataResponse.profile.id);
                break;
            case R.id.friendRequestsTv:
                getHomeActivity().openFragment(R.id.homeContainerFl, new PendingFriendRequestsFragment());
                break;
        }
    }

    /**
     * Shows a full-width, centered dialog with accept and reject icons, each sending the incoming
     * request's outcome for this profile's id and then closing the dialog.
     */
    private void openRequestConfirmationDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_request_confirmation);
        ImageView acceptRequestIv = dialog.findViewById(R.id.acceptRequestBtn);
        ImageView rejectRequestIv = dialog.findViewById(R.id.rejectRequestBtn);
        // Copying the window's current attributes first keeps everything but width, height and
        // gravity unchanged.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        acceptRequestIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRequestAcceptedOrRejected = true;
                acceptOrRejectFriendRequest(String.valueOf(userDataResponse.profile.id), "2");
                dialog.dismiss();
            }
        });

        rejectRequestIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRequestAcceptedOrRejected = false;
                acceptOrRejectFriendRequest(String.valueOf(userDataResponse.profile.id), "3");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Add friend api will use when we add or sent friend request to Other users
    public void sendFriendRequestBtn() {
        // The reply is handled in onSuccess under addFriendRequestCall, where the button text
        // toggles.
        addFriendRequestCall = getHomeActivity().apiInterface.sendFriendRequestApi(userDataResponse.profile.id);
        getHomeActivity().apiHitAndHandle.makeApiCall(addFriendRequestCall, this);
    }

    //UnFriend api we use for un friend the users
    public void unFriendBtn() {
        unFriendRequestCall = getHomeActivity().apiInterface.unFriendRequestApi(userDataResponse.profile.id);
        getHomeActivity().apiHitAndHandle.makeApiCall(unFriendRequestCall, this);
    }

    //Accept or Rejected friend request users from this API
    private void acceptOrRejectFriendRequest(String senderId, String actionStatus) {
        // senderId is the viewed profile's id, and actionStatus is "2" for accept or "3" for
        // reject, as set by the dialog.
        acceptOrRejectRequestCall = getHomeActivity().apiInterface.acceptOrRejectFriendRequestApi(senderId, actionStatus);
        getHomeActivity().apiHitAndHandle.makeApiCall(acceptOrRejectRequestCall, this);
    }

    /**
     * Every reply arrives as an object whose toString is parsed, with Gson or org.json. Separate
     * if blocks, one for each stored Call, choose the handling.
     */
    @Override
    public void onSuccess(Call call, Object object) {
        Gson gson = new Gson();
        if (call == getPostDetailCall) {
            // The detail screen is told it was opened from "profile", and it receives the parsed
            // post data.
            GetPostDeatilResponse getPostDeatilResponse = gson.fromJson(object.toString(), GetPostDeatilResponse.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", "profile");
            bundle.putSerializable("postData", getPostDeatilResponse.data);
            Fragment fragment = new HomeFeedDetailFragment();
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        }
        if (call == getChatDetailCall) {
            // Builds the chat arguments from the viewed profile plus the reply's online flag and
            // chat history.
            GetChatDetailResponse getChatDetailResponse = gson.fromJson(object.toString(), GetChatDetailResponse.class);

            Bundle bundle = new Bundle();
            bundle.putString("from", "one_to_one_chat");
            bundle.putString("userName", userDataResponse.profile.name);
            bundle.putInt("userId", userDataResponse.profile.id);
            bundle.putInt("isOnline", getChatDetailResponse.online);
            bundle.putSerializable("chat_details", (Serializable) getChatDetailResponse.chatdetail);
            getHomeActivity().openChatFragment(bundle);
        }

        // The profile layout is made visible again, which undoes the hiding done for the comments
        // path. The screen is then redrawn with the same sequence getDataFromBundle uses.
        if (call == getUserProfileDataCall) {
            profileParentLay.setVisibility(View.VISIBLE);
            userDataResponse = gson.fromJson(object.toString(), UserDataResponse.class).data;
            fillUserInformation();
            prepareData();
            prepareFriendsData();
            prepareSelectedTags();
            setVisibilitiesOfViews();
            // Reports the fresh state to the previous screen at the stored position, which is -1
            // when no "position" was passed. The listener receives the raw request value, "" for none.
            if (userFriendStatusInterface != null) {
                if(userDataResponse.request.equalsIgnoreCase("Friend")){
                    userFriendStatusInterface.friendStatus(selectedUserPositionFromPreviousScreen, "Friend");
                }else if(userDataResponse.request.equalsIgnoreCase("Request Sent")){
                    userFriendStatusInterface.friendStatus(selectedUserPositionFromPreviousScreen, "Request Sent");
                }else if(userDataResponse.request.equalsIgnoreCase("Request Received")){
                    userFriendStatusInterface.friendStatus(selectedUserPositionFromPreviousScreen, "Request Received");
                }else{
                    userFriendStatusInterface.friendStatus(selectedUserPositionFromPreviousScreen, "");
                }
            }
        }

        if (call == getAllPostsCall) {
            // The parsed first page of posts is passed on with the user id so the next screen can
            // load more.
            GetUserAllPostsResponse posts = gson.fromJson(object.toString(), GetUserAllPostsResponse.class);
            Bundle bundle = new Bundle();
            bundle.putInt("userId", userDataResponse.profile.id);
            bundle.putSerializable("posts", (Serializable) posts.posts);
            Fragment fragment = new ViewAllPostsFragment();
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        }

        // optString gives "" when the reply has no "message". A reply that is not valid JSON is
        // printed and leaves the button unchanged.
        if (call == addFriendRequestCall) {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));

                // Toggle on the text shown before the request: "Requested" becomes "Add friend"
                // and reports "", while anything else becomes "Requested" and reports "Request
                // Sent".
                if (addFriendBtn.getText().toString().equalsIgnoreCase(getString(R.string.requested))) {
                    addFriendBtn.setText(getString(R.string.add_friend));
                    if (userFriendStatusInterface != null) {
                        userFriendStatusInterface.friendStatus(selectedUserPositionFromPreviousScreen, "");
                    }
                } else {
                    addFriendBtn.setText(getString(R.string.requested));
                    if (userFriendStatusInterface != null) {
                        userFriendStatusInterface.friendStatus(selectedUserPositionFromPreviousScreen, "Request Sent");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (call == unFriendRequestCall) {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                // After unfriending, the button returns to add friend and the previous screen gets
                // "" for no relationship.
                addFriendBtn.setText(getString(R.string.add_friend));
                if (userFriendStatusInterface != null) {
                    userFriendStatusInterface.friendStatus(selectedUserPositionFromPreviousScreen, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The outcome is read from the flag the dialog set, not from the reply. Accept gives
        // "Friends", reject gives "Add friend". The listener branch only adds the status report.
        if (call == acceptOrRejectRequestCall) {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                if (userFriendStatusInterface != null) {
                    if (isRequestAcceptedOrRejected) {
                        addFriendBtn.setText(getString(R.string.friends));
                        userFriendStatusInterface.friendStatus(selectedUserPositionFromPreviousScreen, "Friend");
                    } else {
                        addFriendBtn.setText(getString(R.string.add_friend));
                        userFriendStatusInterface.friendStatus(selectedUserPositionFromPreviousScreen, "");
                    }
                } else {
                    if (isRequestAcceptedOrRejected) {
                        addFriendBtn.setText(getString(R.string.friends));
                    } else {
                        addFriendBtn.setText(getString(R.string.add_friend));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Call call, String error, ApiResponse apiResponse) {

    }
}
