/*
 * Shows one feed post in full: author, relative time, description with links and an optional
 * English translation, an attachment pager, tag chips, comments, like and comment counts, and
 * share, report, edit and delete actions. The "from" argument picks how the post arrives. With
 * "feed_screen" only the post and author ids come in, and onResume fetches the detail, which
 * onSuccess keeps in getPostDeatilResponse. Otherwise the whole serialized post comes in the
 * bundle and is shown at once from getPostDetailData. Every request goes through the host
 * activity's apiHitAndHandle with this fragment as the ApiResponse, and onSuccess tells the
 * replies apart by comparing the returned Call with the field that holds each request.
 */
package com.peldanix.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldanix.PojoResponse.Comment;
import com.peldanix.PojoResponse.GetAllPostsListResponse;
import com.peldanix.PojoResponse.GetPostDeatilResponse;
import com.peldanix.PojoResponse.Tag;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.CommentsAdapter;
import com.peldanix.adapters.FeedImagesPagerAdapter;
import com.peldanix.adapters.SelectedTagsChipAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.BundleKey;
import com.peldanix.common.Constants;
import com.peldanix.interfaces.RefreshPreviousFragment;
import com.peldanix.models.AddParticpantModel;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import net.alexandroid.utils.indicators.IndicatorsView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Handles clicks on its own views and receives every network reply it starts. It passes itself to
 * the comment and attachment adapters it builds, and exposes public handlers that open viewers for
 * attachments and comment files.
 */
public class HomeFeedDetailFragment extends BaseFragment implements View.OnClickListener, ApiResponse {

    private Bundle bundle;
    private TextView viewAllCommentsTv;
    private LinearLayout commentsEmptyView;
    private RecyclerView feedCommentsRv, selectedTagsRv;
    private ImageView heartIv, shareImg;
    private CircleImageView userProfileIv;
    private List<AddParticpantModel> selectedParticipantModels;
    private TextView commentsCountTv, likeCountTv;
    private TextView feedDescTv;
    private TextView postTimeTv, userNameTv, userCompanyNameTv, userDesignationTv;
    private ViewPager feedImagesVp;
    private IndicatorsView indicatorsView;
    /**
     * Starts empty so the mode checks in onResume and elsewhere take the non-feed branch until the
     * arguments have been read.
     */
    private String from = "";
    private int postId;
    /**
     * The post author's id, -1 until the arguments are read. initToolbar compares it with the
     * signed-in user's id to decide between the owner menu and the report link.
     */
    private int userId = -1;
    /**
     * Each request is kept in its own field only so onSuccess can match a reply to its request by
     * reference. Reusing one field for two kinds of request would send both replies down the same
     * branch.
     */
    private Call getPostDetailCall, getPostDetailOfMyPostCall, deletePostCall, userProfileCall, addLikeToPostCall, sharePostCall, reportPostCall;
    /**
     * Filled in place, by clearing and refilling, on each refresh path. imgClick, fileClick and
     * itemClick index into it with adapter positions, so it must match what the comments adapter
     * shows.
     */
    public List<Comment> commentList = new ArrayList<>();
    private RefreshPreviousFragment refreshPreviousFragment;
    /**
     * The full detail response, used only in "feed_screen" mode. It is null until the first detail
     * reply arrives in onSuccess.
     */
    private GetPostDeatilResponse getPostDeatilResponse;
    private Toolbar toolbar;
    private View rootView;
    /**
     * Set only after a translation succeeds. onClick checks it, so each fragment instance
     * translates the description at most once.
     */
    private boolean isTranslated = false;
    private Translate translate;
    private ProgressDialog pDialog;
    /**
     * The value, "1" or "0", sent with the last like request. onSuccess reads it to know which way
     * to change the like state and count.
     */
    private String lastLikedStatus;
    private GetAllPostsListResponse.Post getPostDetail;
    /**
     * The post shown in non-feed mode. onSuccess also sets it in feed mode, so the edit screen has
     * data to open.
     */
    private GetPostDeatilResponse.Data getPostDetailData;
    private TextView seeTranslationTv, reportText;
    private RelativeLayout detailLay;

    private RelativeLayout commentCountLay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and then cached. When the fragment comes back from the
        // back stack, the same view is returned, so initViews and the refresh callback are not
        // built again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_feed_details, container, false);
            // Registered with the activity in onViewCreated. It expects a
            // GetPostDeatilResponse.Data, and any other object fails the cast. It replaces the
            // comments, tags and all fields with the new data.
            refreshPreviousFragment = new RefreshPreviousFragment() {
                @Override
                public void refresh(Object object) {
                    getPostDetailData = (GetPostDeatilResponse.Data) object;
                    commentList.clear();
                    commentList.addAll(getPostDetailData.comment);
                    prepareDataForSelectedTags(getPostDetailData.tags);
                    fillDataInFields();
                    prepareData();
                }
            };

            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read before initToolbar, which depends on from and userId.
        getDataFromBundle();
        initToolbar();
        getHomeActivity().registerRefreshPrevious(refreshPreviousFragment);
    }

    private void initToolbar() {
        // The && stops early when from is "my_profile", so the stored id is parsed only for other
        // screens, and it must then parse as an int. Example: from "feed_screen", userId 42,
        // stored "42" goes to the else branch and shows edit and delete; stored "7" shows the
        // share and report controls instead.
        if (!from.equalsIgnoreCase("my_profile") && userId != Integer.parseInt(Constants.getSharedFromPrefData(getHomeActivity(), "userId"))) {
            toolbar.getMenu().clear();
            shareImg.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.VISIBLE);
        } else {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.edit_post);
            shareImg.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.GONE);
        }
        // The fragment has its own toolbar, so the back arrow pops this fragment by hand.
        toolbar.setNavigationIcon(R.mipmap.left_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
    }

    private void initViews(View view) {
        // The fragment's own toolbar and the activity's views are found here once, because the
        // view is cached.
        setHasOptionsMenu(true);
        toolbar = view.findViewById(R.id.toolbar);
        detailLay = view.findViewById(R.id.parentDetailLay);
        feedCommentsRv = view.findViewById(R.id.feedCommentsRv);
        selectedTagsRv = view.findViewById(R.id.selectedTagsForPostRv);
        commentsCountTv = view.findViewById(R.id.commentCountTv);
        commentCountLay = view.findViewById(R.id.commentCountTv1);
        likeCountTv = view.findViewById(R.id.likeCountTv);
        indicatorsView = view.findViewById(R.id.indicatorsView);
        viewAllCommentsTv = view.findViewById(R.id.viewAllCommentsTv);
        userProfileIv = view.findViewById(R.id.profileImageUser);
        feedImagesVp = view.findViewById(R.id.feedIV);
        commentsEmptyView = view.findViewById(R.id.commentsEmptyView);
        heartIv = view.findViewById(R.id.heartIv);
        shareImg = view.findViewById(R.id.shareImg);
        feedDescTv = view.findViewById(R.id.feedDescTv);
        postTimeTv = view.findViewById(R.id.postTimeTv);
        userNameTv = view.findViewById(R.id.userNameTv);
        seeTranslationTv = view.findViewById(R.id.seeTranslationTv);
        userCompanyNameTv = view.findViewById(R.id.userCompanyTv);
        userDesignationTv = view.findViewById(R.id.userDesignationTv);
        reportText = view.findViewById(R.id.reportText);

        // Hidden until there is data to show. It is made visible in the non-feed branch of
        // getDataFromBundle or when the detail reply arrives.
        detailLay.setVisibility(View.GONE);

        feedDescTv.setMovementMethod(BetterLinkMovementMethod.newInstance());
        Linkify.addLinks(feedDescTv, Linkify.WEB_URLS);
        commentsCountTv.setOnClickListener(this);
        commentCountLay.setOnClickListener(this);
        likeCountTv.setOnClickListener(this);
        heartIv.setOnClickListener(this);
        userProfileIv.setOnClickListener(this);
        seeTranslationTv.setOnClickListener(this);
        viewAllCommentsTv.setOnClickListener(this);
        shareImg.setOnClickListener(this);
        reportText.setOnClickListener(this);
        // A shared static flag. It is reset whenever the view is built and set true only when a
        // delete reply comes back.
        Constants.IS_POST_DELETED = false;
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Unknown item ids also return true, so every menu click counts as handled.
                switch (menuItem.getItemId()) {
                    case R.id.action_edit:
                        openEditPostScreen();
                        return true;
                    case R.id.action_delete:
                        openDeleteDialog();
                        return true;
                    default:
                        return true;
                }
            }
        });

        // linkifyHtml returns the movement method attached to the description, and link taps are
        // routed to urlClickListener below.
        BetterLinkMovementMethod.linkifyHtml(feedDescTv)
                .setOnLinkClickListener(urlClickListener);
    }

    @Override
    public void onResume() {
        // Locks the screen to portrait each time the fragment resumes.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // In feed mode the detail is fetched again on every resume, so returning from the edit or
        // comments screens shows fresh counts and text. Non-feed mode keeps the data it was given.
        if (from.equalsIgnoreCase("feed_screen")) {
            getPostDetailForUpdatingOfMyPost(postId);
        }

        super.onResume();
    }

    private void getDataFromBundle() {
        bundle = getArguments();
        if (bundle != null) {
            // The same "postData" key holds an int id in feed mode and a serialized Data object in
            // other modes.
            from = bundle.getString("from");
            if (from.equalsIgnoreCase("feed_screen")) {
                postId = bundle.getInt("postData");
                userId = bundle.getInt("userId");
            } else {
                // The full post is already here, so the layout is shown and filled at once without
                // a request.
                detailLay.setVisibility(View.VISIBLE);
                getPostDetailData = (GetPostDeatilResponse.Data) bundle.getSerializable("postData");
                postId = getPostDetailData.id;
                userId = getPostDetailData.user.id;
                // addAll does not clear first. This is why onPause clears the arguments, so a
                // later pass never adds the same comments twice.
                commentList.addAll(getPostDetailData.comment);
                prepareDataForSelectedTags(getPostDetailData.tags);
                fillDataInFields();
                prepareData();
            }
        } else {
            // onPause clears the arguments, so this branch runs when the cached view is attached
            // again after another screen. from, postId and userId keep their earlier values, and
            // the count shows how many comments commentList holds now.
            commentsCountTv.setText(commentList.size() + "");
            prepareData();
        }
    }

    private void fillDataInFields() {
        // Both branches fill the same views, but feed mode reads from the wrapper response and
        // other modes read from the bare data object.
        if (from.equalsIgnoreCase("feed_screen")) {
            userNameTv.setText(getPostDeatilResponse.data.user.name);
            postTimeTv.setText(getHomeActivity().convertDateToRelativeTime(getPostDeatilResponse.data.createdAt));
            commentsCountTv.setText(getPostDeatilResponse.data.totalComments + "");
            likeCountTv.setText(getPostDeatilResponse.data.totalLikes + "");
            if (getPostDeatilResponse.data.postlike == 1)
                heartIv.setImageResource(R.drawable.heart_selected);
            else
                heartIv.setImageResource(R.drawable.heart_grey);

            getHomeActivity().loadUserImageFromServer(getPostDeatilResponse.data.user.profilePicture, userProfileIv);
            String companyString = "";
            // Joins company names: the first gets the " @" prefix and later ones are joined with
            // commas, so ["A","B"] gives " @A,B". No companies leaves the string empty.
            for (int i = 0; i < getPostDeatilResponse.data.user.company.size(); i++) {
                if (companyString.length() == 0)
                    companyString = " @" + getPostDeatilResponse.data.user.company.get(i).name;
                else
                    companyString = companyString + "," + getPostDeatilResponse.data.user.company.get(i).name;
            }
            // The translation link is hidden for English posts and for empty descriptions. An
            // empty description also hides the text view.
            if (getPostDeatilResponse.data.language.equalsIgnoreCase("en") || getPostDeatilResponse.data.description.equalsIgnoreCase("")) {
                seeTranslationTv.setVisibility(View.GONE);

                if (getPostDeatilResponse.data.description.equalsIgnoreCase(""))
                    feedDescTv.setVisibility(View.GONE);
                else
                    feedDescTv.setVisibility(View.VISIBLE);

            } else {
                seeTranslationTv.setVisibility(View.VISIBLE);
            }

            // From Nougat up, the activity's linkifyHtml turns every Linkify pattern into a link.
            // Older versions only parse the HTML.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                feedDescTv.setText(getHomeActivity().linkifyHtml(getPostDeatilResponse.data.description.trim(),
                        Linkify.ALL));
            } else {
                feedDescTv.setText(Html.fromHtml(getPostDeatilResponse.data.description.trim()));// for Android version less than nougat
            }

            userDesignationTv.setText(getHomeActivity().setSpannableForName(getPostDeatilResponse.data.user.jobtitle, companyString));


            FeedImagesPagerAdapter feedImagesAdapter = new FeedImagesPagerAdapter(getHomeActivity(), getPostDeatilResponse.data.attachment, this);
            feedImagesVp.setAdapter(feedImagesAdapter);

            // Page indicators appear only for two or more attachments. With zero or one attachment
            // they are hidden.
            if (getPostDeatilResponse.data.attachment.size() > 1) {
                indicatorsView.setVisibility(View.VISIBLE);
                indicatorsView.setViewPager(feedImagesVp);
            } else
                indicatorsView.setVisibility(View.GONE);

        } else {
            // Non-feed branch. Unlike the feed branch, it parses the description without trimming
            // and uses the legacy HTML mode from Nougat up.
            userNameTv.setText(getPostDetailData.user.name);
            postTimeTv.setText(getHomeActivity().convertDateToRelativeTime(getPostDetailData.createdAt));
            commentsCountTv.setText(getPostDetailData.totalComments + "");
            likeCountTv.setText(getPostDetailData.totalLikes + "");
            if (getPostDetailData.postlike == 1)
                heartIv.setImageResource(R.drawable.heart_selected);
            else
                heartIv.setImageResource(R.drawable.heart_grey);
            if (getPostDetailData.language.equalsIgnoreCase("en") || getPostDetailData.description.equalsIgnoreCase("")) {
                seeTranslationTv.setVisibility(View.GONE);

                if (getPostDetailData.description.equalsIgnoreCase(""))
                    feedDescTv.setVisibility(View.GONE);
                else
                    feedDescTv.setVisibility(View.VISIBLE);
            } else {
                seeTranslationTv.setVisibility(View.VISIBLE);
            }

            getHomeActivity().loadUserImageFromServer(getPostDetailData.user.profilePicture, userProfileIv);
            FeedImagesPagerAdapter feedImagesAdapter = new FeedImagesPagerAdapter(getHomeActivity(), getPostDetailData.attachment, this);
            feedImagesVp.setAdapter(feedImagesAdapter);
            if (getPostDetailData.attachment.size() > 1) {
                indicatorsView.setVisibility(View.VISIBLE);
                indicatorsView.setViewPager(feedImagesVp);
            } else
                indicatorsView.setVisibility(View.GONE);
            String companyString = "";
            for (int i = 0; i < getPostDetailData.user.company.size(); i++) {
                if (companyString.length() == 0)
                    companyString = " @" + getPostDetailData.user.company.get(i).name;
                else
                    companyString = companyString + "," + getPostDetailData.user.company.get(i).name;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                feedDescTv.setText(Html.fromHtml(getPostDetailData.description, Html.FROM_HTML_MODE_LEGACY));
            } else {
                feedDescTv.setText(Html.fromHtml(getPostDetailData.description));// for Android version less than nougat
            }

            userDesignationTv.setText(getHomeActivity().setSpannableForName(getPostDetailData.user.jobtitle, companyString));
        }
    }

    /**
     * Opens the in-app PDF web viewer for an attachment. The file is passed under the "file" key.
     */
    public void docClick(int pos, String file) {
        Bundle bundle = new Bundle();
        bundle.putString("file", file);
        Fragment fragment = new PdfViewerWebView();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);

    }

    /**
     * Opens the video screen for an attachment. The file is passed under the same "file" key.
     */
    public void videoClick(int pos, String file) {
        Bundle bundle = new Bundle();
        bundle.putString("file", file);
        Fragment fragment = new VideoViewFragment();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    /**
     * Images open in a separate viewer activity instead of a fragment.
     */
    public void imageClick(int pos, String file) {
        getHomeActivity().openImageViewerActivity(file);
    }

    private void prepareData() {
        // A new adapter is built on every call, so each refresh shows the current contents of
        // commentList.
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), feedCommentsRv);
        if (commentList.size() > 0) {
            commentsEmptyView.setVisibility(View.GONE);
            feedCommentsRv.setVisibility(View.VISIBLE);
            viewAllCommentsTv.setVisibility(View.VISIBLE);
            CommentsAdapter commentsAdapter = new CommentsAdapter(getHomeActivity(), commentList, false, this);
            feedCommentsRv.setAdapter(commentsAdapter);
        } else {
            commentsEmptyView.setVisibility(View.VISIBLE);
            feedCommentsRv.setVisibility(View.GONE);
            viewAllCommentsTv.setVisibility(View.GONE);
        }
    }

    private void prepareDataForSelectedTags(List<Tag> selectedTags) {
        // The activity's helper returns a layout manager, and here it is switched to horizontal
        // for the chip row and set again.
        LinearLayoutManager mLayoutManager = getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), selectedTagsRv);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  //HORIZONTAL
        selectedTagsRv.setLayoutManager(mLayoutManager);
        SelectedTagsChipAdapter selectedTagsChipAdapter = new SelectedTagsChipAdapter(getHomeActivity(), selectedTags);
        selectedTagsRv.setAdapter(selectedTagsChipAdapter);
    }

    private void deleteMyPostApi() {
        // In feed mode the id comes from the arguments, otherwise from the data object. Both are
        // the same post once the detail has loaded.
        if (from.equalsIgnoreCase("feed_screen")) {
            deletePostCall = getHomeActivity().apiInterface.deletePostApi(postId);
            getHomeActivity().apiHitAndHandle.makeApiCall(deletePostCall, this);
        } else {
            deletePostCall = getHomeActivity().apiInterface.deletePostApi(getPostDetailData.id);
            getHomeActivity().apiHitAndHandle.makeApiCall(deletePostCall, this);
        }
    }

    private void getPostDetailApi(int postId) {
        getPostDetailCall = getHomeActivity().apiInterface.getPostDetailApi(postId);
        getHomeActivity().apiHitAndHandle.makeApiCall(getPostDetailCall, this);
    }

    /**
     * Its reply is the only detail reply onSuccess renders. It stores the response, shows the
     * layout and rebuilds every section.
     */
    private void getPostDetailForUpdatingOfMyPost(int postId) {
        getPostDetailOfMyPostCall = getHomeActivity().apiInterface.getPostDetailApi(postId);
        getHomeActivity().apiHitAndHandle.makeApiCall(getPostDetailOfMyPostCall, this);
    }

    /**
     * The post id is sent as a string together with the user's trimmed text from the share dialog.
     */
    private void sharePostApi(int postId, String description) {
        sharePostCall = getHomeActivity().apiInterface.sharePostApi(String.valueOf(postId), description);
        getHomeActivity().apiHitAndHandle.makeApiCall(sharePostCall, this);
    }

    /**
     * description is either the text the user typed or the label of the chosen checkbox;
     * reportDialog decides which.
     */
    private void reportPostApi(int postId, String description) {
        reportPostCall = getHomeActivity().apiInterface.reportPostApi(String.valueOf(postId), description);
        getHomeActivity().apiHitAndHandle.makeApiCall(reportPostCall, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the activity's toolbar while this screen, which has its own, is showing. onDetach
        // and onDestroy show it again.
        getHomeActivity().toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getHomeActivity().toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        bundle = null;
        // Clears the arguments so the next onViewCreated on the cached view takes the no-bundle
        // branch and does not append the original comments a second time.
        this.setArguments(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getHomeActivity().toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.edit_post, menu);
    }

    private void openEditPostScreen() {
        // In feed mode this is null until the first detail reply, so the edit item does nothing
        // before then.
        if (getPostDetailData != null) {
            Bundle bundle = new Bundle();
            Fragment fragment = new EditPostFragment();
            bundle.putSerializable("postData", getPostDetailData);
            fragment.setArguments(bundle);
            getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
        }
    }

    private void openDeleteDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getHomeActivity());
        // The post is deleted only from the positive button. Cancel just closes the dialog.
        alert.setMessage(getString(R.string.delete_post_message)).setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteMyPostApi();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    private void getUserProfileApi(int userId) {
        // The activity builds and starts the request and returns the Call, which is kept so
        // onSuccess can recognise the profile reply.
        userProfileCall = getHomeActivity().getUserDetailsApi(this, userId);
    }


    public void shareDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = dialogBuilder.create();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_share_edit, null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(true);

        EditText descEdt = dialogView.findViewById(R.id.descEdt);
        TextView shareText = dialogView.findViewById(R.id.shareText);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text that is empty after trimming shows a prompt and keeps the dialog open.
                // Otherwise the dialog closes and the share request is sent.
                if (TextUtils.isEmpty(descEdt.getText().toString().trim())) {

                    getHomeActivity().showSnackBarDialog(dialogView, getActivity(), getString(R.string.Please_enter_desc));

                } else {
                    alertDialog.dismiss();
                    sharePostApi(postId, descEdt.getText().toString().trim());
                }

            }
        });
        alertDialog.show();

    }

    /**
     * Kept as fields so checkBoxValue can reach the boxes. checkTextStatus is true while no box is
     * selected, and checkText holds the chosen reason label.
     */
    CheckBox checkBox1, checkBox2, checkBox3;
    Boolean checkTextStatus = true;
    String checkText = "";

    public void reportDialog() {
        // The state is reset each time the dialog opens, so an earlier choice does not carry over.
        checkTextStatus = true;
        checkText = "";
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final AlertDialog alertDialog = dialogBuilder.create();
        // Makes the window transparent so only the inflated layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_report, null);
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(true);

        EditText descEdt = dialogView.findViewById(R.id.descEdt);
        Button reportBtn = dialogView.findViewById(R.id.reportBtn);
        checkBox1 = dialogView.findViewById(R.id.checkBox1);
        checkBox2 = dialogView.findViewById(R.id.checkBox2);
        checkBox3 = dialogView.findViewById(R.id.checkBox3);
        RelativeLayout relativeEdit = dialogView.findViewById(R.id.relativeEdit);
        // Applies the activity's emoji filter to the free-text field.
        descEdt.setFilters(new InputFilter[]{getHomeActivity().EMOJI_FILTER});
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeEdit.setVisibility(View.GONE);
                // Checking a box stores its label and unchecks the others through checkBoxValue,
                // so the three boxes act like one choice. Unchecking clears the selection flag.
                if (checkBox1.isChecked()) {
                    checkText = checkBox1.getText().toString();
                    checkBoxValue(true, false, false);
                } else
                    checkBoxValue(false, false, false);
            }
        });

        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeEdit.setVisibility(View.GONE);
                if (checkBox2.isChecked()) {
                    checkText = checkBox2.getText().toString();
                    checkBoxValue(false, true, false);
                } else
                    checkBoxValue(false, false, false);
            }
        });

        checkBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descEdt.setFocusable(true);
                if (checkBox3.isChecked()) {
                    // Reveals the free-text field. When this box is checked, reportBtn sends the
                    // typed text instead of checkText.
                    relativeEdit.setVisibility(View.VISIBLE);
                    checkText = checkBox2.getText().toString();
                    checkBoxValue(false, false, true);
                } else {
                    relativeEdit.setVisibility(View.GONE);
                    checkBoxValue(false, false, false);
                }
            }
        });

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in order: the third box needs text, then some box must be selected. Only
                // when both pass does the dialog close and the report go out.
                if (checkBox3.isChecked() && TextUtils.isEmpty(descEdt.getText().toString().trim())) {
                    getHomeActivity().showSnackBarDialog(dialogView, getActivity(), getString(R.string.Please_enter_desc));
                } else if (checkTextStatus) {
                    getHomeActivity().showSnackBarDialog(dialogView, getActivity(), getString(R.string.please_select_report));
                } else {
                    alertDialog.dismiss();
                    if (checkBox3.isChecked())
                        reportPostApi(postId, descEdt.getText().toString().trim());
                    else
                        reportPostApi(postId, checkText);
                }
            }
        });
        alertDialog.show();

    }

    void checkBoxValue(boolean checked1, boolean checked2, boolean checked3) {
        // True only when all three are false. Example: (true, false, false) sets checkTextStatus
        // to false, checks box one and unchecks the other two.
        checkTextStatus = !checked1 && !checked2 && !checked3 ? true : false;
        // All three boxes are assigned together in reportDialog, so testing checkBox1 guards calls
        // made before the dialog has ever opened.
        if (checkBox1 != null) {
            checkBox1.setChecked(checked1);
            checkBox2.setChecked(checked2);
            checkBox3.setChecked(checked3);
        }
    }

    public void imgClick(int adapterPosition, int filePositionInComment) {
        // adapterPosition indexes commentList and filePositionInComment indexes that comment's
        // file list. An index outside either list throws IndexOutOfBoundsException.
        getHomeActivity().openImageViewerActivity(commentList.get(adapterPosition).file.get(filePositionInComment));

    }

    public void fileClick(int adapterPosition, int filePositionInComment) {
        Bundle bundle = new Bundle();
        // Uses the same two indexes as imgClick, but opens the file in the PDF web viewer.
        bundle.putString("file", commentList.get(adapterPosition).file.get(filePositionInComment));
        Fragment fragment = new PdfViewerWebView();
        fragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The comment count, its surrounding layout and the "view all" link all open the full
            // comments screen for this post. This fragment is passed to that screen's constructor.
            case R.id.commentCountTv:
            case R.id.commentCountTv1:
            case R.id.viewAllCommentsTv: {
                Bundle bundle = new Bundle();
                bundle.putInt("post_id", postId);
                Fragment fragment = new PostCommentsFragment(this);
                fragment.setArguments(bundle);
                getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
            }
            break;

            case R.id.likeCountTv: {
                Bundle bundle = new Bundle();
                // "other" is passed as the source to the likes screen, along with the post id.
                bundle.putString("from", "other");
                bundle.putInt("post_id", postId);
                Fragment fragment = new PostLikesAndMembersFragment();
                fragment.setArguments(bundle);
                getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
            }
            break;

            case R.id.reportText: {
                reportDialog();
            }
            break;

            case R.id.shareImg: {
                shareDialog();
            }
            break;
            case R.id.heartIv:
                setPostLikeClick();
                break;
            case R.id.profileImageUser:
                openUserProfile(userId);
                break;
            case R.id.seeTranslationTv:
                // Once a translation has been shown, later taps do nothing.
                if (!isTranslated)
                    seeTranslation();
                break;
        }
    }

    public void seeTranslation() {
        // Without a connection, only a snackbar is shown and no task is started.
        if (getHomeActivity().checkInternetConnection()) {

            // Created on the thread that calls seeTranslation, which is the click thread. The
            // background task uses it to touch views on that thread.
            final Handler textViewHandler = new Handler();
            new AsyncTask<Void, Void, Void>() {

                String text = "";

                @Override
                protected void onPreExecute() {
                    //display progress dialog.
                    pDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    // The dialog cannot be cancelled, so it stays up until onPostExecute closes
                    // it.
                    pDialog.setMessage("Loading...");
                    pDialog.setCancelable(false);
                    pDialog.show();
                    super.onPreExecute();
                }

                protected Void doInBackground(Void... params) {

                    // A new client is built on each tap, with the key read from string resources.
                    TranslateOptions translateOptions = TranslateOptions.newBuilder()
                            .setApiKey(getString(R.string.translate_api_key))
                            .build();
                    translate = translateOptions.getService();

                    // The description is taken from whichever holder the current mode fills.
                    if (from.equalsIgnoreCase("feed_screen")) {
                        text = getPostDeatilResponse.data.description.trim();
                    } else
                        text = getPostDetailData.description.trim();
                    final Translation translation;
                    try {
                        translation = translate.translate(text,
                                Translate.TranslateOption.targetLanguage("en") // Use "en" for English
                        );
                    } catch (RuntimeException e) {
                        // A failed request (network, key or quota) leaves the link as it was, so
                        // it can be tapped again; onPostExecute still closes the dialog.
                        e.printStackTrace();
                        return null;
                    }
                    // The view updates are posted to the handler because doInBackground runs off
                    // the main thread.
                    textViewHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The translated text replaces the link's own text and colour. The
                            // description view keeps the original.
                            isTranslated = true;
                            Log.e("translatedText>>", translation.getTranslatedText());
                            seeTranslationTv.setTextColor(getResources().getColor(R.color.textColor));

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Compact HTML mode is used from Nougat up, and the plain fromHtml
                                // call below that.
                                seeTranslationTv.setText(Html.fromHtml(translation.getTranslatedText(), Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                seeTranslationTv.setText(Html.fromHtml(translation.getTranslatedText()));// for Android version less than nougat
                            }

                        }
                    });
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Runs on the main thread after doInBackground, whether the translation
                    // succeeded or was caught as a failure.
                    pDialog.dismiss();
                    super.onPostExecute(result);

                }


            }.execute();

        } else
            getHomeActivity().showSnackBar(getActivity(), getString(R.string.no_internet_available));
    }

    public void setPostLikeClick() {
        if (from.equalsIgnoreCase("feed_screen")) {
            // Sends the opposite of the current like state and remembers it in lastLikedStatus.
            // The screen is not changed until the server replies. Example: postlike 0 sends "1".
            if (getPostDeatilResponse.data.postlike == 0) {
                lastLikedStatus = "1";
                addLikeToPostCall = getHomeActivity().apiInterface.addLikeToPostApi(String.valueOf(postId), "1");
            } else {
                lastLikedStatus = "0";
                addLikeToPostCall = getHomeActivity().apiInterface.addLikeToPostApi(String.valueOf(postId), "0");
            }
        } else {
            if (getPostDetailData.postlike == 0) {
                lastLikedStatus = "1";
                addLikeToPostCall = getHomeActivity().apiInterface.addLikeToPostApi(String.valueOf(postId), "1");
            } else {
                lastLikedStatus = "0";
                addLikeToPostCall = getHomeActivity().apiInterface.addLikeToPostApi(String.valueOf(postId), "0");
            }
        }
        // The request is sent once, after either mode branch has chosen the value.
        getHomeActivity().apiHitAndHandle.makeApiCall(addLikeToPostCall, this);
    }

    public void itemClick(int position) {
        // Opens the profile of the comment's author at that list position.
        openUserProfile(commentList.get(position).userId);
    }

    private void openUserProfile(int userId) {
        Bundle bundle = new Bundle();
        // "comments" is passed as the source both for the post author's avatar and for comment
        // authors.
        bundle.putString("from", "comments");
        bundle.putInt("userId", userId);
        getHomeActivity().openUserProfileFragment(bundle);
    }

    @Override
    public void onSuccess(Call call, Object response) {
        Gson gson = new Gson();
        if (call == deletePostCall) {
            try {
                // The flag is set before parsing. If the body is not valid JSON, the message and
                // popBackStack are skipped, so the screen stays open although the flag is already
                // true.
                Constants.IS_POST_DELETED = true;
                JSONObject jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                getFragmentManager().popBackStack();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (call == userProfileCall) {
            UserDataResponse userDataResponse = gson.fromJson(response.toString(), UserDataResponse.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_data", userDataResponse.data);
            getHomeActivity().openUserProfileFragment(bundle);
        } else if (call == addLikeToPostCall) {
            if (from.equalsIgnoreCase("feed_screen")) {
                // Applies the change that was sent, using the local state. Example: totalLikes 5
                // with "1" becomes 6 and the heart is selected; with "0" it becomes 4 and the
                // heart turns grey.
                if (lastLikedStatus.equalsIgnoreCase("1")) {
                    getPostDeatilResponse.data.postlike = 1;
                    getPostDeatilResponse.data.totalLikes = getPostDeatilResponse.data.totalLikes + 1;
                    likeCountTv.setText(getPostDeatilResponse.data.totalLikes + "");
                    heartIv.setImageResource(R.drawable.heart_selected);
                } else {
                    getPostDeatilResponse.data.postlike = 0;
                    getPostDeatilResponse.data.totalLikes = getPostDeatilResponse.data.totalLikes - 1;
                    likeCountTv.setText(getPostDeatilResponse.data.totalLikes + "");
                    heartIv.setImageResource(R.drawable.heart_grey);
                }
            } else {
                if (lastLikedStatus.equalsIgnoreCase("1")) {
                    getPostDetailData.postlike = 1;
                    getPostDetailData.totalLikes = getPostDetailData.totalLikes + 1;
                    likeCountTv.setText(getPostDetailData.totalLikes + "");
                    heartIv.setImageResource(R.drawable.heart_selected);
                } else {
                    getPostDetailData.postlike = 0;
                    getPostDetailData.totalLikes = getPostDetailData.totalLikes - 1;
                    likeCountTv.setText(getPostDetailData.totalLikes + "");
                    heartIv.setImageResource(R.drawable.heart_grey);
                }
            }
        } else if (call == getPostDetailOfMyPostCall) {
            detailLay.setVisibility(View.VISIBLE);
            // The list is cleared before it is refilled, so repeated fetches on each resume never
            // duplicate comments.
            commentList.clear();
            getPostDeatilResponse = gson.fromJson(response.toString(), GetPostDeatilResponse.class);
            // getPostDetailData is also set in feed mode, so edit and later reads have data.
            getPostDetailData = getPostDeatilResponse.data;
            commentList.addAll(getPostDeatilResponse.data.comment);
            prepareDataForSelectedTags(getPostDeatilResponse.data.tags);
            fillDataInFields();
            prepareData();
        } else if (call == sharePostCall) {
            try {
                JSONObject object = new JSONObject(response.toString());
                // Shows the server's message in a one-button dialog. optString gives "" when the
                // key is missing.
                getHomeActivity().oneButtonDialog(getActivity(), object.optString("message"), "ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (call == reportPostCall) {
            try {
                JSONObject object = new JSONObject(response.toString());
                // Handled the same way as the share reply.
                getHomeActivity().oneButtonDialog(getActivity(), object.optString("message"), "ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Call call, String errorMessage, ApiResponse apiResponse) {
        // Only an error message of exactly "400" closes this screen. Any other error leaves it as
        // it is.
        if (errorMessage.equalsIgnoreCase("400")) {
            getFragmentManager().popBackStack();
        }
    }


    private final BetterLinkMovementMethod.OnLinkClickListener urlClickListener = new BetterLinkMovementMethod.OnLinkClickListener() {

        @Override
        public boolean onClick(TextView textView, String url) {
            // URLs that contain BundleKey.urlToCheckWhileClicking open in the in-app web fragment.
            // All other links go to an ACTION_VIEW intent.
            if (url.contains(BundleKey.urlToCheckWhileClicking)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                Fragment fragment = new SharedDataWebviewFragment();
                fragment.setArguments(bundle);
                getHomeActivity().openFragment(R.id.homeContainerFl, fragment);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            // Returning true marks the tap as handled, so the movement method takes no further
            // action.
            return true;
        }
    };

}
