/*
 * Builds and submits a new group from participants chosen on an earlier screen. The bundle
 * supplies the participant list, whose ids are joined into one comma string. An optional
 * isPrivateGroup key hides the description, category, tags and image. Public groups fetch tags
 * first; that success installs the tag search and then fetches categories for the picker dialog,
 * so these calls always run in that order. The toolbar's Create text validates the form and sends
 * a multipart request: private groups go through editGroupWithoutImageApi and public ones through
 * createGroupApi with an image part. Every response arrives in onSuccess and is matched to its
 * stored Call by reference.
 */
package com.peldanix.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetAllTagsResponse;
import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.activities.HomeActivity;
import com.peldanix.adapters.AddParticipantAdapter;
import com.peldanix.adapters.SearchTagsAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.models.GetCategoriesListResponse;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;
import fisk.chipcloud.ChipDeletedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class CreateGroupFragment extends BaseFragment implements View.OnClickListener, ApiResponse {
    private RecyclerView selectedUserForGroupRv;
    private CircleImageView groupIv;
    private TextView particpantsCountTv, uploadTv;
    private FlexboxLayout selectedTagsFb;
    private AutoCompleteTextView autoCompleteTextView;
    private EditText groupNameEdt, groupDescEdt, groupCategoryEdt;
    private ChipCloud chipCloud;
    /**
     * Server tags, filled from the getAllTagsCall response and searched without regard to case as
     * the user types.
     */
    private List<GetAllTagsResponse.Datum> tagsList = new ArrayList<>();
    /**
     * Names of the picked tags, kept in step with the chips: a name is added together with its
     * chip in addNewSelectedTag and removed when its chip is deleted.
     */
    private List<String> selectedTagsList = new ArrayList<>();
    /**
     * Each outgoing request is stored so onSuccess can tell which one answered, because all of
     * them share this fragment as callback.
     */
    private Call createGroupCall, getAllTagsCall, userProfileDataCall, getGroupCategoriesCall;
    /**
     * userImagePath stays empty until an image is picked, and isDataValid requires one for public
     * groups. selectedParticipantId and selectedChipsName hold comma-joined lists.
     */
    private String userImagePath = "", selectedParticipantId = "", selectedChip = "", selectedChipsName = "";
    private List<GetMyFriendListResponse.Datum> mySelectedParticipantsForGroupList;
    /**
     * Becomes true only when the bundle carries the isPrivateGroup key. It decides which fields
     * are shown, whether tags and categories load, how validation runs and which endpoint is
     * called.
     */
    private Boolean isPrivateGroup = false;
    /**
     * Null until the categories response arrives, then one name per category in server order.
     */
    private String[] categoriesList;
    private ConstraintLayout tagLay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_group, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow initViews, which binds the views this fills and hides, and come before the
        // isPrivateGroup check below, which depends on the flag it sets.
        getDataFromBundle();
        if (!isPrivateGroup) {
            prepareSelectedTagsData();
            getAllTagsApi();

        }
    }

    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mySelectedParticipantsForGroupList = (List<GetMyFriendListResponse.Datum>) bundle.getSerializable("friend_list");
            int totalUsers = bundle.getInt("total");
            prepareData();
            selectedParticipantsId();
            // The count reads as "(selected of total)"; for example, 3 chosen out of 10 friends
            // gives "(3 of 10)" after the participants label.
            particpantsCountTv.setText(getString(R.string.participants) + "(" + mySelectedParticipantsForGroupList.size() + " of " + totalUsers + ")");

            // Only the presence of the key matters, not its value.
            if (bundle.containsKey("isPrivateGroup")) {
                isPrivateGroup = true;
                groupDescEdt.setVisibility(View.GONE);
                groupCategoryEdt.setVisibility(View.GONE);
                tagLay.setVisibility(View.GONE);
                groupIv.setVisibility(View.GONE);
                uploadTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins the ids with commas. For ids 4, 9 and 12 the first is written bare, giving "4", and
     * each later one is prefixed, giving "4,9,12".
     */
    private void selectedParticipantsId() {
        for (int i = 0; i < mySelectedParticipantsForGroupList.size(); i++) {
            if (selectedParticipantId.length() == 0)
                selectedParticipantId = String.valueOf(mySelectedParticipantsForGroupList.get(i).id);
            else
                selectedParticipantId = selectedParticipantId + "," + mySelectedParticipantsForGroupList.get(i).id;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setTitle(R.string.create_group);
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        // Reapplied on each start because the right-hand text view belongs to the activity's
        // shared toolbar.
        setRightTxtOnToolbar();

    }

    private void initViews(View view) {
        selectedUserForGroupRv = view.findViewById(R.id.selectedUserForGroupRv);
        groupIv = view.findViewById(R.id.groupIv);
        selectedTagsFb = view.findViewById(R.id.flexbox_drawable);
        groupNameEdt = view.findViewById(R.id.groupNameEdt);
        groupDescEdt = view.findViewById(R.id.groupDescEdt);
        particpantsCountTv = view.findViewById(R.id.particpantsCountTv);
        autoCompleteTextView = view.findViewById(R.id.searchTagsEdt);
        tagLay=view.findViewById(R.id.tagLay);
        groupCategoryEdt = view.findViewById(R.id.groupCategoryEdt);
        uploadTv = view.findViewById(R.id.uploadImageTv);
        TextView addMoreFriendsTv = view.findViewById(R.id.addMoreFriendsTv);
        // Emoji input is blocked in the tag search by the activity's shared filter.
        autoCompleteTextView.setFilters(new InputFilter[]{getHomeActivity().EMOJI_FILTER});
        // Participants cannot be added from this screen.
        addMoreFriendsTv.setVisibility(View.GONE);
        groupIv.setOnClickListener(this);
        groupCategoryEdt.setOnClickListener(this);
    }

    private void prepareData() {
        // The activity helper gives the list its layout manager before the adapter is attached.
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), selectedUserForGroupRv);
        AddParticipantAdapter addParticipantAdapter = new AddParticipantAdapter(getHomeActivity(), this, mySelectedParticipantsForGroupList);
        selectedUserForGroupRv.setAdapter(addParticipantAdapter);
    }

    private void setRightTxtOnToolbar() {
        getHomeActivity().rightTextToolbarTv.setVisibility(View.VISIBLE);
        getHomeActivity().rightTextToolbarTv.setTextColor(getResources().getColor(R.color.appColor));
        getHomeActivity().rightTextToolbarTv.setText(getString(R.string.create));
        getHomeActivity().rightTextToolbarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs on every tap, and only a passing form sends a request.
                if (isDataValid()) {
                    createGroupApi();
                }
            }
        });
    }


    /**
     * POP_BACK_STACK_INCLUSIVE removes every entry above the named one and that entry as well.
     */
    public void clearBackStackInclusive(String tag) {
        getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.groupCategoryEdt:
                openCategoriesDialog();
                break;
            case R.id.groupIv:
                checkPermissionsForCamera();
                break;
        }

    }

    /**
     * Items come from categoriesList, which the categories response fills. Picking one stores the
     * name and writes it into the category field, which isDataValid later checks.
     */
    private void openCategoriesDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_category).
                setItems(categoriesList, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectedCategoryName = categoriesList[which];
                        groupCategoryEdt.setText(selectedCategoryName);
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * First of the chained public-group requests; its response starts the categories request.
     */
    private void getAllTagsApi() {
        getAllTagsCall = getHomeActivity().apiInterface.getAllTagsApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllTagsCall, this);
    }

    private void getGroupCategoriesApi() {
        getGroupCategoriesCall = getHomeActivity().apiInterface.getGroupCategoriesApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getGroupCategoriesCall, this);
    }

    /**
     * The chips mirror selectedTagsList, which is still empty when this runs, so the cloud starts
     * blank. Close mode gives each chip a delete action, and the listener below removes the
     * matching name from the list.
     */
    private void prepareSelectedTagsData() {
        ChipCloudConfig config = new ChipCloudConfig()
                .selectMode(ChipCloud.SelectMode.close)
                .checkedTextColor(Color.parseColor("#ffffff"))
                .checkedChipColor(R.drawable.blue_circle)
                .useInsetPadding(true)
                .uncheckedChipColor(R.drawable.blue_circle)
                .uncheckedTextColor(Color.parseColor("#ffffff"));

        chipCloud = new ChipCloud(getHomeActivity(), selectedTagsFb, config);
        chipCloud.addChipsForPostStatus(selectedTagsList);

        chipCloud.setDeleteListener(new ChipDeletedListener() {
            @Override
            public void chipDeleted(int index, String value) {
                selectedTagsList.remove(value);
            }
        });


    }

    private String selectedCategoryName = "";

    /**
     * Installed only once the tags response has arrived, so filtering always works over the full
     * server list.
     */
    private void setSearchFilter() {
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The suggestion list is rebuilt on every keystroke. The typed text comes first as
                // a tag of its own, then every server tag whose name contains it, ignoring case.
                // For example, typing "ru" with server tags Run and Brush gives [ru, Run, Brush].
                List<GetAllTagsResponse.Datum> customArray = new ArrayList<>();
                GetAllTagsResponse.Datum typedTag = new GetAllTagsResponse().new Datum();
                typedTag.name = autoCompleteTextView.getText().toString().trim();
                customArray.add(0, typedTag);

                for (int i = 0; i < tagsList.size(); i++) {
                    if (tagsList.get(i).getName().toLowerCase().
                            contains(s.toString().toLowerCase())) {
                        customArray.add(tagsList.get(i));
                    }
                }
                // A threshold of one lets suggestions appear after a single typed character.
                autoCompleteTextView.setThreshold(1);
                SearchTagsAdapter searchTagsAdapter =
                        new SearchTagsAdapter(getActivity(), autoCompleteTextView,
                                android.R.layout.select_dialog_item, customArray);
                autoCompleteTextView.setAdapter(searchTagsAdapter);
                searchTagsAdapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A chosen suggestion clears the field, hides the keyboard and reaches addNewSelectedTag
        // through selectedChip.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                GetAllTagsResponse.Datum selectedTagsModel = (GetAllTagsResponse.Datum) parent.getAdapter().getItem(0);
                autoCompleteTextView.setText("");
                getHomeActivity().hideKeyBoardEdt(autoCompleteTextView);
                selectedChip = selectedTagsModel.getName();
                addNewSelectedTag();
            }
        });
    }

    /**
     * Adds selectedChip to both the list and the chip cloud unless the list already holds it; in
     * that case a snackbar reports the duplicate. An empty list takes the tag directly.
     */
    private void addNewSelectedTag() {
        if (selectedTagsList.size() != 0) {
            for (int i = 0; i < selectedTagsList.size(); i++) {
                if (!selectedTagsList.contains(selectedChip)) {
                    selectedTagsList.add(selectedChip);
                    chipCloud.addChipForPostStatus(selectedChip);
                    break;
                } else {
                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.tag_already_added));
                }
            }
        } else {
            selectedTagsList.add(selectedChip);
            chipCloud.addChipForPostStatus(selectedChip);
        }
    }

    /**
     * From TIRAMISU on, the request asks for READ_MEDIA_IMAGES and CAMERA; older versions ask for
     * external storage read and write plus CAMERA. Both branches then react in the same way.
     */
    private void checkPermissionsForCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withActivity(getHomeActivity()).withPermissions(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA
            ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {/* check if all permissions are granted */
                    // The media picker opens only when every requested permission is granted.
                    if (report.areAllPermissionsGranted()) {
                        getHomeActivity().openMediaPicker();
                    }
                    /* check for permanent denial of any permission */
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Log.e("Dexter", "Any one of them permission are not allowed by user.");
                        // A permanent denial means the system dialog will not appear again, so the
                        // user is sent to the app settings instead.
                        getHomeActivity().openSettings();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    Log.e("Please check", "your permisiions");
                    // Continuing the request without showing a rationale lets the system
                    // permission dialog appear.
                    token.continuePermissionRequest();
                }
            }).check();
        } else {
            Dexter.withActivity(getHomeActivity()).withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {/* check if all permissions are granted */
                    if (report.areAllPermissionsGranted()) {
                        getHomeActivity().openMediaPicker();
                    }
                    /* check for permanent denial of any permission */
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Log.e("Dexter", "Any one of them permission are not allowed by user.");
                        getHomeActivity().openSettings();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    Log.e("Please check", "your permisiions");
                    token.continuePermissionRequest();
                }
            }).check();
        }
    }

    /**
     * The image part is built from userImagePath for both group types but is sent only with public
     * groups. Tags are comma-joined the same way as participants, so [art, music] becomes
     * "art,music".
     */
    private void createGroupApi() {
        HashMap<String, RequestBody> map = new HashMap<>();
        MultipartBody.Part body = null;
        File file = new File(userImagePath);/* Parsing any Media type file*/
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // Reset first so that a value from an earlier tap is not appended to.
        selectedChipsName = "";
        for (int i = 0; i < selectedTagsList.size(); i++) {
            if (selectedChipsName.length() == 0)
                selectedChipsName = selectedTagsList.get(i);
            else
                selectedChipsName = selectedChipsName + "," + selectedTagsList.get(i);
        }

        RequestBody etName = getHomeActivity().createRequestBody(groupNameEdt.getText().toString());
        RequestBody participants = getHomeActivity().createRequestBody(selectedParticipantId);
        // group_id is sent empty for both group types.
        RequestBody groupID = getHomeActivity().createRequestBody("");
        RequestBody description = getHomeActivity().createRequestBody(groupDescEdt.getText().toString());
        RequestBody tags_id = getHomeActivity().createRequestBody(selectedChipsName);
        RequestBody category = getHomeActivity().createRequestBody(groupCategoryEdt.getText().toString().trim());
        // Private groups send type PR with only name, participants and group_id. Public groups
        // also send description, tags, category and the image, with type PB.
        if (isPrivateGroup) {
            RequestBody grpType = getHomeActivity().createRequestBody("PR");
            map.put("name", etName);
            map.put("participants", participants);
            map.put("group_id", groupID);
            map.put("group_type", grpType);
            createGroupCall = getHomeActivity().apiInterface.editGroupWithoutImageApi(map);
            getHomeActivity().apiHitAndHandle.makeApiCall(createGroupCall, this);
        } else {
            RequestBody grpType = getHomeActivity().createRequestBody("PB");
            map.put("name", etName);
            map.put("participants", participants);
            map.put("group_id", groupID);
            map.put("description", description);
            map.put("group_type", grpType);
            map.put("tag_id", tags_id);
            map.put("category", category);
            createGroupCall = getHomeActivity().apiInterface.createGroupApi(map, body);
            getHomeActivity().apiHitAndHandle.makeApiCall(createGroupCall, this);
        }
    }

    /**
     * Private groups pass with no checks. Public groups need a description, a category and an
     * image, checked in that order, and only the first missing one is reported.
     */
    private boolean isDataValid() {
        if (isPrivateGroup) {
            return true;
        } else if (TextUtils.isEmpty(groupDescEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.please_enter_group_desc));
            return false;
        } else if (TextUtils.isEmpty(groupCategoryEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.please_select_group_category));
            return false;
        } else if (userImagePath.equalsIgnoreCase("")) {
            getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.please_select_group_image));
            return false;
        }
        return true;

    }

    /**
     * The extra Uri parameter means this does not override the framework's onActivityResult, so
     * results reach it only when a caller invokes it directly.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Uri inputUri) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results are handled whatever the result code, as long as data is present.
        if (requestCode == HomeActivity.GALLERY_REQUEST_CODE) { /*for library */
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {
                        MediaStore.Images.Media.DATA
                };

                /*      Get the cursor    */
                Cursor cursor = getActivity().getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);
                /*     Move to first row     */
                int columnIndex = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
                // A cursor that is null, has no rows or lacks the DATA column yields null here
                // instead of throwing.
                userImagePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                if (cursor != null) cursor.close();
                /*     A picker without a file path: a copy of the picture, else none     */
                if (userImagePath == null) userImagePath = getHomeActivity().getRealPath(getActivity(), selectedImage);
                if (userImagePath == null) userImagePath = "";
                ((BaseActivity) getActivity()).loadImageAsFile(userImagePath, groupIv);
            }
        } else if (requestCode == HomeActivity.CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // The camera result is read from the activity's mPhotoFile; when that is null, the
            // path becomes empty.
            File file = new File((getHomeActivity().mPhotoFile != null ? getHomeActivity().mPhotoFile.getAbsolutePath() : ""));
            Uri photoURI = Uri.fromFile(file);
            getHomeActivity().loadImageAsFile(photoURI.toString(), groupIv);
            userImagePath = file.getAbsolutePath();
            if (photoURI != null) {
                try {
                    // Any failure while getting the thumbnail, path or orientation is caught and
                    // logged. The image already shown and userImagePath stay as they are.
                    Bitmap bitmap = getHomeActivity().getThumbnail(photoURI);
                    String path = getHomeActivity().getRealPath(getActivity(), photoURI);
                    int orientation = getHomeActivity().getExifOrientation(path);
                    getHomeActivity().rotate(bitmap, orientation);
                    getHomeActivity().inputUri = null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onSuccess(Call call, Object object) {
        Gson gson = new Gson();
        // All responses share this method, so each stored Call is compared in turn and only the
        // matching branch runs.
        if (call == createGroupCall) {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                getHomeActivity().showSnackBar(getHomeActivity(), jsonObject.optString("message"));
                // Pops back through the add_participant entry and then one more entry below it.
                clearBackStackInclusive("add_participant");
                getFragmentManager().popBackStack();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Only public groups send this request, so categories never load for private groups.
        if (call == getAllTagsCall) {
            GetAllTagsResponse getAllTagsResponse = gson.fromJson(object.toString(), GetAllTagsResponse.class);
            tagsList.addAll(getAllTagsResponse.recommended);
            setSearchFilter();
            // The categories request starts only here, after the tags response has been handled.
            getGroupCategoriesApi();
        }
        if (call == getGroupCategoriesCall) {
            GetCategoriesListResponse getCategoriesListResponse = gson.fromJson(object.toString(), GetCategoriesListResponse.class);
            // Sized to the response so that each dialog index matches the position in data.
            categoriesList = new String[getCategoriesListResponse.data.size()];
            for (int i = 0; i < getCategoriesListResponse.data.size(); i++) {
                categoriesList[i] = getCategoriesListResponse.data.get(i).name;
            }

        }
        // The profile request is started by userProfileClick; its response passes the user data in
        // a bundle to the profile screen.
        if (call == userProfileDataCall) {
            UserDataResponse userDataResponse = gson.fromJson(object.toString(), UserDataResponse.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user_data", userDataResponse.data);
            getHomeActivity().openUserProfileFragment(bundle);
        }

    }

    @Override
    public void onError(Call call, String error_msg, ApiResponse apiResponse) {

    }

    /**
     * layoutPosition indexes the selected participants list. The returned call is stored so that
     * onSuccess can open that user's profile.
     */
    public void userProfileClick(int layoutPosition) {
        userProfileDataCall = getHomeActivity().getUserDetailsApi(this, mySelectedParticipantsForGroupList.get(layoutPosition).id);
    }


}
