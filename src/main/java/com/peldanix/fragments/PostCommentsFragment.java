/*
 * A screen lists the comments of one post, sends a new comment with optional image or document
 * attachments, and deletes chosen comments through a contextual action bar. onCreateView builds
 * the view once; getDataFromBundle reads post_id and starts the list request. Every server reply
 * comes back to onSuccess, which matches the returned Call by reference against the stored call
 * fields to pick a branch. Pending attachment paths live in selectedDataList, shared with
 * SelectedCommentMediaAdapter, and shown comments in commentsModels, shared with CommentsAdapter.
 * A long press starts multi-select, deleteItemClick joins the chosen ids and sends them, and
 * onDetach hands the latest comments or the count back to the screen passed to the constructor.
 */
package com.peldanix.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.AddCommentOnPostResponse;
import com.peldanix.PojoResponse.Comment;
import com.peldanix.PojoResponse.GetPostCommentsListResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.adapters.CommentsAdapter;
import com.peldanix.adapters.SelectedCommentMediaAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.Constants;
import com.peldanix.common.RecyclerItemClickListener;
import com.peldanix.fragments.navigationSection.HomeFeedFragment;
import com.peldanix.fragments.navigationSection.OpenResourcingFragment;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obsez.android.lib.filechooser.ChooserDialog;

import gun0912.tedbottompicker.TedBottomPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PostCommentsFragment extends BaseFragment implements View.OnClickListener, ApiResponse, ActionMode.Callback {

    /**
     * Kept across view recreation, so the layout, its adapters and the loaded comments survive
     * when the fragment comes back from the back stack.
     */
    private View rootView;
    private RecyclerView postCommentsRv;
    /**
     * The same list instance is handed to CommentsAdapter, so edits here followed by
     * notifyDataSetChanged are what update the visible rows.
     */
    private List<GetPostCommentsListResponse.Datum> commentsModels = new ArrayList<>();
    private EditText commentToSendEdt;
    /**
     * onSuccess tells replies apart by comparing against these references, so each must be
     * assigned before its request is passed to makeApiCall.
     */
    private Call postCommentsCall, addCommentsCall, userProfileDataCall, deleteCommentCall;
    private int postId;
    private CommentsAdapter commentsAdapter;
    private LinearLayout emptyView;
    private UserDataResponse userDataResponse;
    private RelativeLayout selectedMediaRel;
    private RecyclerView selectedCommentsMediaRv;
    /**
     * Filled from the add-comment reply and passed to homeFeedDetailFragment in onDetach.
     */
    private List<Comment> latestComment = new ArrayList<>();
    /**
     * Local file paths of attachments waiting to be sent; emptied after a successful send and
     * edited by deleteSelectedFile.
     */
    private List<String> selectedDataList = new ArrayList<>();
    private SelectedCommentMediaAdapter selectedCommentMediaAdapter;
    private int deletedCommentPosition = 0;
    private ActionMode actionMode;
    /**
     * True only while the action bar is open; taps toggle selection only in this state.
     */
    private boolean isMultiSelect = false;
    /**
     * Null until the first qualifying long press creates it, which happens together with setting
     * isMultiSelect, so multiSelect never runs before it exists.
     */
    private ArrayList<Integer> selectedIds;
    private String userImagePath = "";
    private GetPostCommentsListResponse getPostCommentsListResponse;
    /**
     * Comma-joined ids of the last delete request, for example "12,15"; the delete reply reads it
     * to know which rows to drop.
     */
    private String commentIds = "";
    private HomeFeedDetailFragment homeFeedDetailFragment;
    private OpenResourcingFragment openResourcingFragment;

    /**
     * Keeps the detail screen so onDetach can hand it the latest comments.
     */
    @SuppressLint("ValidFragment")
    public PostCommentsFragment(HomeFeedDetailFragment homeFeedDetailFragment) {
        this.homeFeedDetailFragment = homeFeedDetailFragment;
    }



    @SuppressLint("ValidFragment")
    public PostCommentsFragment(HomeFeedFragment homeFeedFragment) {
    }

    /**
     * Keeps this screen so onDetach can report the final comment count to it.
     */
    @SuppressLint("ValidFragment")
    public PostCommentsFragment(OpenResourcingFragment openResourcingFragment) {
        this.openResourcingFragment = openResourcingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and loads; later calls return the kept view unchanged, so
        // the comment request is not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_comments, container, false);
            initViews(rootView);
            // Runs after initViews because the reply handled in onSuccess fills the views bound
            // there.
            getDataFromBundle();

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getmToolbar().setVisibility(View.VISIBLE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart so the back arrow and the comments title are reapplied each time the
        // fragment starts.
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        getHomeActivity().toolbar.setTitle(getString(R.string.comments));
    }

    private void initViews(View rootView) {
        postCommentsRv = rootView.findViewById(R.id.postCommentsRv);
        commentToSendEdt = rootView.findViewById(R.id.commentToSendEdt);
        emptyView = rootView.findViewById(R.id.emptyView);
        selectedMediaRel = rootView.findViewById(R.id.selectedMediaRel);
        selectedCommentsMediaRv = rootView.findViewById(R.id.selectedCommentsMediaRv);

        TextView emptyTv = rootView.findViewById(R.id.emptyTv);
        ImageView attachDataIv = rootView.findViewById(R.id.attachImagesIv);
        LinearLayout sendCommentLay = rootView.findViewById(R.id.laySendComment);
        emptyTv.setText(getString(R.string.no_comments));
        sendCommentLay.setOnClickListener(this);
        attachDataIv.setOnClickListener(this);
        setSelectedMediaAdapter();
        // The current user's name and picture from this model fill in the row built for a newly
        // added comment.
        userDataResponse = getHomeActivity().getUserModel(getActivity());
        selectMultipleCommentsToDelete();
    }
    /**
     * Registers one touch listener on the list: a long press on a row the user may delete opens
     * the action bar and selects that row, and a plain tap toggles a row only while multi-select
     * is on.
     */
    private void selectMultipleCommentsToDelete() {
        postCommentsRv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), postCommentsRv,new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Only the post owner or the comment's author may select it
                if(getPostCommentsListResponse.myPost==1 || commentsModels.get(position).userId.intValue()==Integer.parseInt(Constants.getSharedFromPrefData(getHomeActivity(),"userId"))) {
                    if (isMultiSelect)
                        multiSelect(position);

                }
            }

            @Override public void onItemLongClick(View view, int position) {
                if(getPostCommentsListResponse.myPost==1 || commentsModels.get(position).userId.intValue()==Integer.parseInt(Constants.getSharedFromPrefData(getHomeActivity(),"userId")))
{
                    // Only the first long press creates a fresh selection and opens the bar; later
                    // long presses just toggle rows.
                    if (!isMultiSelect) {
                        selectedIds = new ArrayList<Integer>();
                        isMultiSelect = true;

                        if (actionMode == null) {
                            // Passing this fragment as the callback makes onCreateActionMode
                            // inflate the delete menu and route its item to onActionItemClicked.
                            actionMode = getActivity().startActionMode(PostCommentsFragment.this); // show ActionMode.
                        }
                    }

                    // The pressed row is toggled too, so the long press that opens the bar also
                    // selects that row.
                    multiSelect(position);

                }
            }
        }));
    }
    /**
     * Toggles the row's comment id in selectedIds. For example, with [12] selected, tapping the
     * row with id 15 gives [12, 15] and the title "2 " plus the selected text; tapping 12 and then
     * 15 empties the list and closes the bar.
     */
    private void multiSelect(int position) {
        GetPostCommentsListResponse.Datum data = commentsAdapter.getItem(position);

        if (data != null) {
            if (selectedIds.contains(data.commentId))
                selectedIds.remove(data.commentId);
            else
                selectedIds.add(data.commentId);

            if (selectedIds.size() > 0)
                actionMode.setTitle(String.valueOf(selectedIds.size()) + " " + getString(R.string.message_selected)); // show selected message count
            else {
                actionMode.setTitle(""); //remove item count from action mode.
                // Finishing the bar triggers onDestroyActionMode, which clears the selection
                // state.
                actionMode.finish(); // hide action mode.
            }
            // Hands the current selection to the adapter so it can mark the chosen rows.
            commentsAdapter.setSelectedIds(selectedIds);

        }
    }
    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        // Without arguments, postId stays 0 and no comments are requested.
        if (bundle != null) {
            postId = bundle.getInt("post_id");
            getPostCommentsApi(postId);
        }
    }

    /**
     * Creates CommentsAdapter only when there is at least one comment; otherwise it shows the
     * empty view, so commentsAdapter stays unset until comments exist.
     */
    private void prepareData() {
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), postCommentsRv);
        if (commentsModels.size() > 0) {
            emptyView.setVisibility(View.GONE);
            postCommentsRv.setVisibility(View.VISIBLE);
            commentsAdapter = new CommentsAdapter(getActivity(),  commentsModels, true, PostCommentsFragment.this);
            postCommentsRv.setAdapter(commentsAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            postCommentsRv.setVisibility(View.GONE);
        }
    }

    private void setSelectedMediaAdapter() {
        // Pending attachments are shown as a horizontal strip above the input.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedCommentsMediaRv.setLayoutManager(layoutManager);
        selectedCommentMediaAdapter = new SelectedCommentMediaAdapter(getActivity(), selectedDataList, PostCommentsFragment.this);
        selectedCommentsMediaRv.setAdapter(selectedCommentMediaAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.laySendComment:
                // Sending needs non-blank text or at least one attachment. Whitespace only with no
                // files shows the snackbar, while files with empty text are still sent.
                if (commentToSendEdt.getText().toString().trim().equals("")
                        && selectedDataList.size() ==0) {
                    getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.please_enter_your_comment));

                } else {
                    addCommentApi();
                }
                break;
            case R.id.attachImagesIv:
                // The picker is not opened here directly; it opens from the permission callback
                // once access is granted.
                checkPermissionsForCamera();
                break;
            default:
                break;
        }
    }
    /**
     * Asks for all needed permissions in one batch. On Android 13 (TIRAMISU) and above this means
     * media images and camera; below, external storage read and write plus camera. Both branches
     * then handle the report in the same way.
     */
    private void checkPermissionsForCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withActivity(getHomeActivity())
                    .withPermissions(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                // The picker opens only when every permission is granted and five
                                // or fewer attachments are already held.
                                if (selectedDataList.size() <= 5) {
                                    openMediaPicker();
                                } else {
                                    getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.limit_reached));
                                }
                            }
                            // Checked independently of the grant branch; a permanent denial sends
                            // the user to the app settings.
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Log.e("Dexter", "Any one of them permission are not allowed by user.");
                                getHomeActivity().openSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues straight to the system prompt without showing any custom
                            // rationale.
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    Log.e("Please check", "error");
                }
            }).check();
        } else {
            // Below Android 13, the legacy external storage permissions are requested instead of
            // media images.
            Dexter.withActivity(getHomeActivity())
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                if (selectedDataList.size() <= 5) {
                                    openMediaPicker();
                                } else {
                                    getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.limit_reached));
                                }
                            }

                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Log.e("Dexter", "Any one of them permission are not allowed by user.");
                                getHomeActivity().openSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();

                        }
                    }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    Log.e("Please check", "error");
                }
            }).check();
        }
    }

    /**
     * Shows a list dialog from media_picker_comment. Index 0 opens the image picker, index 1 opens
     * a document chooser, index 3 only dismisses, and any other index does nothing.
     */
    private void openMediaPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_option)
                .setItems(R.array.media_picker_comment, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                TedBottomPicker tedBottomPicker = new TedBottomPicker.Builder(getActivity())
                                        .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                                            @Override
                                            public void onImageSelected(Uri uri) {
                                                // Images of at most 10 MB are decoded and re-saved
                                                // through saveImageToSdCard. The saved copy's path,
                                                // not the picked one, is queued and later uploaded.
                                                if ((getHomeActivity().calculateSizeOfSelectedFileInMB(uri.getPath()) <= 10)) {
                                                    File f = new File(uri.getPath());
                                                    Bitmap myBitmap = BitmapFactory.decodeFile(f.getPath());
                                                    userImagePath = getHomeActivity().saveImageToSdCard(getActivity(), myBitmap);
                                                    selectedDataList.add(userImagePath);
                                                    selectedCommentMediaAdapter.notifyDataSetChanged();
                                                } else {
                                                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                                                }

                                            }
                                        }).setTitle("Select Or Click Picture").create();
                                tedBottomPicker.show(getFragmentManager());
                                // Closes the option list once the bottom picker is shown over it.
                                dialog.dismiss();
                                break;

                            case 3:
                                dialog.dismiss();
                                break;

                            case 1:
                                // The chooser starts at the external storage root and lists only
                                // the given document extensions.
                                new ChooserDialog().with(getContext())
                                        .withStartFile(Environment.getExternalStorageDirectory().getAbsolutePath())
                                        .withFilter(false, false, "pdf","docx","doc","xlsx","xls","ppt","pptx")
                                        .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                                        .withChosenListener(new ChooserDialog.Result() {
                                            @Override
                                            public void onChoosePath(String path, File pathFile) {
                                                // Documents are queued by their own path with no
                                                // copy, under the same 10 MB limit as images.
                                                userImagePath=path;
                                                if ((getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath) <= 10)) {
                                                    selectedDataList.add(userImagePath);
                                                    selectedCommentMediaAdapter.notifyDataSetChanged();
                                                } else {
                                                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                                                }
                                            }
                                        })
                                        .build()
                                        .show();
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create();
        builder.show();
    }


    /**
     * Reports back to the screen that opened this one, with the detail screen checked first. It
     * receives the latest comments only if a comment was added during this visit, while the
     * resourcing screen gets the current count.
     */
    @Override
    public void onDetach() {
        if (homeFeedDetailFragment != null) {
            if (latestComment.size() > 0)
                homeFeedDetailFragment.commentList = latestComment;
        }else if (openResourcingFragment!= null) {
                openResourcingFragment.setCommentCount(commentsModels.size());
        }
        super.onDetach();
    }

    /**
     * Called from the comments adapter; opens the tapped comment author's profile and marks the
     * origin as "comments".
     */
    public void itemClick(final int adapterPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "comments");
        bundle.putInt("userId", commentsModels.get(adapterPosition).userId);
        getHomeActivity().openUserProfileFragment(bundle);
    }

    /**
     * Only starts the request; the reply is parsed in the postCommentsCall branch of onSuccess.
     */
    private void getPostCommentsApi(int postId) {

        postCommentsCall = getHomeActivity().apiInterface.getAllCommentsOnPostApi(postId);
        getHomeActivity().apiHitAndHandle.makeApiCall(postCommentsCall, this);

    }

    /**
     * With attachments, builds a multipart request in which each path becomes a "file[]" part
     * named after its full path, and postId and comment are sent as request bodies. Without
     * attachments, sends a plain string map. Both branches store the call in addCommentsCall so
     * onSuccess can match it.
     */
    private void addCommentApi() {
        Map<String, String> addCommentMap = new HashMap<>();
        Map<String, RequestBody> addCommentWithFileMap = new HashMap<>();
        // Sized to the attachment count; with zero attachments it stays empty and only the
        // plain-map branch runs.
        MultipartBody.Part[] multipartTypedOutput = new MultipartBody.Part[selectedDataList.size()];
        for (int index = 0; index < selectedDataList.size(); index++) {
            File file = new File(selectedDataList.get(index));
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            multipartTypedOutput[index] = MultipartBody.Part.createFormData("file[]", file.getPath(), fileBody);
        }
        if (selectedDataList.size() >0) {
            // The local postId shadows the field here, so the field is read through this.postId.
            RequestBody postId = getHomeActivity().createRequestBody(String.valueOf(this.postId));
            RequestBody comment = getHomeActivity().createRequestBody(commentToSendEdt.getText().toString().trim());
            addCommentWithFileMap.put("postId", postId);
            addCommentWithFileMap.put("comment", comment);
            addCommentsCall = getHomeActivity().apiInterface.addCommentOnPostApi(addCommentWithFileMap,multipartTypedOutput);
            getHomeActivity().apiHitAndHandle.makeApiCall(addCommentsCall, this);

        } else {
            addCommentMap.put("postId", String.valueOf(postId));
            addCommentMap.put("comment", commentToSendEdt.getText().toString().trim());
            addCommentsCall = getHomeActivity().apiInterface.addCommentOnPostApi(addCommentMap);
            getHomeActivity().apiHitAndHandle.makeApiCall(addCommentsCall, this);
        }
    }

    /**
     * Each branch parses response.toString() with Gson into the model for that request.
     */
    @Override
    public void onSuccess(Call call, Object response) {
        Gson gson = new Gson();
        if (call == postCommentsCall) {
            getPostCommentsListResponse= gson.fromJson(response.toString(), GetPostCommentsListResponse.class);
            // Appending cannot duplicate rows, because the list request runs only when the view is
            // first built.
            commentsModels.addAll(getPostCommentsListResponse.data);
            prepareData();
        } else if (call == addCommentsCall) {
            latestComment.clear();
            AddCommentOnPostResponse addCommentOnPostResponse = gson.fromJson(response.toString(), AddCommentOnPostResponse.class);
            // Builds the new row locally from the reply plus the current user's profile instead of
            // reloading the whole list.
            GetPostCommentsListResponse.Datum getData = new GetPostCommentsListResponse().new Datum();
            getData.comment = addCommentOnPostResponse.data.comment;
            getData.userId = addCommentOnPostResponse.data.userId;
            getData.commentId = addCommentOnPostResponse.data.id;
            getData.name = userDataResponse.data.profile.name;
            getData.profileImage = userDataResponse.data.profile.profilePicture;
            getData.created_at = addCommentOnPostResponse.data.createdAt;
            getData.file=addCommentOnPostResponse.data.file;
            commentsModels.add(getData);
            // The reply's latestcomments replace the previous ones, since the list was cleared at
            // the top of this branch.
            latestComment.addAll(addCommentOnPostResponse.data.latestcomments);
            commentToSendEdt.setText("");
            getHomeActivity().hideKeyBoardEdt(commentToSendEdt);
            // Scrolls to the new comment, which was appended last.
            postCommentsRv.scrollToPosition(commentsModels.size() - 1);
            selectedDataList.clear();
            selectedCommentMediaAdapter.notifyDataSetChanged();
            // When the new comment is the only one (size 1), no adapter exists yet, so prepareData
            // creates it and hides the empty view.
            if (commentsModels.size() > 1) {
                commentsAdapter.notifyDataSetChanged();
            } else {
                prepareData();
            }
        } else if (call == userProfileDataCall) {
            UserDataResponse userDataResponse = gson.fromJson(response.toString(), UserDataResponse.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_data", userDataResponse.data);
            getHomeActivity().openUserProfileFragment(bundle);
        }
        else if (call == deleteCommentCall) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                // The ids sent are read from commentIds, because closing the bar, by finish() or
                // by the user before this reply, calls onDestroyActionMode, which replaces
                // selectedIds with an empty list. Each id removes at most one matching comment,
                // then the inner loop stops.
                for (String id : commentIds.split(",")) {
                    for (int j = 0; j < commentsModels.size(); j++) {
                        if(id.equals(String.valueOf(commentsModels.get(j).commentId))) {
                            commentsModels.remove(j);
                            commentsAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                // Closing the bar goes through onDestroyActionMode, which resets the selection and
                // the adapter marks.
                if (actionMode != null) {
                    actionMode.finish();
                }
                // Cleared here as well, in case the bar was already closed before the reply
                // arrived.
                isMultiSelect = false;
                commentsAdapter.notifyDataSetChanged();
                // Swaps to the empty view when the deletion removed the last comment.
                if (commentsModels.size() >0){
                    emptyView.setVisibility(View.GONE);
                    postCommentsRv.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.VISIBLE);
                    postCommentsRv.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Call call, String response, ApiResponse apiResponse) {

    }

    /**
     * Called by the attachment strip to drop one pending file by its position.
     */
    public void deleteSelectedFile(int adapterPosition) {
        selectedDataList.remove(adapterPosition);
        selectedCommentMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the image viewer on the attachment string at filePositionInComment within the comment
     * at adapterPosition.
     */
    public void imgClick(int adapterPosition, int filePositionInComment) {
        getHomeActivity().openImageViewerActivity(commentsModels.get(adapterPosition).file.get(filePositionInComment));
    }

    /**
     * Opens PdfViewerWebView in the home container with the attachment string passed as "file".
     */
    public void fileClick(int adapterPosition, int filePositionInComment) {
        Bundle bundle = new Bundle();
        bundle.putString("file", commentsModels.get(adapterPosition).file.get(filePositionInComment));
        Fragment pdfViewerFragment = new PdfViewerWebView();
        pdfViewerFragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl,pdfViewerFragment);
    }

    /**
     * Joins selectedIds into commentIds, for example [12, 15, 20] becomes "12,15,20", and asks for
     * confirmation. OK sends the request, while Cancel leaves the selection and the bar open.
     */
    public void deleteItemClick() {
        commentIds="";
        for (int i=0;i<selectedIds.size();i++)
        {
            if(commentIds.length()==0)
            {
                commentIds=selectedIds.get(i).toString();
            }
            else{
                commentIds=commentIds+","+selectedIds.get(i).toString();
            }
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getHomeActivity());
        builder.setMessage(getString(R.string.delete_comment_warning))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteCommentApi(commentIds);

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
    /**
     * All ids travel as one comma-separated argument in a single request; the reply lands in the
     * deleteCommentCall branch of onSuccess.
     */
    private void deleteCommentApi(String commentIds)
    {
        deleteCommentCall = getHomeActivity().apiInterface.deleteCommentApi(commentIds);
        getHomeActivity().apiHitAndHandle.makeApiCall(deleteCommentCall, this);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true after inflating delete_menu makes the bar appear.
        mode.getMenuInflater().inflate(R.menu.delete_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false because the menu is never changed after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Only the delete item is handled; returning true marks the click as consumed.
        switch (item.getItemId()) {
            case R.id.action_delete:
                deleteItemClick();
                return true;
            default:
                return false;
        }
    }
    /**
     * Runs whenever the bar closes. It clears actionMode so the next long press opens a new bar,
     * resets the selection and the adapter marks, and leaves commentIds untouched for a pending
     * delete reply.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
        isMultiSelect = false;
        selectedIds = new ArrayList<>();
        commentsAdapter.setSelectedIds(new ArrayList<Integer>());
    }

}
