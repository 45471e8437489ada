/*
 * Lets the user edit an existing post that arrives serialized in the fragment arguments: its tags
 * become closable chips, its attachments fill a horizontal media strip and its description fills
 * the text field. A tags request runs at start, and its response installs the suggestion listener.
 * Media picked through the dialog, or returned to onActivityResult, is appended to parallel lists
 * for display, upload and thumbnails; removing a server attachment records its id instead. Submit
 * validates, joins tags and deleted ids with commas and sends one multipart edit, and success
 * refreshes the previous screen and pops the back stack.
 */
package com.peldanix.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.Attachment;
import com.peldanix.PojoResponse.GetAllTagsResponse;
import com.peldanix.PojoResponse.GetPostDeatilResponse;
import com.peldanix.PojoResponse.Tag;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.adapters.SearchTagsAdapter;
import com.peldanix.adapters.SelectedImagesAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.models.SelectedParticipantModel;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obsez.android.lib.filechooser.ChooserDialog;
import com.vincent.videocompressor.VideoCompress;

import de.hdodenhof.circleimageview.CircleImageView;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;
import fisk.chipcloud.ChipDeletedListener;

import gun0912.tedbottompicker.TedBottomPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Both server calls report back through onSuccess, which tells them apart by comparing the call
 * with the stored addPostCall and getAllTagsCall. Clicks on the submit button and on the upload
 * image both land in onClick.
 */
public class EditPostFragment extends BaseFragment implements ApiResponse, View.OnClickListener {
    /**
     * Post being edited, read from the arguments. Its id addresses the edit request, so
     * editPostApi needs it set.
     */
    private GetPostDeatilResponse.Data getData;
    /**
     * All tags from the server, appended when the tags call succeeds. The search listener filters
     * this list.
     */
    private List<GetAllTagsResponse.Datum> tagsList = new ArrayList<>();
    private ProgressDialog progressDialog;
    private AutoCompleteTextView autoCompleteTextView;
    /**
     * Tag names now chosen, in the same order as the chips, so a chip's index is also its index
     * here. They are joined with commas when the post is sent.
     */
    private List<String> selectedTagsList = new ArrayList<>();
    /**
     * Tag name picked from the suggestions, handed from the item click listener to
     * addNewSelectedTag.
     */
    private String selectedChip = "";
    private ChipCloud chipCloud;
    private FlexboxLayout selectedTagsFb;
    private CircleImageView uploadImageIv;
    /**
     * Path of the item most recently picked. For videos it holds the saved frame and is read again
     * only when compression succeeds, so it links the picker callback to the compression callback.
     */
    private String userImagePath = "";
    private EditText postDescEdt;
    private Button submitPostBtn;
    /**
     * Entries shown in the media strip. Existing attachments come first with their server id, then
     * new items with an empty id; the empty id is how new items are recognised throughout this
     * class.
     */
    private List<SelectedParticipantModel> selectedParticipantModelList = new ArrayList<>();
    private List<SelectedParticipantModel> imagePathListToSend = new ArrayList<>();
    /**
     * Server ids of attachments removed from the strip, sent as delete_files.
     */
    private List<Integer> deletedImagesList = new ArrayList<>();
    /**
     * Thumbnails of the server attachments still in the strip. Its size is the strip position
     * where new items begin.
     */
    private List<String> thumbNailList = new ArrayList<>();
    /**
     * Thumbnail paths for new items, one per new item and in the same order, sent as thumbnail[]
     * parts.
     */
    private List<String> newThumbNailList = new ArrayList<>();

    private SelectedImagesAdapter selectedImagesAdapterForNewFiles;
    private SelectedImagesAdapter selectedImagesAdapter;
    /**
     * Comma-joined tag names and deleted ids, rebuilt from empty at each submit.
     */
    private String selectedChipsName = "";
    /**
     * Output file of the running video compression, read by its success callback.
     */
    private String destPath = "";
    private String deletedImagesId = "";

    /**
     * Kept so onSuccess can match each response to the request that produced it.
     */
    private Call addPostCall, getAllTagsCall;
    private TextView selectedUsers;
    private RecyclerView selectedImagesRv;

    /**
     * Inflates fragment_post_status without attaching it, since the fragment manager adds the
     * returned view to the container itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_status, container, false);
    }

    /**
     * Views are looked up before the arguments are read, because getPostDataFromBundle writes into
     * the description field, the chip layout and the media strip. The tags call starts last and
     * fills the suggestions when it returns.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        getmToolbar().setVisibility(View.VISIBLE);
        getPostDataFromBundle();
        getAllTagsApi();
    }

    /**
     * Copies the post stored under "postData" into the form. Without arguments nothing is
     * prefilled and getData stays null. With arguments, the post must carry tag and attachment
     * lists, since both are iterated.
     */
    private void getPostDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            getData = (GetPostDeatilResponse.Data) bundle.getSerializable("postData");
            prepareSelectedTagsData(getData.tags);
            prepareSelectedMediaRv(getData.attachment);
            postDescEdt.setText(getData.description);
        }

    }

    /**
     * The title and back arrow are set on every start rather than once, so each later start
     * reapplies them to the activity's shared toolbar.
     */
    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setTitle(getString(R.string.edit_post));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }

    /**
     * Besides finding views, it blocks emoji in the tag search through the activity's filter,
     * hides the media label until showSelectedUsersTitle shows it, and prepares a non-cancelable
     * progress dialog used while a video is compressed.
     */
    private void initViews(View view) {
        autoCompleteTextView = view.findViewById(R.id.searchTagsEdt);
        selectedTagsFb = view.findViewById(R.id.flexbox_drawable);
        uploadImageIv = view.findViewById(R.id.uploadedPostIv);
        submitPostBtn = view.findViewById(R.id.submitPostBtn);
        selectedImagesRv = view.findViewById(R.id.selectedMediaRv);
        selectedUsers = view.findViewById(R.id.txt_selected_users);
        postDescEdt = view.findViewById(R.id.postDescEdt);
        autoCompleteTextView.setFilters(new InputFilter[]{getHomeActivity().EMOJI_FILTER});
        uploadImageIv.setOnClickListener(this);
        submitPostBtn.setOnClickListener(this);
        selectedUsers.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(getActivity(), android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

    }

    /**
     * Lays the strip out horizontally and seeds the three parallel lists from the post's
     * attachments, each entry keyed by the attachment id as a string. For two attachments with ids
     * 5 and 9, the strip, the upload list and thumbNailList each start with two entries in that
     * order. deleteSelectedImage relies on this order when it maps strip positions to list
     * indexes.
     */
    private void prepareSelectedMediaRv(List<Attachment> attachment) {
        LinearLayoutManager horizontalLayoutManager
                = getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), selectedImagesRv);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedImagesRv.setLayoutManager(horizontalLayoutManager);

        for (int i = 0; i < attachment.size(); i++) {

            selectedParticipantModelList.add(new SelectedParticipantModel(String.valueOf(attachment.get(i).
                    id), attachment.get(i).thumbnail));

            thumbNailList.add(attachment.get(i).thumbnail);

            imagePathListToSend.add(new SelectedParticipantModel(String.valueOf(attachment.get(i).
                    id), attachment.get(i).thumbnail));


        }
        // The adapter is handed the display list and this fragment. Every later change to that
        // list in this class is followed by notifyDataSetChanged on this adapter.
        selectedImagesAdapter = new SelectedImagesAdapter(getActivity(), selectedParticipantModelList, true, this);
        selectedImagesRv.setAdapter(selectedImagesAdapter);

    }

    /**
     * Runs two checks in order and stops at the first failure with a snackbar. First, the
     * description must contain something besides whitespace, so "   " fails. Second, at least one
     * tag must be chosen. The trimmed text is used only for the check; the description is sent as
     * typed.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(postDescEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getActivity(), getString(R.string.please_enter_post_desc));
            return false;
        }
        if (selectedTagsList.size() == 0) {
            getHomeActivity().showSnackBar(getActivity(), getString(R.string.please_select_tag_for_post));
            return false;
        }
        return true;
    }

    /**
     * Starts the tags request. The result comes back in onSuccess, matched through getAllTagsCall.
     */
    private void getAllTagsApi() {
        getAllTagsCall = getHomeActivity().apiInterface.getAllTagsApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllTagsCall, this);
    }

    /**
     * Shows the post's tags as white-on-blue chips that can be closed. The names go into
     * selectedTagsList before the chips are built from that list, so chip index i and list index i
     * name the same tag. The delete listener removes by that index, so it depends on every chip
     * being added together with its list entry.
     */
    private void prepareSelectedTagsData(List<Tag> tags) {
        ChipCloudConfig config = new ChipCloudConfig()
                .selectMode(ChipCloud.SelectMode.close)
                .checkedTextColor(Color.parseColor("#ffffff"))
                .checkedChipColor(R.drawable.blue_circle)
                .useInsetPadding(true)
                .uncheckedChipColor(R.drawable.blue_circle)
                .uncheckedTextColor(Color.parseColor("#ffffff"));

        for (int i = 0; i < tags.size(); i++) {
            selectedTagsList.add(tags.get(i).getName());
        }
        chipCloud = new ChipCloud(getHomeActivity(), selectedTagsFb, config);
        chipCloud.addChipsForPostStatus(selectedTagsList);
        chipCloud.setDeleteListener(new ChipDeletedListener() {
            @Override
            public void chipDeleted(int i, String s) {
                selectedTagsList.remove(i);
            }
        });

    }

    /**
     * Installs the suggestion logic on the tag field. It is called from onSuccess once the tag
     * list has loaded.
     */
    private void setSearchFilter() {
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Rebuilds the suggestions on each keystroke. The first entry is always the typed
                // text itself, so a tag that does not exist yet can be picked. After it come every
                // loaded tag whose name contains the text, ignoring case; typing "ca" with loaded
                // tags Cat and Dog gives ca, then Cat.
                List<GetAllTagsResponse.Datum> filtered = new ArrayList<>();
                GetAllTagsResponse.Datum tagsModel = new GetAllTagsResponse().new Datum();
                tagsModel.name = autoCompleteTextView.getText().toString().trim();
                filtered.add(0, tagsModel);
                for (int j = 0; j < tagsList.size(); j++) {

                    // Matching uses charSequence, the new text untrimmed, while the first entry
                    // holds the trimmed field text.
                    if (tagsList.get(j).getName().toLowerCase().contains(
                            charSequence.toString().toLowerCase())) {

                        filtered.add(tagsList.get(j));
                    }

                }
                // Suggestions appear after one character, and each time a fresh adapter over the
                // filtered list replaces the old one.
                autoCompleteTextView.setThreshold(1);
                SearchTagsAdapter searchTagsAdapter = new SearchTagsAdapter(getActivity(), autoCompleteTextView,
                        android.R.layout.select_dialog_item, filtered);
                autoCompleteTextView.setAdapter(searchTagsAdapter);
                searchTagsAdapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The name is read before the field is cleared, because setText fires
                // onTextChanged, which installs a new adapter. The keyboard is then hidden and the
                // name passed on through selectedChip.
                GetAllTagsResponse.Datum selectedTagsModel = (GetAllTagsResponse.Datum) adapterView.getAdapter().getItem(0);
                autoCompleteTextView.setText("");
                getHomeActivity().hideKeyBoardEdt(autoCompleteTextView);
                selectedChip = selectedTagsModel.getName();
                addNewSelectedTag();

            }

        });
    }

    /**
     * Adds selectedChip as a tag unless it is already chosen; a name already chosen shows the
     * tag_already_added snackbar. The list entry and the chip are always added together, which
     * keeps chip positions aligned with selectedTagsList for the delete listener. With no tags
     * yet, the name is added without a duplicate check.
     */
    private void addNewSelectedTag() {
        if (selectedTagsList.size() != 0) {
            for (int i = 0; i < selectedTagsList.size(); i++) {
                if (!selectedTagsList.contains(selectedChip)) {
                    selectedTagsList.add(selectedChip);
                    chipCloud.addChipForPostStatus(selectedChip);
                    return;
                }
                getHomeActivity().showSnackBar(getActivity(), getString(R.string.tag_already_added));
            }
        } else {
            selectedTagsList.add(selectedChip);
            chipCloud.addChipForPostStatus(selectedChip);

        }
    }


    /**
     * Sends the edit. With an empty strip it posts only the form fields; otherwise it also builds
     * file parts for new items and their thumbnails. Either way, tags and deleted ids go as
     * comma-joined strings under tag and delete_files, and the post's id selects what is edited.
     */
    private void editPostApi() {
        // Each submit joins the tags and deleted ids afresh, so a retry after a failed request
        // does not send the earlier values again.
        selectedChipsName = "";
        deletedImagesId = "";
        // An empty strip means no new items remain, so the call without file parts is used.
        if (selectedParticipantModelList.size() == 0) {
            for (int i = 0; i < selectedTagsList.size(); i++) {
                if (selectedChipsName.length() == 0)
                    selectedChipsName = selectedTagsList.get(i);
                else
                    selectedChipsName = selectedChipsName + "," + selectedTagsList.get(i);
            }

            // Ids [5, 9] become "5,9"; with no deletions an empty string is sent.
            for (int i = 0; i < deletedImagesList.size(); i++) {
                if (deletedImagesId.length() == 0)
                    deletedImagesId = String.valueOf(deletedImagesList.get(i));
                else
                    deletedImagesId = deletedImagesId + "," + String.valueOf(deletedImagesList.get(i));
            }
            // The description is sent untrimmed.
            RequestBody description = getHomeActivity().createRequestBody(postDescEdt.getText().toString());
            RequestBody tag = getHomeActivity().createRequestBody(selectedChipsName);
            RequestBody deletedFiles = getHomeActivity().createRequestBody(deletedImagesId);
            HashMap<String, RequestBody> data = new HashMap<String, RequestBody>();
            data.put("description", description);
            data.put("tag", tag);
            data.put("delete_files", deletedFiles);

            // Stored in addPostCall so that onSuccess treats the response as the edit result.
            addPostCall = getHomeActivity().apiInterface.editPostApi(getData.id, data);
            getHomeActivity().apiHitAndHandle.makeApiCall(addPostCall, this);
        } else {


            // create list of file parts (photo, video, ...)
            MultipartBody.Part[] multipartTypedOutput = new MultipartBody.Part[imagePathListToSend.size()];
            // One thumbnail part per new item, in newThumbNailList order.
            MultipartBody.Part[] thumbNail = new MultipartBody.Part[newThumbNailList.size()];
            File selectedFile;
            RequestBody selectedFileRequestBody;

            // Walks the whole upload list but builds parts only for entries with an empty id, each
            // at the same index. The slots of attachments the post already had stay null.
            for (int index = 0; index < imagePathListToSend.size(); index++) {
                Log.d("Upload request", "requestUploadSurvey: survey image " + index + "  " + imagePathListToSend.get(index).getName());
                // A new entry's name is a plain path without a scheme, so Uri.parse(...).getPath()
                // yields the same path, as with "/storage/emulated/0/a.jpg". The full path is also
                // given as the part's file name.
                if (imagePathListToSend.get(index).getId().equalsIgnoreCase("")) {
                    // create a file object using file path
                    selectedFile = new File(Uri.parse(imagePathListToSend.get(index)
                            .getName()).getPath());
                    // create a request body for the file
                    selectedFileRequestBody =
                            RequestBody.create(MediaType.parse("multipart/form-data"), selectedFile);
                    // create individual file part for each image for body
                    multipartTypedOutput[index] = MultipartBody.Part.createFormData("file[]", selectedFile.getPath(), selectedFileRequestBody);
                }
            }

            // Each new item has a thumbnail file, sent under thumbnail[]; for an image, that file
            // is the image itself.
            for (int index = 0; index < newThumbNailList.size(); index++) {
                Log.d("Upload request", "requestUploadSurvey: survey image " + index + "  " + newThumbNailList.get(index));
                // create a file object using file path
                selectedFile = new File(Uri.parse(newThumbNailList.get(index)).getPath());
                // create a request body for the file
                selectedFileRequestBody =
                        RequestBody.create(MediaType.parse("multipart/form-data"), selectedFile);
                // create individual file part for each image for body
                thumbNail[index] = MultipartBody.Part.createFormData("thumbnail[]", selectedFile.getPath(), selectedFileRequestBody);
            }


            //Getting data for tags and send to server
            for (int i = 0; i < selectedTagsList.size(); i++) {
                // Uses the same joining as the branch without files. Both fields were reset at the
                // top, so earlier submits add nothing.
                if (selectedChipsName.length() == 0)
                    selectedChipsName = selectedTagsList.get(i);
                else
                    selectedChipsName = selectedChipsName + "," + selectedTagsList.get(i);
            }

            for (int i = 0; i < deletedImagesList.size(); i++) {
                if (deletedImagesId.length() == 0)
                    deletedImagesId = String.valueOf(deletedImagesList.get(i));
                else
                    deletedImagesId = deletedImagesId + "," + String.valueOf(deletedImagesList.get(i));
            }
            RequestBody description = getHomeActivity().createRequestBody(postDescEdt.getText().toString());
            RequestBody tag = getHomeActivity().createRequestBody(selectedChipsName);
            RequestBody deletedFiles = getHomeActivity().createRequestBody(deletedImagesId);
            HashMap<String, RequestBody> data = new HashMap<String, RequestBody>();
            data.put("description", description);
            data.put("tag", tag);
            data.put("delete_files", deletedFiles);

            // Sends the fields, the file parts and the thumbnail parts together in one request.
            addPostCall = getHomeActivity().apiInterface.editPostApi(getData.id, data, multipartTypedOutput, thumbNail);
            getHomeActivity().apiHitAndHandle.makeApiCall(addPostCall, this);
        }
    }


    /**
     * Routes each response by call identity. The tags response is parsed with Gson from its string
     * form, and only its recommended list is used.
     */
    @Override
    public void onSuccess(Call call, Object response) {
        Gson gson = new Gson();
        if (call == getAllTagsCall) {
            GetAllTagsResponse getAllTagsResponse = gson.fromJson(response.toString(), GetAllTagsResponse.class);
            tagsList.addAll(getAllTagsResponse.recommended);
            // The search listener is installed only after the tag list has loaded, so suggestions
            // always draw from a filled tagsList.
            setSearchFilter();

        }
        // The edit response is read twice: as JSON for its message, and through Gson as post
        // detail. That detail's data goes to the previous screen's refresh hook, when one is set,
        // before this fragment leaves the back stack.
        if (call == addPostCall) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                GetPostDeatilResponse postDetailResponse = gson.fromJson(response.toString(), GetPostDeatilResponse.class);
                if (getHomeActivity().refreshPreviousFragment != null) {
                    getHomeActivity().refreshPreviousFragment.refresh(postDetailResponse.data);
                }
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                // A null fragment manager means the fragment is no longer attached, so there is
                // nothing to pop.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }


            } catch (JSONException e) {
                // When the body is not a JSON object, nothing is refreshed and the screen stays
                // open.
                e.printStackTrace();
            }

        }
    }

    /**
     * Failures change nothing here, and the form keeps its contents so the user can submit again.
     */
    @Override
    public void onError(Call call, String message, ApiResponse apiResponse) {


    }

    /**
     * Submit is gated on isValid. The upload image goes through the permission check before any
     * picker opens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitPostBtn:
                if (isValid()) {
                    editPostApi();
                }
                break;
            case R.id.uploadedPostIv:
                checkPermissionsForCamera();
                break;
        }
    }

    /**
     * On Android 13 and later it asks for media-image and camera access; below that, for storage
     * read, storage write and camera access. The picker opens only when every permission is
     * granted, and a permanent denial sends the user to the app settings through the activity. The
     * rationale callback continues the request without showing any explanation.
     */
    private void checkPermissionsForCamera() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withActivity(getHomeActivity()).withPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // check if all permissions are granted
                            if (report.areAllPermissionsGranted()) {
                                openMediaPicker();
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                getHomeActivity().openSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    })
                    .check();

        } else {
            Dexter.withActivity(getHomeActivity())
                    .withPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        openMediaPicker();
                    }
                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        getHomeActivity().openSettings();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).check();
        }

    }

    /**
     * Offers four choices by index: 0 picks an image, 1 a video, 2 a document, and 3 closes. On
     * Android 13 and later the first three are handed to the activity. Below that, this fragment
     * shows its own pickers and adds the result directly.
     */
    private void openMediaPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_option).setItems(R.array.media_picker_Ted, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getHomeActivity().openMediaPicker();
                            dialog.dismiss();
                        } else {
                            TedBottomPicker tedBottomPicker = new TedBottomPicker.Builder(getActivity())

                                    .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                                        @Override
                                        public void onImageSelected(Uri uri) {
                                            Log.e("uri??", uri.getPath());
                                            userImagePath = uri.getPath();

                                            // An item for which calculateSizeOfSelectedFileInMB
                                            // returns more than 10 is refused with a snackbar, and
                                            // nothing is added to any list.
                                            if (getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath) <= 10) {
                                                imagePathListToSend.add(new SelectedParticipantModel("", userImagePath));
                                                String filepathAsString = "file://" + userImagePath;
                                                selectedParticipantModelList.add(new SelectedParticipantModel("", filepathAsString));

                                                newThumbNailList.add(userImagePath);

                                                // The strip and the label are refreshed only after
                                                // all three lists have their entry, so the lists
                                                // stay the same length.
                                                selectedImagesAdapter.notifyDataSetChanged();
                                                showSelectedUsersTitle();
                                            } else {
                                                getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                                            }
                                        }
                                    })
                                    .setTitle("Select Or Click Picture")
                                    .create();
                            tedBottomPicker.show(getFragmentManager());
                            dialog.dismiss();
                        }


                        break;
                    case 1:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getHomeActivity().captureCameraVideoImage();
                            dialog.dismiss();
                        } else {
                            TedBottomPicker videoPicker = new TedBottomPicker.Builder(getActivity())
                                    .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                                        @Override
                                        public void onImageSelected(Uri uri) {
                                            Log.e("uri??", uri.getPath());
                                            // A video is not added here. A frame is saved as an
                                            // image to serve as its thumbnail, that path is kept
                                            // in userImagePath, and the item is added only when
                                            // compression succeeds.
                                            String videoString = uri.getPath();

                                            if (getHomeActivity().calculateSizeOfSelectedFileInMB(videoString) <= 10) {
                                                Bitmap thumbImage = ThumbnailUtils.createVideoThumbnail(videoString, MediaStore.Video.Thumbnails.MINI_KIND);
                                                userImagePath = getHomeActivity().saveImageToSdCard(getActivity(), thumbImage);
                                                executeCompression(videoString);
                                            } else {
                                                getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                                            }
                                        }
                                    })
                                    .setTitle("Select Or Record Video")
                                    .showVideoMedia()
                                    .create();
                            videoPicker.show(getFragmentManager());
                            dialog.dismiss();
                        }

                        break;

                    case 2:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getHomeActivity().selectWordOrPDF();
                            dialog.dismiss();
                        } else {
                            // Browses from the external storage root and lists only files with the
                            // extensions pdf, doc, docx, xlsx, xls, ppt and pptx.
                            new ChooserDialog().with(getContext())
                                    .withStartFile(Environment.getExternalStorageDirectory().getAbsolutePath())
                                    .withFilter(false, false, "pdf", "docx", "doc", "xlsx", "xls", "ppt", "pptx")
                                    .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                                    .withChosenListener(new ChooserDialog.Result() {
                                        @Override
                                        public void onChoosePath(String path, File pathFile) {
                                            userImagePath = path;

                                            if (getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath) <= 10) {
                                                imagePathListToSend.add(new SelectedParticipantModel("", userImagePath));

                                                selectedParticipantModelList.add(new SelectedParticipantModel("", userImagePath));

                                                selectedImagesAdapter.notifyDataSetChanged();
                                                Bitmap thumbImage = null;
                                                // The extension is the text after the last dot,
                                                // compared ignoring case, so "report.PDF" gets the
                                                // pdf icon. The chosen icon is saved as an image
                                                // file, and that file becomes the thumbnail.
                                                if ((userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("pdf"))) {
                                                    thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.pdf_img);
                                                } else if ((userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("doc"))
                                                        || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("docx")) {
                                                    thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_doc);
                                                } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("xlsx") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("xls")) {
                                                    thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_excel);
                                                } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("ppt") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("pptx")) {
                                                    thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_powerpoint);
                                                }
                                                newThumbNailList.add(getHomeActivity().saveImageToSdCard(getActivity(), thumbImage));
                                                showSelectedUsersTitle();
                                            } else {
                                                getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                                            }
                                        }
                                    })
                                    // to show a dialog
                                    .build()
                                    .show();
                        }


                        break;

                    // The last option only closes the dialog.
                    case 3:
                        dialog.dismiss();
                        break;

                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Compresses the selected video to a lower quality
     *
     * @param path
     */
    private void executeCompression(String path) {


        // The output sits beside the input with the extension replaced, so "/sdcard/DCIM/clip.mov"
        // becomes "/sdcard/DCIM/clipCompressed.mp4". The input path must contain a dot, otherwise
        // substring throws.
        destPath = path.substring(0, path.lastIndexOf('.'));
        destPath += "Compressed.mp4";

        // The progress dialog is shown when compression starts and dismissed on success or
        // failure. Because it cannot be cancelled, it blocks input meanwhile.
        VideoCompress.compressVideoLow(path, destPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess() {
                // Adds the compressed file for upload, and the saved frame as both the strip entry
                // and the thumbnail. destPath and userImagePath are read now, not when compression
                // began, so they hold whatever the latest pick set.
                imagePathListToSend.add(new SelectedParticipantModel("", destPath));
                String filepathAsString = "file://" + userImagePath;
                selectedParticipantModelList.add(new SelectedParticipantModel("", filepathAsString));

                newThumbNailList.add(userImagePath);
                showSelectedUsersTitle();
                progressDialog.dismiss();
                selectedImagesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                // On failure nothing is added to the lists.
                Log.e("falied", "Compress Failed!");
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(float percent) {
                Log.e("video>>", String.valueOf(percent) + "%");
            }
        });
    }


    /**
     * Removes the strip item at position. A server attachment has its id recorded for deletion and
     * leaves the strip and thumbNailList. It stays in the upload list, where its id keeps it from
     * being uploaded. A new item is removed from the strip, the upload list and newThumbNailList.
     */
    public void deleteSelectedImage(int position) {
        if (!selectedParticipantModelList.get(position).getId().equalsIgnoreCase("")) {
            // The id came from String.valueOf of the attachment id in prepareSelectedMediaRv, so
            // it parses back to an integer.
            deletedImagesList.add(Integer.valueOf(selectedParticipantModelList.get(position).getId()));

            selectedParticipantModelList.remove(selectedParticipantModelList.get(position));
            // Server attachments occupy the first positions of the strip, so position also indexes
            // thumbNailList here. The value is removed by equality, which removes its first
            // occurrence.
            thumbNailList.remove(thumbNailList.get(position));
        } else {
            // New items follow the remaining server attachments (thumbNailList) in the strip and
            // end imagePathListToSend, in the same order as newThumbNailList.
            int newIndex = position - thumbNailList.size();
            // Example: three attachments, one since removed, plus three new items give a
            // thumbNailList of 2, a newThumbNailList of 3 and an upload list of 6. Strip position
            // 3 then gives newIndex 1 and upload index 6 - 3 + 1 = 4, which is the second new
            // item.
            imagePathListToSend.remove(imagePathListToSend.size() - newThumbNailList.size() + newIndex);
            newThumbNailList.remove(newIndex);
            selectedParticipantModelList.remove(position);
        }
        selectedImagesAdapter.notifyDataSetChanged();
        showSelectedUsersTitle();
    }

    /**
     * The label is visible only while the strip has at least one item.
     */
    public void showSelectedUsersTitle() {
        if (selectedParticipantModelList.size() > 0) {
            selectedUsers.setVisibility(View.VISIBLE);
        } else {
            selectedUsers.setVisibility(View.GONE);
        }
    }


    /**
     * Handles picker results identified by HomeActivity's request codes. It appends to the same
     * lists as the in-fragment pickers and applies the same size check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent, Uri fileUri) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == HomeActivity.GALLERY_REQUEST_CODE) {
            if (intent != null) {
                Uri selectedImage = intent.getData();
                // Resolves the gallery URI to a file path through the media DATA column of the
                // first row.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Get the cursor
                Cursor cursor = getActivity().getContentResolver().
                        query(selectedImage, filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                userImagePath = cursor.getString(columnIndex);
                cursor.close();
                Log.e("uri??", userImagePath);
                if (getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath) <= 10) {
                    imagePathListToSend.add(new SelectedParticipantModel("", userImagePath));
                    String filepathAsString = "file://" + userImagePath;
                    selectedParticipantModelList.add(new SelectedParticipantModel("", filepathAsString));
                    newThumbNailList.add(userImagePath);
                    selectedImagesAdapter.notifyDataSetChanged();
                    showSelectedUsersTitle();
                } else {
                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                }
            }
        } else if (requestCode == HomeActivity.CAMERA_REQUEST) {
            Uri thumbImage = null;
            // The camera photo is read from the activity's mPhotoFile; an unset file yields a URI
            // for an empty path.
            thumbImage = Uri.fromFile(new File(getHomeActivity().mPhotoFile != null ? getHomeActivity().mPhotoFile.getAbsolutePath() : ""));
            userImagePath = thumbImage.toString();
            if (thumbImage != null) {
                try {
                    // The bitmap from getThumbnail is rotated by the orientation read at the
                    // photo's real path, then saved. That saved image, not the original file, is
                    // what is uploaded and used as the thumbnail.
                    Bitmap bp = getHomeActivity().getThumbnail(thumbImage);
                    String picturePath = getHomeActivity().getRealPath(getActivity(), thumbImage);
                    int orientation = getHomeActivity().getExifOrientation(picturePath);
                    userImagePath = getHomeActivity().saveImageToSdCard(getActivity(), getHomeActivity().rotate(bp, orientation));
                    Log.e("uri??", userImagePath);
                    if (getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath) <= 10) {
                        imagePathListToSend.add(new SelectedParticipantModel("", userImagePath));
                        String filepathAsString = "file://" + userImagePath;
                        selectedParticipantModelList.add(new SelectedParticipantModel("", filepathAsString));
                        newThumbNailList.add(userImagePath);
                        selectedImagesAdapter.notifyDataSetChanged();
                        showSelectedUsersTitle();
                    } else {
                        getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == HomeActivity.REQUEST_TAKE_GALLERY_VIDEO && resultCode == Activity.RESULT_OK) {
            // A gallery video needs RESULT_OK. Its path comes from getPath, and as on the picker
            // path it is added only after compression.
            Uri selectedImageUri = intent.getData();
            Log.e("uri??", getPath(selectedImageUri));
            String videoString = getPath(selectedImageUri);
            userImagePath = videoString;
            if (getHomeActivity().calculateSizeOfSelectedFileInMB(videoString) <= 10) {
                Bitmap thumbImage = ThumbnailUtils.createVideoThumbnail(videoString, MediaStore.Video.Thumbnails.MINI_KIND);
                // The saved frame, as on the picker path, becomes the thumbnail; a video without
                // a readable frame keeps its own path.
                if (thumbImage != null) {
                    userImagePath = getHomeActivity().saveImageToSdCard(getActivity(), thumbImage);
                }
                executeCompression(videoString);
            } else {
                getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
            }
        } else if (requestCode == HomeActivity.PDF_SELECTION_CODE && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                Uri finUri = intent.getData();
                String absoluteUri = finUri.toString();
                File file = new File(absoluteUri);
                String path = file.getAbsolutePath();
                Uri truepath = Uri.parse(path);
                // The document is copied into the cache directory. That copy's path is used from
                // here on for the size check, the upload and the extension test.
                userImagePath = String.valueOf(Uri.parse(getRealPathFromUriPdf(intent.getData())));


                if (getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath) <= 10) {
                    imagePathListToSend.add(new SelectedParticipantModel("", userImagePath));

                    selectedParticipantModelList.add(new SelectedParticipantModel("", userImagePath));
                    selectedImagesAdapter.notifyDataSetChanged();
                    Bitmap thumbImage = null;
                    if ((userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("pdf"))) {
                        thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.pdf_img);
                    } else if ((userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("doc"))
                            || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("docx")) {
                        thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_doc);
                    } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("xlsx") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("xls")) {
                        thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_excel);
                    } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("ppt") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("pptx")) {
                        thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_powerpoint);
                    }
                    // The type icon saved as an image is the thumbnail, as on the chooser path; a
                    // name with none of these extensions keeps the document itself.
                    newThumbNailList.add(thumbImage != null ? getHomeActivity().saveImageToSdCard(getActivity(), thumbImage) : userImagePath);
                    showSelectedUsersTitle();
                } else {
                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                }
            }

        }
    }

    /**
     * Returns the DATA column of the first row the content resolver gives for uri, or null when
     * the query returns no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor = requireActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
        return null;
    }

    /**
     * Copies the content behind uri into a cache file of the document's own name and returns its
     * absolute path. Returns null if the stream cannot be opened or the copy throws.
     */
    public String getRealPathFromUriPdf(Uri uri) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File outputDir = requireActivity().getCacheDir();
            // The copy takes the display name reported for uri, so two picked documents with the
            // same name reuse one cache file.
            Cursor cursor = requireActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            cursor.moveToFirst();
            File outputFile = new File(outputDir, cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            cursor.close();
            inputStream = requireActivity().getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(outputFile);
            if (inputStream != null) {
                // Copies in 4 KB chunks until read returns -1.
                byte[] buffer = new byte[4 * 1024]; // or other buffer size
                int read;

                while ((read = inputStream.read(buffer)) != -1) {

                    outputStream.write(buffer, 0, read);
                }

                // Returning inside the try still runs the finally block, so both streams are
                // closed on success as well as on failure.
                return outputFile.getAbsolutePath();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
