/*
 * Builds a screen for writing a status post: a description, one or more tags picked through a
 * searchable dropdown, and optional images, videos or documents, then sends it through the
 * activity's API helper. Setup in onViewCreated wires the views, the tag chips and the media
 * strip, then requests all tags; the search listeners are installed only when that reply arrives.
 * Each attachment path in this fragment adds one entry at the same index to three lists (upload
 * paths, display entries and thumbnail paths), and deletion and upload rely on that. Submit
 * validates, builds a text-only or multipart request, and the reply re-enables the button and, on
 * success, closes the screen.
 */
package com.peldanix.fragments;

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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetAllTagsResponse;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.adapters.SearchTagsAdapter;
import com.peldanix.adapters.SelectedImagesAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.interfaces.NewJobAddedInterface;
import com.peldanix.models.SelectedParticipantModel;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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
 * The fragment is its own click listener for the upload icon and submit button, and its own
 * ApiResponse, so both network replies arrive in onSuccess or onError and are told apart by
 * comparing the Call against the stored fields.
 */
public class PostStatusFragment extends BaseFragment implements View.OnClickListener, ApiResponse {

    private AutoCompleteTextView autoCompleteTextView;
    private FlexboxLayout selectedTagsFb;
    private CircleImageView uploadImageIv;
    private Button submitPostBtn;
    private ChipCloud chipCloud;
    private File compressedImage;

    private EditText postDescEdt;

    /**
     * Tags from the server reply, used as the full dropdown list when the field is tapped and as
     * the source for filtering while typing.
     */
    private List<GetAllTagsResponse.Datum> tagsList = new ArrayList<>();
    /**
     * Names of tags chosen for the post, kept in the same order as the chips so a chip's delete
     * index matches its position here; joined with commas on submit.
     */
    private List<String> selectedTagsList = new ArrayList<>();
    /**
     * Most recently picked tag name, set by the dropdown click just before addNewSelectedTag reads
     * it.
     */
    private String selectedChip = "";
    /**
     * userImagePath holds the latest picked path or saved thumbnail, and destPath the compressed
     * video's output path; both are read later by compression callbacks.
     */
    private String userImagePath = "", destPath = "";
    /**
     * Held so onSuccess and onError can match a reply to its request by reference.
     */
    private Call getAllTagsCall, addPostCall;
    private RecyclerView selectedImagesRv;

    /**
     * Paths sent as file parts on submit; for a video this is the compressed copy, not the
     * original.
     */
    private List<SelectedParticipantModel> selectedParticipantModelList = new ArrayList<>();
    /**
     * Entries shown by the media strip adapter; for a video this is the saved frame image, so it
     * can differ from the upload path at the same index.
     */
    private List<SelectedParticipantModel> imageListForAdapter = new ArrayList<>();
    private SelectedImagesAdapter selectedImagesAdapter;
    /**
     * Title above the attachments, shown only while at least one attachment exists.
     */
    private TextView selectedUsers;
    private List<File> compressedImagesToUploadOnServer = new ArrayList<>();
    /**
     * Thumbnail paths sent as thumbnail parts: for images the image itself, for videos the saved
     * frame, for documents a saved type icon.
     */
    private List<String> thumbNailList = new ArrayList<>();
    /**
     * Told true after a post succeeds; null when the empty constructor is used, which is the one
     * the system uses when it recreates a fragment, so callers check it.
     */
    private NewJobAddedInterface newJobAddedInterface;
    private String selectedChipsName = "";
    /**
     * Non-cancelable dialog shown only while a video is compressing.
     */
    private ProgressDialog progressDialog;
    /**
     * Text passed in the arguments under "sharePost", prefilled into the description.
     */
    private String sharedUrl = "";

    public PostStatusFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the listener to notify once the post has been created.
     */
    public PostStatusFragment(NewJobAddedInterface newJobAddedInterface) {
        this.newJobAddedInterface = newJobAddedInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout only; views are looked up in onViewCreated once the hierarchy exists.
        return inflater.inflate(R.layout.fragment_post_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, since each later step uses a view it looks up: the chip
        // container, the media list and the description field.
        initViews(view);
        prepareSelectedTagsData();
        prepareSelectedMediaRv();
        // The tags request starts here; until its reply arrives the autocomplete has no listeners,
        // so tapping or typing in it shows no dropdown.
        getAllTagsApi();
        getDataFromBundle();

        // Built after the requests start; it is used only by compression callbacks, which cannot
        // begin until the user picks a video.
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
    }

    private void getDataFromBundle() {

        // Without arguments the description stays empty. With arguments but no "sharePost" key,
        // getString gives null and sharedUrl becomes null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            sharedUrl = bundle.getString("sharePost");
            postDescEdt.setText(sharedUrl);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart rather than once, so the shared toolbar shows this screen's title and
        // back arrow each time the fragment becomes visible again.
        getHomeActivity().toolbar.setTitle(getString(R.string.post_a_status));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }

    private void initViews(View view) {

        autoCompleteTextView = view.findViewById(R.id.searchTagsEdt);
        selectedTagsFb = view.findViewById(R.id.flexbox_drawable);
        uploadImageIv = view.findViewById(R.id.uploadedPostIv);
        submitPostBtn = view.findViewById(R.id.submitPostBtn);
        selectedImagesRv = view.findViewById(R.id.selectedMediaRv);
        selectedUsers = view.findViewById(R.id.txt_selected_users);

        postDescEdt = view.findViewById(R.id.postDescEdt);

        uploadImageIv.setOnClickListener(this);
        submitPostBtn.setOnClickListener(this);
        // Hidden until showSelectedUsersTitle finds at least one attachment.
        selectedUsers.setVisibility(View.GONE);

        // Replaces any filters on the search field with the activity's shared emoji filter alone.
        autoCompleteTextView.setFilters(new InputFilter[] {getHomeActivity().EMOJI_FILTER});


    }

    private void prepareSelectedMediaRv() {

        // The activity's helper supplies the manager, which is then turned horizontal so
        // attachments sit in one scrolling row.
        LinearLayoutManager linearLayoutManager = getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), selectedImagesRv);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedImagesRv.setLayoutManager(linearLayoutManager);
        // The adapter gets imageListForAdapter by reference, so adding to that list and calling
        // notifyDataSetChanged is what updates the strip; the fragment itself is passed in too.
        selectedImagesAdapter = new SelectedImagesAdapter(getActivity(), imageListForAdapter, this);
        selectedImagesRv.setAdapter(selectedImagesAdapter);

    }

    /**
     * Checks in order and stops at the first failure with one snackbar: a description of only
     * spaces counts as empty, then at least one tag must be chosen. Attachments are optional.
     */
    public boolean isValid() {

        if (TextUtils.isEmpty(postDescEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getActivity(), getString(R.string.please_enter_post_desc));
            return false;
        } else if (selectedTagsList.size() == 0) {
            getHomeActivity().showSnackBar(getActivity(), getString(R.string.please_select_tag_for_post));
            return false;
        }

        return true;
    }

    private void getAllTagsApi() {
        // The reply goes to this fragment's onSuccess, where getAllTagsCall identifies it.
        getAllTagsCall = getHomeActivity().apiInterface.getAllTagsApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllTagsCall, this);
    }

    private void prepareSelectedTagsData() {

        // Checked and unchecked chips share one white-on-blue look, and close mode gives each chip
        // a delete control that fires the listener below.
        ChipCloudConfig config = new ChipCloudConfig()
                .selectMode(ChipCloud.SelectMode.close)
                .checkedTextColor(Color.parseColor("#ffffff"))
                .checkedChipColor(R.drawable.blue_circle)
                .useInsetPadding(true)
                .uncheckedChipColor(R.drawable.blue_circle)
                .uncheckedTextColor(Color.parseColor("#ffffff"));

        chipCloud = new ChipCloud(getHomeActivity(), selectedTagsFb, config);
        // Chips are created for whatever selectedTagsList already holds; on first creation that is
        // nothing.
        chipCloud.addChipsForPostStatus(selectedTagsList);


        chipCloud.setDeleteListener(new ChipDeletedListener() {
            @Override
            public void chipDeleted(int i, String s) {
                // Removes by index, which works because each chip is added in the same step and
                // order as its name in selectedTagsList. Example: with tags news and tech,
                // deleting tech reports index 1 and removes "tech".
                selectedTagsList.remove(i);
            }
        });

    }

    /**
     * Installs the dropdown behaviour; called from onSuccess once tagsList is filled, because the
     * adapters built here read that list.
     */
    private void setSearchFilter() {

        autoCompleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Threshold 0 with showDropDown lists every loaded tag as soon as the field is
                // tapped, before anything is typed.
                autoCompleteTextView.setThreshold(0);
                SearchTagsAdapter adapter = new SearchTagsAdapter(getActivity(), autoCompleteTextView, android.R.layout.select_dialog_item, tagsList, PostStatusFragment.this);
                autoCompleteTextView.setAdapter(adapter);
                autoCompleteTextView.showDropDown();
                adapter.notifyDataSetChanged();
            }
        });

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // A fresh list is built per keystroke: the typed text itself comes first as a new
                // tag, then each loaded tag containing the text, ignoring case. Example: typing
                // "te" with tags Tech, Travel and Latte gives te, Tech, Latte.
                List<GetAllTagsResponse.Datum> filteredTagsList = new ArrayList<>();

                GetAllTagsResponse.Datum typedTag = new GetAllTagsResponse().new Datum();
                typedTag.name = autoCompleteTextView.getText().toString().trim();
                filteredTagsList.add(0, typedTag);

                for (int i = 0; i < tagsList.size(); i++) {
                    // Matching uses charSequence as passed, while the first entry uses the trimmed
                    // field text, so leading or trailing spaces affect only the match.
                    if (tagsList.get(i).getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filteredTagsList.add(tagsList.get(i));
                    }
                }

                // From here the dropdown needs at least one character, and a new adapter replaces
                // the old one on every change.
                autoCompleteTextView.setThreshold(1);
                SearchTagsAdapter adapter = new SearchTagsAdapter(getActivity(), autoCompleteTextView, android.R.layout.select_dialog_item, filteredTagsList, PostStatusFragment.this);
                autoCompleteTextView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The tag taken is the adapter's item at index 0, not the one at position; after
                // typing, index 0 is the entry made from the typed text. It is read before the
                // field is cleared, because clearing fires onTextChanged and swaps in a new
                // adapter.
                GetAllTagsResponse.Datum selectedTagsModel = (GetAllTagsResponse.Datum) adapterView.getAdapter().getItem(0);
                // Clearing fires onTextChanged with empty text, which rebuilds the adapter with an
                // empty typed entry first and every tag after it, since every name contains the
                // empty string.
                autoCompleteTextView.setText("");
                getHomeActivity().hideKeyBoardEdt(autoCompleteTextView);

                selectedChip = selectedTagsModel.getName();

                addNewSelectedTag();

            }
        });

    }

    /**
     * Adds selectedChip to both the list and the cloud unless it is already there, in which case a
     * snackbar says so; an empty list takes the tag directly. Duplicates are judged by exact,
     * case-sensitive string match, so Tech and tech are both kept.
     */
    private void addNewSelectedTag() {

        if (selectedTagsList.size() != 0) {
            for (int i = 0; i < selectedTagsList.size(); i++) {
                if(!selectedTagsList.contains(selectedChip)) {
                    selectedTagsList.add(selectedChip);
                    chipCloud.addChipForPostStatus(selectedChip);
                    return;
                } else {
                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.tag_already_added));
                }
            }
        } else {
            selectedTagsList.add(selectedChip);
            chipCloud.addChipForPostStatus(selectedChip);
        }

    }

    private void addPostApi() {
        // With no media, the text-only overload of addPostApi is used. Otherwise the multipart
        // overload carries files and thumbnails as well. The tags are joined afresh each time, so
        // a post sent again after a failure does not repeat the earlier ones.
        selectedChipsName = "";
        // The branch depends only on upload entries; since each accepted attachment also adds a
        // thumbnail, the two part arrays in the else branch come out the same length.
        if (selectedParticipantModelList.size() == 0) {
            /* for Multiple selection */
            for (int i = 0; i < selectedTagsList.size(); i++) {
                // The first tag starts the string and each later one is prefixed with a comma, so
                // tags news and tech give "news,tech" with no trailing comma.
                if (selectedChipsName.length() == 0)
                    selectedChipsName = selectedTagsList.get(i);
                else
                    selectedChipsName = selectedChipsName + "," + selectedTagsList.get(i);
            }


            RequestBody description = getHomeActivity().createRequestBody(postDescEdt.getText().toString());
            RequestBody tag = getHomeActivity().createRequestBody(selectedChipsName);

            HashMap<String, RequestBody> map = new HashMap<>();

            // Both parts go under fixed keys description and tag; the description is sent
            // untrimmed even though validation trimmed it.
            map.put("description", description);
            map.put("tag", tag);

            addPostCall = getHomeActivity().apiInterface.addPostApi(map);
            getHomeActivity().apiHitAndHandle.makeApiCall(addPostCall, this);
        } else {

            // Arrays are sized to their lists, so the loops below fill every slot, one part per
            // attachment in list order.
            MultipartBody.Part[] fileParts = new MultipartBody.Part[selectedParticipantModelList.size()];
            MultipartBody.Part[] thumbnailImage = new MultipartBody.Part[thumbNailList.size()];
            for (int index = 0; index < selectedParticipantModelList.size(); index++) {
                Log.d("Upload request", "requestUploadSurvey: survey image " + index + "  " + selectedParticipantModelList.get(index).getName());
                File file = new File(Uri.parse(selectedParticipantModelList.get(index).getName()).getPath());

                RequestBody fileBody =
                        RequestBody.create(MediaType.parse("multipart/form-data"), file);
                try {
                    // The form file name is the whole path URL-encoded, so /a/b c.jpg becomes
                    // %2Fa%2Fb+c.jpg. UTF-8 is a charset every Java platform must support, so the
                    // catch does not fire in practice.
                    fileParts[index] =
                            MultipartBody.Part.createFormData("file[]", URLEncoder.encode(file.getPath(), "utf-8"), fileBody);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            for (int index = 0; index < thumbNailList.size(); index++) {
                Log.d("Upload request", "requestUploadSurvey: survey image " + index + "  " + thumbNailList.get(index));
                File file = new File(Uri.parse(thumbNailList.get(index)).getPath());

                RequestBody fileBody =
                        RequestBody.create(MediaType.parse("multipart/form-data"), file);

                // Thumbnail parts use the raw path as the file name, unlike the encoded file
                // parts.
                thumbnailImage[index] =
                        MultipartBody.Part.createFormData("thumbnail[]", file.getPath(), fileBody);

            }

            // Same comma join as the text-only branch, starting from the empty string reset at the
            // top of the method.
            for (int i = 0; i < selectedTagsList.size(); i++) {
                if (selectedChipsName.length() == 0)
                    selectedChipsName = selectedTagsList.get(i);
                else
                    selectedChipsName = selectedChipsName + "," + selectedTagsList.get(i);
            }


            RequestBody description = getHomeActivity().createRequestBody(postDescEdt.getText().toString());
            RequestBody tag = getHomeActivity().createRequestBody(selectedChipsName);

            HashMap<String, RequestBody> map = new HashMap<>();

            map.put("description", description);
            map.put("tag", tag);

            // The multipart overload takes the same text map plus both part arrays.
            addPostCall = getHomeActivity().apiInterface.addPostApi(map, fileParts, thumbnailImage);
            getHomeActivity().apiHitAndHandle.makeApiCall(addPostCall, this);
        }


    }

    @Override
    public void onClick(View view) {
        // The upload icon and the submit button are registered with this listener in initViews.
        switch (view.getId()) {
            case R.id.submitPostBtn:
                if (isValid()) {
                    addPostApi();
                    // Disabled to block repeat submits. The addPostCall reply enables it again,
                    // in onSuccess or, so that a failed post can be sent again, in onError.
                    submitPostBtn.setEnabled(false);
                }
                break;
            case R.id.uploadedPostIv:
                // Attachments are reached only through the permission check, which opens the
                // picker once everything is granted.
                checkPermissionsForCamera();
                break;
        }
    }

    /**
     * The permission set depends on the platform level: from Android 13, media-image access plus
     * camera; before it, external storage read and write plus camera. The picker opens only when
     * all of them are granted.
     */
    private void checkPermissionsForCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            Dexter.withActivity(getHomeActivity()).
                    withPermissions("android.permission.READ_MEDIA_IMAGES",
                            "android.permission.CAMERA"

                    )
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                openMediaPicker();
                            }
                            // Checked separately from the grant, so a report with any permanently
                            // denied permission sends the user to settings instead of the picker.
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Log.e("Dexter", "Any one of them permission are not allowed by user.");
                                getHomeActivity().openSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // Continues straight to the system prompt without showing an
                            // explanation first.
                            permissionToken.continuePermissionRequest();
                        }
                    }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError dexterError) {
                    // Request errors are only logged; the user sees nothing and no picker opens.
                    Log.e("Please check", "error");
                }
            }).check();
        } else {

            Dexter.withActivity(getHomeActivity()).
                    withPermissions("android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.CAMERA"

                    )
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                openMediaPicker();
                            }
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Log.e("Dexter", "Any one of them permission are not allowed by user.");
                                getHomeActivity().openSettings();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }
                    }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError dexterError) {
                    Log.e("Please check", "error");
                }
            }).check();

        }
    }

    private void openMediaPicker() {

        // Options come from the media_picker_Ted array and are handled by index: 0 image, 1 video,
        // 2 document, 3 close.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.choose_option).setItems(R.array.media_picker_Ted, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {

                switch (which) {
                    case 0:

                        // From Android 13 the activity's own picker takes over and this branch
                        // adds no attachment itself.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getHomeActivity().openMediaPicker();
                            dialog.dismiss();
                        } else {
                            TedBottomPicker tedBottomPicker = new TedBottomPicker.Builder(getActivity())
                                    .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                                        @Override
                                        public void onImageSelected(Uri uri) {

                                            Log.e("uri??", uri.getPath());

                                            // Images are used as picked: the same path is the
                                            // upload, the display entry and the thumbnail.
                                            userImagePath = uri.getPath();
                                            long size = getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath);
                                            // Size in whole megabytes from the activity's helper;
                                            // 10 passes, while 11 is refused with a snackbar and
                                            // nothing is added.
                                            if (size <= 10) {
                                                imageListForAdapter.add(new SelectedParticipantModel("", userImagePath));
                                                selectedParticipantModelList.add(new SelectedParticipantModel("", userImagePath));
                                                thumbNailList.add(userImagePath);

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
                            TedBottomPicker tedBottomPicker = new TedBottomPicker.Builder(getActivity())
                                    .setOnImageSelectedListener(new TedBottomPicker.OnImageSelectedListener() {
                                        @Override
                                        public void onImageSelected(Uri uri) {

                                            Log.e("uri??", uri.getPath());
                                            String videoPath = uri.getPath();
                                            long size = getHomeActivity().calculateSizeOfSelectedFileInMB(videoPath);
                                            if (size <= 10) {

                                                // A frame of the video becomes the display image and
                                                // thumbnail; compression then adds the entries, so
                                                // nothing appears in the strip until it succeeds.
                                                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);

                                                userImagePath = getHomeActivity().saveImageToSdCard(getActivity(), bMap);
                                                executeCompression(videoPath);
                                            } else {
                                                getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                                            }

                                        }
                                    })
                                    .setTitle("Select Or Record Video")
                                    .showVideoMedia()
                                    .create();

                            tedBottomPicker.show(getFragmentManager());
                            dialog.dismiss();
                        }
                        break;
                    case 2:

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getHomeActivity().selectWordOrPDF();
                            dialog.dismiss();
                        } else {
                            // Below Android 13 a file browser opens at the external storage root
                            // with these document extensions as its filter.
                            new ChooserDialog().with(getContext())
                                    .withStartFile(Environment.getExternalStorageDirectory().getAbsolutePath())
                                    .withFilter(false, false, "pdf", "docx", "doc", "xlsx", "xls", "ppt", "pptx")
                                    .withResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
                                    .withChosenListener(new ChooserDialog.Result() {
                                        @Override
                                        public void onChoosePath(String path, File pathFile) {

                                            Bitmap thumbnailBitmap = null;
                                            userImagePath = path;
                                            long size = getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath);
                                            if (size <= 10) {
                                                imageListForAdapter.add(new SelectedParticipantModel("", userImagePath));
                                                selectedParticipantModelList.add(new SelectedParticipantModel("", userImagePath));
                                                selectedImagesAdapter.notifyDataSetChanged();

                                                // The extension is the text after the last dot,
                                                // compared without case: notes.DOCX gives DOCX and
                                                // picks the doc icon. The icon bitmap is saved as an
                                                // image and its path becomes this entry's thumbnail.
                                                if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("pdf")) {
                                                    thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdf_img);
                                                } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("doc") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("docx")) {
                                                    thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_doc);
                                                } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("xlsx") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("xls")) {
                                                    thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_excel);
                                                } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("ppt") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).equalsIgnoreCase("pptx")) {
                                                    thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_powerpoint);
                                                }
                                                thumbNailList.add(getHomeActivity().saveImageToSdCard(getActivity(), thumbnailBitmap));

                                                showSelectedUsersTitle();

                                            } else {
                                                getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                                            }
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                        break;
                    case 3:
                        // The last option only closes the dialog.
                        dialog.dismiss();
                        break;
                }
            }
        });

        builder.create();
        builder.show();

    }

    /**
     * Resolves a content uri to a file path through the MediaStore DATA column of the first row;
     * returns null only when the query gives no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = requireActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } else
            return null;
    }

    /**
     * Writes a low-quality copy next to the source, e.g. /sdcard/clip.mp4 becomes
     * /sdcard/clipCompressed.mp4; a path without a dot makes substring throw before compression
     * starts.
     */
    private void executeCompression(String videoPath) {

        destPath = videoPath.substring(0, videoPath.lastIndexOf('.'));
        destPath = destPath + "Compressed.mp4";

        // The callbacks read destPath and userImagePath when they run, so both must still hold
        // this video's values; a second pick started before compression ends would change them.
        VideoCompress.compressVideoLow(videoPath, destPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess() {
                // The compressed file is uploaded, while the saved frame is displayed and sent as
                // thumbnail; all three lists grow together, keeping indices aligned.
                selectedParticipantModelList.add(new SelectedParticipantModel("", destPath));
                imageListForAdapter.add(new SelectedParticipantModel("", userImagePath));

                thumbNailList.add(userImagePath);
                showSelectedUsersTitle();
                progressDialog.dismiss();
                selectedImagesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                // On failure the dialog closes and nothing is added, with no message to the user.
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
     * Removes one attachment from all three lists at the same index, which keeps them aligned; the
     * index comes from the strip, whose rows follow imageListForAdapter.
     */
    public void deleteSelectedImage(int adapterPosition) {
        selectedParticipantModelList.remove(selectedParticipantModelList.get(adapterPosition));
        imageListForAdapter.remove(imageListForAdapter.get(adapterPosition));
        thumbNailList.remove(thumbNailList.get(adapterPosition));
        selectedImagesAdapter.notifyDataSetChanged();
        showSelectedUsersTitle();
    }

    /**
     * Visible exactly when at least one upload entry exists; called after each add and each
     * delete.
     */
    public void showSelectedUsersTitle() {

        if (selectedParticipantModelList.size() > 0)
            selectedUsers.setVisibility(View.VISIBLE);
        else
            selectedUsers.setVisibility(View.GONE);

    }

    /**
     * A new Gson per reply; the response is turned to a string and parsed, and the two checks
     * match it against the stored calls by reference.
     */
    @Override
    public void onSuccess(Call call, Object response) {

        Gson gson = new Gson();

        if (call == getAllTagsCall) {
            GetAllTagsResponse getAllTagsResponse = gson.fromJson(response.toString(), GetAllTagsResponse.class);

            // Only the recommended tags of the reply are used; setSearchFilter runs right after,
            // so the dropdown sees them.
            tagsList.addAll(getAllTagsResponse.recommended);

            setSearchFilter();
        }

        if (call == addPostCall) {
            try {
                // Enabled again first, so a parse failure below still leaves the button usable;
                // the server's message is then shown, empty when the key is missing.
                submitPostBtn.setEnabled(true);
                JSONObject jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                if (newJobAddedInterface != null)
                    newJobAddedInterface.isJobAdded(true);
                // Leaves the screen only when the reply parsed; on JSONException the user stays
                // here with the form filled.
                getFragmentManager().popBackStack();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Call call, String reason, ApiResponse apiResponse) {
        if (call == addPostCall) {
            submitPostBtn.setEnabled(true);
        }
    }

    /**
     * Takes an extra uri, so it is not the framework callback; it is called directly and
     * dispatches by request code, checking RESULT_OK only for the video and document codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Uri mImageUri) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == HomeActivity.GALLERY_REQUEST_CODE) {
            if (data != null) {
                // The picked image's path comes from the MediaStore DATA column of the first row
                // and then serves as upload, display entry and thumbnail alike.
                Uri fullPhotoUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(
                        fullPhotoUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                userImagePath = cursor.getString(columnIndex);
                cursor.close();
                Log.e("uri??", userImagePath);
                long size = getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath);
                if (size <= 10) {
                    imageListForAdapter.add(new SelectedParticipantModel("", userImagePath));
                    selectedParticipantModelList.add(new SelectedParticipantModel("", userImagePath));
                    thumbNailList.add(userImagePath);

                    selectedImagesAdapter.notifyDataSetChanged();

                    showSelectedUsersTitle();
                } else {
                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                }
            }
        } else if (requestCode == HomeActivity.CAMERA_REQUEST) {

            // The photo is the activity's mPhotoFile; the existence check only logs, and
            // processing continues either way.
            File file = new File(getHomeActivity().mPhotoFile.getAbsolutePath());
            if (getHomeActivity().mPhotoFile.exists()) {
                FileProvider.getUriForFile(
                        getHomeActivity(),
                        "com.peldanix.provider",
                        getHomeActivity().mPhotoFile);
                Log.e("FileError", "File does exist at the specified path");
            } else {
                Log.e("FileError", "File does not exist at the specified path");
            }
            Uri imgUri = Uri.fromFile(file);

            Log.e("uriPrint", imgUri.toString());

            if (imgUri != null) {
                try {

                    // A thumbnail of the photo is rotated by its EXIF orientation and saved, and
                    // that saved image, not the original, becomes the attachment. Any failure here
                    // is logged and nothing is added.
                    Bitmap bitmap = getHomeActivity().getThumbnail(imgUri);
                    String realPath = getHomeActivity().getRealPath(getActivity(), imgUri);
                    int orientation = getHomeActivity().getExifOrientation(realPath);
                    Bitmap bitmapToUpload = getHomeActivity().rotate(bitmap,orientation);
                    userImagePath = getHomeActivity().saveImageToSdCard(getActivity(), bitmapToUpload);
                    Log.e("uri??", userImagePath);
                    long size = getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath);
                    if (size <= 10) {
                        imageListForAdapter.add(new SelectedParticipantModel("", userImagePath));
                        selectedParticipantModelList.add(new SelectedParticipantModel("", userImagePath));
                        thumbNailList.add(userImagePath);
                        selectedImagesAdapter.notifyDataSetChanged();

                        showSelectedUsersTitle();
                    } else {
                        getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == HomeActivity.REQUEST_TAKE_GALLERY_VIDEO && resultCode==Activity.RESULT_OK) {
            Uri selectedImageUri = data.getData();
            // getPath runs twice, once for the log and once for the value, each a separate query.
            Log.e("uri??", getPath(selectedImageUri));
            String videoPath = getPath(selectedImageUri);
            // After compression userImagePath becomes the display and thumbnail entry: the saved
            // frame, as on the picker path, or the video itself when it has no readable frame.
            userImagePath = videoPath;

            // The size limit is applied to the original video, before compression.
            long size = getHomeActivity().calculateSizeOfSelectedFileInMB(videoPath);
            if (size <= 10) {
                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (bMap != null) {
                    userImagePath = getHomeActivity().saveImageToSdCard(getActivity(), bMap);
                }

                executeCompression(videoPath);
            } else {
                getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
            }
        } else if (requestCode == HomeActivity.PDF_SELECTION_CODE && resultCode==Activity.RESULT_OK) {

            if (data != null) {
                Uri uri = data.getData();
                String uriString = uri.toString();
                File myFile = new File(uriString);
                String path = myFile.getAbsolutePath();
                Uri.parse( path );

                // The document is copied into the app cache, and that copy's path is used from
                // here on.
                userImagePath = Uri.parse(getRealPathFromUriPdf(data.getData())).toString();

                Log.e("selectedAttachmentUrl","selectedAttachmentUrl: "+ userImagePath);

                long size = getHomeActivity().calculateSizeOfSelectedFileInMB(userImagePath);
                if (size <= 10) {
                    imageListForAdapter.add(new SelectedParticipantModel("", userImagePath));
                    selectedParticipantModelList.add(new SelectedParticipantModel("", userImagePath));
                    selectedImagesAdapter.notifyDataSetChanged();

                    Bitmap thumbnailBitmap = null;
                    // Here the extension test is contains and case-sensitive: for report.pdf the
                    // extension pdf picks the pdf icon.
                    if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).contains("pdf")) {
                        thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pdf_img);
                    } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).contains("doc") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).contains("docx")) {
                        thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_doc);
                    } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).contains("xlsx") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).contains("xls")) {
                        thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_excel);
                    } else if (userImagePath.substring(userImagePath.lastIndexOf(".") + 1).contains("ppt") || userImagePath.substring(userImagePath.lastIndexOf(".") + 1).contains("pptx")) {
                        thumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_powerpoint);
                    }
                    // The type icon saved as an image is the thumbnail, as on the chooser path; a
                    // name with none of these extensions keeps the document itself.
                    thumbNailList.add(thumbnailBitmap != null ? getHomeActivity().saveImageToSdCard(getActivity(), thumbnailBitmap) : userImagePath);

                    showSelectedUsersTitle();

                } else {
                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.selected_item_exceeds_10mb));
                }
            }

        }
    }

    // Copies the content behind the uri into a cache file and returns that file's path.
    public String getRealPathFromUriPdf(Uri contentUri) {
        // Both streams start null so the finally block closes only what was opened.
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File cacheDir = requireActivity().getCacheDir();
            // Each document is copied under its own name, so a second one does not replace the first.
            Cursor cursor = requireActivity().getContentResolver().query(contentUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            cursor.moveToFirst();
            // The file name is the provider's display name, placed directly under the app cache
            // directory.
            File tempFile = new File(cacheDir, cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            cursor.close();

            inputStream = requireActivity().getContentResolver().openInputStream(contentUri);
            outputStream = new FileOutputStream(tempFile);

            // openInputStream can return null; then nothing is copied and the method ends with
            // null.
            if (inputStream != null) {
                byte[] buffer = new byte[4 * 1024]; // buffer size
                int read;
                // Copies in 4 KB chunks until read reports end of stream with -1.
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                return tempFile.getAbsolutePath(); // Return the file's absolute path
            }

        } catch (Exception e) {
            // Any failure, including a missing cursor or display name, is logged and leads to the
            // null result below.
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
