/*
 * Main signed-in screen: a sliding navigation menu plus one fragment container, homeContainerFl,
 * into which every screen is swapped. On a fresh start it sets up the toolbar, shows the feed,
 * builds the 16-entry menu and fills the menu header from the stored user model. A menu tap goes
 * through menuItemClick to navigateToPosition, which either swaps in a fragment or starts an
 * outside action. A notification intent goes through onNewIntent to notificationHandling, which
 * either opens a fragment at once or starts an API call kept in a Call field. The shared onSuccess
 * then matches that call by identity to choose the screen. The activity also starts media and
 * document pickers and passes their results, with inputUri, to the fragment in the container.
 */
package com.peldanix.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetAllTagsResponse;
import com.peldanix.PojoResponse.GetChatDetailResponse;
import com.peldanix.PojoResponse.GetGroupDetailResponse;
import com.peldanix.PojoResponse.GetPostDeatilResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.utilActivities.ImagePreviewActivity;
import com.peldanix.adapters.MenuListAdapter;
import com.peldanix.base.BackHandledFragment;
import com.peldanix.common.CheckForSDCard;
import com.peldanix.common.Constants;
import com.peldanix.common.LocaleHelper;
import com.peldanix.common.ResideMenu;
import com.peldanix.common.navigationMenu.SlidingRootNav;
import com.peldanix.common.navigationMenu.SlidingRootNavBuilder;
import com.peldanix.fragments.ChatFragment;
import com.peldanix.fragments.CreateGroupFragment;
import com.peldanix.fragments.EditGroupFragment;
import com.peldanix.fragments.EditPostFragment;
import com.peldanix.fragments.EditProfileFragment;
import com.peldanix.fragments.HomeFeedDetailFragment;
import com.peldanix.fragments.JoinedGroupDetailFragment;
import com.peldanix.fragments.PdfViewerWebView;
import com.peldanix.fragments.PendingFriendRequestsFragment;
import com.peldanix.fragments.PostStatusFragment;
import com.peldanix.fragments.RequestOrCancelGroupRequestFragment;
import com.peldanix.fragments.UserProfileFragment;
import com.peldanix.fragments.navigationSection.CalendarFragment;
import com.peldanix.fragments.navigationSection.CompanysWebsitesFragment;
import com.peldanix.fragments.navigationSection.GroupsFragment;
import com.peldanix.fragments.navigationSection.HomeFeedFragment;
import com.peldanix.fragments.navigationSection.MessagesFragment;
import com.peldanix.fragments.navigationSection.MyContactsFragment;
import com.peldanix.fragments.navigationSection.MyLibraryFragment;
import com.peldanix.fragments.navigationSection.MyProfileFragment;
import com.peldanix.fragments.navigationSection.NotificationsFragment;
import com.peldanix.fragments.navigationSection.OpenResourcingFragment;
import com.peldanix.fragments.navigationSection.PeopleYouMayKnowFragment;
import com.peldanix.fragments.navigationSection.SettingsFragment;
import com.peldanix.fragments.navigationSection.ViewCardFragment;
import com.peldanix.models.Menu_Model;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Also acts as the ApiResponse callback for most of its own requests, so onSuccess and onError
 * receive every such reply and must tell them apart by the Call object.
 */
public class HomeActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface, ApiResponse {

    /**
     * Request codes passed to startActivityForResult. onActivityResult does not check them; it
     * forwards them to the fragment, which must compare against these same values.
     */
    public static final int CAMERA_REQUEST = 456;
    /**
     * Window in milliseconds in which a second Back press on the root screen closes the activity.
     */
    private static final int TIME_INTERVAL = 2000;                                                  // ATTRIBUTES
    public static final int GALLERY_REQUEST_CODE = 789;
    public static final int GALLERY_IMAGE_REQUEST_CODE = 999;
    public static final int REQUEST_CODE_DOC = 111;
    public static final int REQUEST_TAKE_GALLERY_VIDEO = 2;
    public static final int PDF_SELECTION_CODE = 99;    // Integer
    public static String From;
    public static String Userid;
    public static String image;
    public static String mobile;
    public static String name;
    public static String id;                                                     // String
    /**
     * Target of the last camera capture. It is set before the camera starts and passed to the
     * fragment in onActivityResult, because a capture written to EXTRA_OUTPUT may come back with
     * no data Intent. It keeps its value until the next capture.
     */
    public Uri inputUri;                                                            // Instances
    /**
     * Reset to false on every menu navigation, together with the tag lists below.
     */
    public boolean isFeedAlreadyFiltered;
    public Fragment lastOpenedFragment;
    public Toolbar toolbar;
    public TextView toolbarTitle, rightTextToolbarTv, friendRequestCountTv;
    public View groupMembersView;
    /**
     * Screen chosen by navigateToPosition. It is null for menu items that open a link or a dialog
     * instead of a fragment.
     */
    public Fragment fragment;
    public RecyclerView friendListRV;
    public File mPhotoFile = null;
    String isClicked = "0";
    MenuListAdapter adapter;
    /**
     * Set in onCreate, so getInstance returns the most recently created HomeActivity, or null if
     * none has been created yet.
     */
    private static HomeActivity homeActivity;
    private SlidingRootNav slidingRootNav;
    private CircleImageView myImage;
    private TextView myNameTv, myDesignationTv;                                                     // Views
    private RelativeLayout parentLay;
    /**
     * Kept so setUpMenu can hand it to the drawer builder, which runs after onCreate has stored
     * it.
     */
    private Bundle savedInstanceState;
    /**
     * Time of the last Back press that reached the exit branch of onBackPressed; 0 until the first
     * one.
     */
    private long mBackPressed;
    /**
     * senderId, chatType, senderName and wishText carry notification context across the
     * asynchronous detail request. notificationHandling and onNewIntent set them, and onSuccess
     * reads them when the reply arrives.
     */
    private int senderId;
    private String chatType = "", senderName = "";
    private String wishText = "";
    /**
     * onSuccess compares each reply's call to these fields with ==, so each must hold the exact
     * Call passed to makeApiCall. One-to-one and group chat detail both use getChatDetailCall, and
     * chatType tells them apart.
     */
    private Call getPostDetailCall, getGroupDetailCall, getUserProfileCall, getChatDetailCall, logoutCall;
    /**
     * One slot per menu row. Indices 0 to 15 match the ids given in setUpMenu and the cases in
     * navigateToPosition.
     */
    Menu_Model[] Menudata = new Menu_Model[16];                                                     // Arrays
    /**
     * navigateToPosition clears selectedFilteredList, allTagsList and recommendFilteredTagsList on
     * each menu choice; recommendTagsList is not cleared there.
     */
    public List<GetAllTagsResponse.Datum> selectedFilteredList = new ArrayList<>();
    public List<GetAllTagsResponse.Datum> allTagsList = new ArrayList<>();
    public List<GetAllTagsResponse.Datum> recommendTagsList = new ArrayList<>();
    public List<GetAllTagsResponse.Datum> recommendFilteredTagsList = new ArrayList<>();
    public String selectedTags = "";
    private UserDataResponse userDataResponse;

    public static HomeActivity getInstance() {
        return homeActivity;
    }

    /**
     * Reads the stored user model and writes name, job title and picture into the menu header. It
     * needs the header views that setUpMenu looks up, so it must run after setUpMenu; before that,
     * myNameTv is still null.
     */
    public void getUserData() {
        //  setView
        userDataResponse = getUserModel(this);
        myNameTv.setText(userDataResponse.data.profile.name);
        myDesignationTv.setText(userDataResponse.data.profile.jobtitle);
        loadUserImageFromServer(userDataResponse.data.profile.profilePicture, myImage);
    }

    private ResideMenu resideMenu;
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {
        }

        @Override
        public void closeMenu() {
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Published before any view or menu work, so getInstance can reach this activity from
        // other classes.
        homeActivity = this;
        this.savedInstanceState = savedInstanceState;
        //initialise views
        toolbar = findViewById(R.id.viewToolbar);
        friendRequestCountTv = toolbar.findViewById(R.id.friendRequestCountTv);
        rightTextToolbarTv = toolbar.findViewById(R.id.rightTextToolbarTv);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        groupMembersView = toolbar.findViewById(R.id.groupMembersView);
        parentLay = findViewById(R.id.parentLay);
        // The toolbar must be installed as the action bar before the getSupportActionBar calls
        // below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.feed));
        notificationPermission();
        toolbar.setNavigationIcon(R.mipmap.toggle_grey);
        // set default fragment
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            Fragment homeFeedFragment = new HomeFeedFragment();
            lastOpenedFragment = homeFeedFragment;
            // Either extra marks a launch from a notification, but only wish_text is copied. When
            // only table_id is present, the argument is null.
            if (getIntent().hasExtra("wish_text") || getIntent().hasExtra("table_id")) {
                bundle.putString("FromNotificationClick", getIntent().getStringExtra("wish_text"));
                homeFeedFragment.setArguments(bundle);
            }
            openFragmentWithoutStack(R.id.homeContainerFl, homeFeedFragment);
        }
        // The navigation icon works in two ways. With an empty back stack it opens the drawer;
        // otherwise it pops one entry, as Back does. The keyboard is hidden first in both cases.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(HomeActivity.this);
                if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
                    slidingRootNav.openMenu();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Order matters: setUpMenu finds the header views that getUserData then fills.
        setUpMenu();
        getUserData();

        getSoftButtonsBarSizePort(this);
    }

    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Builds the drawer and the menu list. The stored languageId is applied before the getString
     * calls that read the menu labels.
     */
    private void setUpMenu() {

        LocaleHelper.setLocale(HomeActivity.this, Constants.getSharedFromPrefData(this, "languageId"));
        userDataResponse = getUserModel(this);
        // The drawer starts closed and is built before the menu list and header views are looked
        // up below.
        slidingRootNav = new SlidingRootNavBuilder(this)
                .withSavedState(savedInstanceState)
                .withMenuOpened(false)
                .withContentClickableWhenMenuOpened(false)
                .withMenuLayout(R.layout.residemenu_custom_left_scrollview)
                .inject();

        // Each entry's id string equals its array index and its case in navigateToPosition; all
        // start unselected.
        Menudata[0] = new Menu_Model("0", getString(R.string.home), false);
        Menudata[1] = new Menu_Model("1", getString(R.string.my_profile), false);
        Menudata[2] = new Menu_Model("2", getString(R.string.group_card), false);
        Menudata[3] = new Menu_Model("3", getString(R.string.messages), false);
        Menudata[4] = new Menu_Model("4", getString(R.string.groups), false);
        Menudata[5] = new Menu_Model("5", getString(R.string.calendar), false);
        Menudata[6] = new Menu_Model("6", getString(R.string.contacts), false);
        Menudata[7] = new Menu_Model("7", getString(R.string.people_you_may_know), false);
        Menudata[8] = new Menu_Model("8", getString(R.string.e_learning), false);
        Menudata[9] = new Menu_Model("9", getString(R.string.my_library), false);
        Menudata[10] = new Menu_Model("10", getString(R.string.hr_self_service), false);
        Menudata[11] = new Menu_Model("11", getString(R.string.open_resourcing), false);
        Menudata[12] = new Menu_Model("12", getString(R.string.company_website), false);
        Menudata[13] = new Menu_Model("13", getString(R.string.notifications), false);
        Menudata[14] = new Menu_Model("14", getString(R.string.settings), false);
        Menudata[15] = new Menu_Model("15", getString(R.string.logout), false);


        myNameTv = findViewById(R.id.myNameTv);
        myDesignationTv = findViewById(R.id.myDesignationTv);
        myImage = findViewById(R.id.profileImageUser);

        // menuItemClick changes the selection flags in Menudata and then calls
        // notifyDataSetChanged on this adapter.
        adapter = new MenuListAdapter(this, R.layout.residemenu_item, Menudata, this);
        ListView list = findViewById(R.id.menu_list);
        list.setAdapter(adapter);


    }

    /**
     * Marks only the tapped row as selected, then navigates. For example, position 4 sets
     * Menudata[4] to true and the other 15 rows to false, then opens GroupsFragment. Callers pass
     * 0 to 15.
     */
    public void menuItemClick(int position) {
        for (int i = 0; i < Menudata.length; i++) {
            if (i == position) {
                Menudata[i].setSelected(true);
            } else {
                Menudata[i].setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
        navigateToPosition(position);
    }

    /**
     * Clears feed filter state and closes the drawer before choosing a screen, so every menu
     * choice starts the new screen unfiltered.
     */
    public void navigateToPosition(int position) {

        selectedFilteredList.clear();
        recommendFilteredTagsList.clear();
        allTagsList.clear();
        isFeedAlreadyFiltered = false;
        slidingRootNav.closeMenu();

        switch (position) {
            case 0:
                fragment = new HomeFeedFragment();
                break;

            case 1:
                fragment = new MyProfileFragment();
                break;

            case 2:
                fragment = new ViewCardFragment();
                break;

            case 3:
                fragment = new MessagesFragment();
                break;

            case 4:
                fragment = new GroupsFragment();
                break;

            case 5:
                fragment = new CalendarFragment();
                break;

            case 6:
                fragment = new MyContactsFragment();
                break;

            case 7:
                fragment = new PeopleYouMayKnowFragment();
                break;

            case 8:
                // E-learning has no fragment; openELearning fetches a link from the server and
                // opens it outside the app once the reply arrives.
                fragment = null;
                openELearning();
                break;

            case 9:
                fragment = new MyLibraryFragment();
                break;

            case 10:
                fragment = null;
                // Opens the fixed Constants.HR_LEARNING address in an outside app.
                openHRLearning(Constants.HR_LEARNING);
                break;

            case 11:
                fragment = new OpenResourcingFragment();
                break;

            case 12:
                fragment = new CompanysWebsitesFragment();
                break;

            case 13:
                fragment = new NotificationsFragment();
                break;

            case 14:
                fragment = new SettingsFragment();
                break;

            case 15:
                // Logout only shows the confirmation dialog; nothing is cleared until the server
                // reply arrives in onSuccess.
                fragment = null;
                logoutFromAppDialog();
                break;
        }
        // With an empty back stack, the new screen replaces the current one without a stack entry,
        // so Back then reaches the exit check. Otherwise the replace is added to the stack.
        // Example: from a pushed detail screen (count 1), choosing Groups makes the count 2.
        // commitAllowingStateLoss lets the commit run even after state is saved, at the cost that
        // the change may be lost on restore.
        if (fragment != null) {

            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                getSupportFragmentManager().beginTransaction().replace(R.id.homeContainerFl, fragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.homeContainerFl, fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Runs only on API 33 and up, where notifications need a runtime grant. A grant calls
     * CheckForSDCard.isSDCardPresent and ignores its result. A permanent denial sends the user to
     * openSettings.
     */
    public void notificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.POST_NOTIFICATIONS)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            // check if all permissions are granted
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                CheckForSDCard.isSDCardPresent();
                            }

                            // check for permanent denial of any permission
                            if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                // show alert dialog navigating to Settings
                                openSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                            // The request goes on at once, with no explanation shown first.
                            token.continuePermissionRequest();
                        }
                    })
                    .withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            // Errors from the permission library are only logged.
                            Log.e("Please check", "error");
                        }
                    })
                    .check();
        }
    }


    /**
     * Reads the reply as JSON and opens data.value in an outside app. A JSONException is only
     * printed, and a failed request does nothing here.
     */
    private void openELearning() {
        apiHitAndHandle.makeApiCall(apiInterface.getElearningLink(), new ApiResponse() {
            @Override
            public void onSuccess(Call call, Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String url = jsonObject.optJSONObject("data").optString("value");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, String message, ApiResponse apiResponse) {

            }
        });


    }

    private void openHRLearning(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Back is handled in this order: close an open drawer, else pop one back-stack entry, else the
     * double-press exit. Example: a press at 10000 ms shows the toast and sets mBackPressed to
     * 10000. A press at 11500 finishes, since 10000 + 2000 > 11500. A press at 12500 would instead
     * show the toast again and restart the window.
     */
    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.homeContainerFl);
        if (slidingRootNav.isMenuOpened()) {
            slidingRootNav.closeMenu();
        } else if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {

            getSupportFragmentManager().popBackStack();

        } else {
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                finish();
            } else {
                try {
                    Toast.makeText(this, getString(R.string.exit_text), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Updated after both outcomes, so each toast starts a new two-second window.
            mBackPressed = System.currentTimeMillis();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connects the socket with the stored userId each time the screen comes to the foreground.
        // onPause disconnects it, so the socket is live only while this activity is resumed.
        initialiseSocket(Constants.getSharedFromPrefData(this, "userId"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        socketUtil.disconnectSocket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        socketUtil.disconnectSocket();
        // Removes wish_text from the intent that started this activity; intents from onNewIntent
        // are not stored there.
        getIntent().removeExtra("wish_text");
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Needed by BackHandlerInterface; it is empty, so fragments that register themselves change
     * nothing here.
     */
    @Override
    public void setSelectedFragment(BackHandledFragment backHandledFragment) {

    }

    /**
     * getMetrics gives the height available to apps and getRealMetrics the full display height.
     * Only the usable height is compared; below the fixed pixel threshold, content is laid out as
     * if the navigation bar were hidden.
     */
    public void getSoftButtonsBarSizePort(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (usableHeight < 1774) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /**
     * Anchored to the activity's root layout; context is used only to resolve the background
     * colour.
     */
    public void showSnackBar(Context context, String message) {
        Snackbar snackbar = Snackbar
                .make(parentLay, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.appColor));
        snackbar.show();
    }

    /**
     * Same styling as showSnackBar, but anchored to a view the caller passes instead of parentLay.
     */
    public void showSnackBarDialog(View view, Context context, String message) {
        Snackbar snackbar = Snackbar
                .make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.appColor));
        snackbar.show();
    }

    public void openUserProfileFragment(Bundle bundle) {
        Fragment fragment = new UserProfileFragment();
        fragment.setArguments(bundle);
        openFragment(R.id.homeContainerFl, fragment);
    }

    /**
     * Returns the Call so the caller can match the reply in its own onSuccess.
     * notificationHandling stores it in getUserProfileCall for that reason.
     */
    public Call getUserDetailsApi(ApiResponse apiResponse, int userId) {
        Call<JsonObject> getUserProfileCall = apiInterface.getUserProfileApi(userId);
        apiHitAndHandle.makeApiCall(getUserProfileCall, apiResponse);
        return getUserProfileCall;

    }

    public void openChatFragment(Bundle bundle) {
        Fragment fragment = new ChatFragment();
        fragment.setArguments(bundle);
        openFragment(R.id.homeContainerFl, fragment);
    }


    /**
     * Handles a notification intent delivered while this activity already exists. table_id becomes
     * "id", or 0 if absent. sender_name and wish_text update the fields only when present, so
     * older values otherwise remain. type + "" turns a missing type into "null", which avoids a
     * null dereference and falls to the default branch. setIntent is not called, so getIntent
     * still returns the launch intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle bundle = new Bundle();
        String type = intent.getStringExtra("type");
        int tableId = intent.getIntExtra("table_id", 0);
        if (intent.hasExtra("sender_name")) {
            senderName = intent.getStringExtra("sender_name");
        }
        if (intent.hasExtra("wish_text")) {
            wishText = intent.getStringExtra("wish_text");
            bundle.putString("wish_text", wishText);
        }
        bundle.putInt("id", tableId);
        notificationHandling(bundle, type + "");
        Log.e("typeNotification>>>", intent.getStringExtra("type") +
                "");
        super.onNewIntent(intent);
    }

    /**
     * Maps a notification type, compared without case, to a screen. Chat, group and post types
     * first fetch details, and onSuccess opens the screen. Friend request, event and birthday
     * types open a fragment at once. Unknown types open the notifications list. Example:
     * "add_chat" with id 42 sets senderId to 42 and requests chat detail 42; onSuccess then opens
     * a one-to-one chat with userId 42.
     */
    public void notificationHandling(Bundle bundle, String type) {
        if (type.equalsIgnoreCase("add_chat") || type.equalsIgnoreCase("friend_birthday")) {
            chatType = type;
            senderId = bundle.getInt("id");

            // onNewIntent already stores wish_text, but this also covers other callers of this
            // public method that pass it only in the bundle.
            if (type.equalsIgnoreCase("friend_birthday") && bundle.containsKey("wish_text")) {
                wishText = bundle.getString("wish_text");
            }

            getChatDetailApi(bundle.getInt("id"));
        } else if (type.equalsIgnoreCase("add_group_chat") || type.equalsIgnoreCase("PG")) {
            chatType = type;
            senderId = bundle.getInt("id");
            getGroupChatDetailApi(bundle.getInt("id"));
        } else if (type.equalsIgnoreCase("new_comment") || type.equalsIgnoreCase("new_like")
                || type.equalsIgnoreCase("new_post") || type.equalsIgnoreCase("A")) {
            moveToHomeFeedScreen(bundle.getInt("id"));
        } else if (type.equalsIgnoreCase("friend_request")) {
            openFragment(R.id.homeContainerFl, new PendingFriendRequestsFragment());
        } else if (type.equalsIgnoreCase("friend_request_accepted")) {
            // The returned call is stored so onSuccess can recognise the profile reply and open
            // UserProfileFragment.
            getUserProfileCall = getUserDetailsApi(this, bundle.getInt("id"));
        } else if (type.equalsIgnoreCase("add_group_member") || type.equalsIgnoreCase("group_join_request") ||
                type.equalsIgnoreCase("group_left") || type.equalsIgnoreCase("group_request_accepted") ||
                type.equalsIgnoreCase("group_request_rejeted") || type.equalsIgnoreCase("group_member_remove")) {
            // chatType is stored before the group detail request, because onSuccess checks it for
            // "group_member_remove".
            chatType = type;
            getGroupDetailApi(bundle.getInt("id"));
        } else if (type.equalsIgnoreCase("event_reminder") || type.equalsIgnoreCase("add_event")
                || type.equalsIgnoreCase("event_active")) {
            // The calendar gets the wish_text value as eventDate; it is null when the notification
            // carried no wish_text.
            Bundle arguments = new Bundle();
            arguments.putString("from", "home");
            arguments.putString("eventDate", bundle.getString("wish_text"));
            Fragment fragment = new CalendarFragment();
            fragment.setArguments(arguments);
            openFragment(R.id.homeContainerFl, fragment);
        } else if (type.equalsIgnoreCase("happy_birthday")) {
            Bundle arguments = new Bundle();
            arguments.putString("from", "home");
            arguments.putBoolean("isBday",true);
            Fragment fragment = new NotificationsFragment();
            fragment.setArguments(arguments);
            // Birthday and unknown types open the notifications list without adding to the back
            // stack; the other branches use openFragment.
            openFragmentWithoutStack(R.id.homeContainerFl, fragment);
        } else {
            Bundle arguments = new Bundle();
            arguments.putString("from", "home");
            Fragment fragment = new NotificationsFragment();
            fragment.setArguments(arguments);
            openFragmentWithoutStack(R.id.homeContainerFl, fragment);
        }
    }

    /**
     * OK sends the logout request, and its success in onSuccess calls logoutFromAppIntent. Cancel
     * only dismisses the dialog.
     */
    private void logoutFromAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.logout_message))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logoutApi();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                })
        ;
        // Show the dialog
        builder.show();
    }

    /**
     * Fetches the post by id; the reply opens HomeFeedDetailFragment in onSuccess.
     */
    public void moveToHomeFeedScreen(int id) {
        getPostDetailCall = apiInterface.getPostDetailApi(id);
        apiHitAndHandle.makeApiCall(getPostDetailCall, this);
    }

    private void getGroupDetailApi(int groupId) {
        getGroupDetailCall = apiInterface.getGroupDetailApi(groupId);
        apiHitAndHandle.makeApiCall(getGroupDetailCall, this);
    }

    /**
     * Stores into the same field as getChatDetailApi, so a newer chat request of either kind
     * replaces an older one for matching.
     */
    private void getGroupChatDetailApi(int groupId) {
        getChatDetailCall = apiInterface.getGroupChatDetailApi(groupId);
        apiHitAndHandle.makeApiCall(getChatDetailCall, this);
    }

    private void logoutApi() {
        logoutCall = apiInterface.logoutApi();
        apiHitAndHandle.makeApiCall(logoutCall, this);
    }

    private void getChatDetailApi(int userId) {
        getChatDetailCall = apiInterface.getChatDetailApi(userId);
        apiHitAndHandle.makeApiCall(getChatDetailCall, this);
    }

    /**
     * The option index decides the action: 0 starts camera capture, 1 a gallery pick, and 2 only
     * closes the dialog.
     */
    public void openMediaPicker() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_option).setItems(R.array.options, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        takePhotoFromCamera();
                        dialog.dismiss();
                        break;
                    case 1:
                        galleryIntent();
                        dialog.dismiss();
                        break;

                    case 2:
                        dialog.dismiss();
                        break;
                }

            }
        });

        //Create the dialog
        builder.create();
        // Display the dialog
        builder.show();
    }

    //In this Method we will be called Camera Intent so the user can direct capture the pictures
    private void cameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFileCreate = new File(root, String.valueOf(System.currentTimeMillis()) + ".jpg");
        // Ensure that there's a camera activity to handle the intent
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                inputUri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), imageFileCreate.getAbsoluteFile());
            } else {
                inputUri = Uri.fromFile(imageFileCreate.getAbsoluteFile());
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, inputUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }

    }

    /**
     * Starts capture only if some app handles ACTION_IMAGE_CAPTURE and the target file could be
     * created. Otherwise nothing happens, and an IOException is only printed.
     */
    private void takePhotoFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app gets a content URI from FileProvider, because file URIs cannot be
                // passed to other apps on newer API levels. The authority string must match a
                // FileProvider the app declares.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.peldanix.provider",
                        photoFile);
                // mPhotoFile and inputUri point at the full-size image the camera writes for the
                // CAMERA_REQUEST result.
                mPhotoFile = photoFile;
                inputUri = Uri.fromFile(photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }


    // Create an image file name
    private File createImageFile() throws IOException {
        // The name is "JPEG_" plus a 14-digit yyyyMMddHHmmss stamp and "_". createTempFile then
        // appends random digits and ".jpg", so two captures in the same second still get different
        // files. Locale.US keeps the digits ASCII on every device locale.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String mFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir is null when shared storage is unavailable. The null return makes
        // takePhotoFromCamera skip the capture.
        return storageDir != null ? File.createTempFile(mFileName, ".jpg", storageDir) : null;
    }

    /**
     * Picks one image from shared storage; the result arrives under GALLERY_REQUEST_CODE with the
     * chosen URI in the returned Intent.
     */
    private void galleryIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
    }

    public void captureCameraVideoImage() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("video/*");
        startActivityForResult(pickIntent, REQUEST_TAKE_GALLERY_VIDEO);
    }

    /**
     * The path is passed as the "file" extra, which ImagePreviewActivity reads.
     */
    public void openImageViewerActivity(String imagePath) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("file", imagePath);
        startActivity(intent);
    }

    /**
     * Shows the given file string in PdfViewerWebView, passed as the "file" argument.
     */
    public void docClick(String file) {
        Bundle bundle = new Bundle();
        bundle.putString("file", file);
        Fragment fragment = new PdfViewerWebView();
        fragment.setArguments(bundle);
        openFragment(R.id.homeContainerFl, fragment);
    }

    /**
     * super still delivers results for requests that fragments started themselves. Results of
     * requests started by this activity reach a fragment only through the chain below, and only
     * for these six types. inputUri is added because camera results may carry no data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // The fragment in the container when the result arrives receives it, not necessarily the
        // one that asked.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.homeContainerFl);

        if (fragment instanceof EditProfileFragment) {
            ((EditProfileFragment) fragment).onActivityResult(requestCode, resultCode,
                    imageReturnedIntent, inputUri);
        } else if (fragment instanceof CreateGroupFragment) {
            ((CreateGroupFragment) fragment).onActivityResult(requestCode, resultCode,
                    imageReturnedIntent, inputUri);
        } else if (fragment instanceof EditGroupFragment) {
            ((EditGroupFragment) fragment).onActivityResult(requestCode, resultCode,
                    imageReturnedIntent, inputUri);
        } else if (fragment instanceof ChatFragment) {
            ((ChatFragment) fragment).onActivityResult(requestCode, resultCode,
                    imageReturnedIntent, inputUri);
        } else if (fragment instanceof PostStatusFragment) {
            ((PostStatusFragment) fragment).onActivityResult(requestCode, resultCode,
                    imageReturnedIntent, inputUri);
        } else if (fragment instanceof EditPostFragment) {
            ((EditPostFragment) fragment).onActivityResult(requestCode, resultCode,
                    imageReturnedIntent, inputUri);
        }

    }

    /**
     * Each reply is parsed with Gson from its toString form. The checks are separate ifs matched
     * by Call identity, so only the branch whose field holds this exact call runs.
     */
    @Override
    public void onSuccess(Call call, Object response) {
        Gson gson = new Gson();
        if (call == getPostDetailCall) {
            GetPostDeatilResponse getPostDeatilResponse = gson.fromJson(response.toString(), GetPostDeatilResponse.class);
            Bundle bundle = new Bundle();
            bundle.putString("from", "profile");
            // The detail screen is opened with from set to "profile".
            bundle.putSerializable("postData", getPostDeatilResponse.data);
            Fragment fragment = new HomeFeedDetailFragment();
            fragment.setArguments(bundle);
            openFragment(R.id.homeContainerFl, fragment);
        }
        if (call == getUserProfileCall) {
            UserDataResponse userDataResponse = gson.fromJson(response.toString(), UserDataResponse.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_data", userDataResponse.data);
            openUserProfileFragment(bundle);
        }
        // A member_status of "joined", compared without case, opens the joined-group screen. Any
        // other status opens the request screen with from set to "notification". The
        // group_member_remove branch makes the same choice.
        if (call == getGroupDetailCall) {
            GetGroupDetailResponse getGroupDetailResponse = gson.fromJson(response.toString(), GetGroupDetailResponse.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("group_details", getGroupDetailResponse);
            if (chatType.equalsIgnoreCase("group_member_remove")) {
                if (getGroupDetailResponse.member_status.equalsIgnoreCase("joined")) {
                    bundle.putString("from", "already_joined");
                    Fragment fragment = new JoinedGroupDetailFragment();
                    fragment.setArguments(bundle);
                    openFragment(R.id.homeContainerFl, fragment);
                } else {
                    bundle.putString("from", "notification");
                    Fragment fragment = new RequestOrCancelGroupRequestFragment();
                    fragment.setArguments(bundle);
                    openFragment(R.id.homeContainerFl, fragment);
                }

            } else {
                if (getGroupDetailResponse.member_status.equalsIgnoreCase("joined")) {
                    bundle.putString("from", "already_joined");
                    Fragment fragment = new JoinedGroupDetailFragment();
                    fragment.setArguments(bundle);
                    openFragment(R.id.homeContainerFl, fragment);
                } else {
                    bundle.putString("from", "notification");
                    Fragment fragment = new RequestOrCancelGroupRequestFragment();
                    fragment.setArguments(bundle);
                    openFragment(R.id.homeContainerFl, fragment);
                }
            }
        }
        // Logout takes effect only after the server accepts the request.
        if (call == logoutCall) {
            logoutFromAppIntent(this);
        }

        // Arguments depend on the stored chatType. "add_group_chat" gives a group chat. "PG" gives
        // a private group chat; an empty or null name sends tempName, otherwise senderName. Every
        // other type, including "add_chat" and "friend_birthday", gives a one-to-one chat with
        // online status. Example: "friend_birthday" with senderId 42 puts userId 42 and the stored
        // wishText.
        if (call == getChatDetailCall) {
            GetChatDetailResponse getChatDetailResponse = gson.fromJson(response.toString(), GetChatDetailResponse.class);
            Bundle bundle = new Bundle();
            if (chatType.equalsIgnoreCase("add_group_chat")) {
                bundle.putString("from", "group_chat");
                bundle.putInt("group_id", senderId);
                bundle.putString("userName", senderName);
                bundle.putSerializable("group_members", (Serializable) getChatDetailResponse.members);
            } else if (chatType.equalsIgnoreCase("PG")) {
                bundle.putString("from", "private_group_chat");
                bundle.putInt("group_id", senderId);
                bundle.putString("isAdmin", getChatDetailResponse.data.admin);
                if (getChatDetailResponse.data.name == null || getChatDetailResponse.data.name.equalsIgnoreCase("")) {
                    bundle.putString("tempName", getChatDetailResponse.data.tempName);
                } else {
                    bundle.putString("userName", senderName);
                }

                bundle.putString("name", getChatDetailResponse.data.name);
                bundle.putSerializable("group_members", (Serializable) getChatDetailResponse.members);
            } else {
                bundle.putString("from", "one_to_one_chat");
                bundle.putInt("userId", senderId);
                bundle.putString("userName", senderName);
                bundle.putInt("isOnline", getChatDetailResponse.online);
                if (chatType.equalsIgnoreCase("friend_birthday")) {
                    bundle.putString("wishText", wishText);
                }
            }
            // The chat history goes with every chat variant.
            bundle.putSerializable("chat_details", (Serializable) getChatDetailResponse.chatdetail);
            openChatFragment(bundle);
        }

    }

    /**
     * Only the message "406" is handled, with a dialog telling the user they are no longer a
     * member; other failures show nothing here.
     */
    @Override
    public void onError(Call call, String message, ApiResponse apiResponse) {
        if (message.equalsIgnoreCase("406")) {
            oneButtonDialog(this, getString(R.string.no_longer_member), "ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    /**
     * Opens a PDF picker once the read permission is granted: READ_MEDIA_IMAGES on API 33 and up,
     * READ_EXTERNAL_STORAGE below. If the permission is missing, this call only asks for it with
     * request code 1 and opens no picker; a later call after the grant does.
     */
    public void selectWordOrPDF() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        1);
            } else {
                Intent browseStorage = new Intent(Intent.ACTION_GET_CONTENT);
                browseStorage.setType("application/pdf");
                // CATEGORY_OPENABLE limits results to URIs that can be opened as streams. The
                // result arrives under PDF_SELECTION_CODE and is forwarded by onActivityResult.
                browseStorage.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(browseStorage, ""), PDF_SELECTION_CODE);
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            } else {
                Intent browseStorage = new Intent(Intent.ACTION_GET_CONTENT);
                browseStorage.setType("application/pdf");
                browseStorage.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(browseStorage, ""), PDF_SELECTION_CODE);
            }

        }
    }
}
