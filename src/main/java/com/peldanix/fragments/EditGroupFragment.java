/*
 * Lets the user edit an existing group's picture, name, description, category, tags and members,
 * then sends the changes to the server. onCreateView inflates the layout once, fills the fields
 * from the "group_data" argument and starts the tags request. The tags response then starts the
 * categories request, which fills the array the category dialog reads. Member changes come back
 * through the RefreshPreviousFragment registered with the home activity. The toolbar save button
 * checks the description and category and then builds a multipart request. All four requests
 * report to onSuccess, which tells them apart by comparing the Call against the fields that stored
 * them.
 */
package com.peldanix.fragments;

import android.Manifest;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.GetAllTagsResponse;
import com.peldanix.PojoResponse.GetGroupDetailResponse;
import com.peldanix.PojoResponse.GetMyFriendListResponse;
import com.peldanix.PojoResponse.Member;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.activities.HomeActivity;
import com.peldanix.adapters.EditGroupMembersAdapter;
import com.peldanix.adapters.SearchTagsAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.interfaces.RefreshGroupDetail;
import com.peldanix.interfaces.RefreshPreviousFragment;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implementing ApiResponse lets every request sent through apiHitAndHandle call back into
 * onSuccess or onError here, and View.OnClickListener handles taps on the picture, the category
 * field and the add-friends text.
 */
public class EditGroupFragment extends BaseFragment implements View.OnClickListener, ApiResponse {
    /**
     * Kept for the fragment's lifetime, so onCreateView inflates and loads data only the first
     * time and afterwards returns this same view.
     */
    private View view;
    private RecyclerView selectedUserForGroupRv;
    private CircleImageView groupIv;
    private FlexboxLayout selectedTagsFb;
    private ChipCloud chipCloud;
    private EditText groupNameEdt,groupDescEdt,groupCategoryEdt;
    private AutoCompleteTextView autoCompleteTextView;
    /**
     * Null when the no-argument constructor was used; onSuccess checks for null before passing the
     * saved group back.
     */
    private RefreshGroupDetail refreshGroupDetail;
    /**
     * The group being edited, taken from the arguments; editGroupApi reads its id, so saving
     * depends on these arguments having been present.
     */
    private  GetGroupDetailResponse.Data data;
    private  TextView particpantsCountTv;
    /**
     * Stays null until the categories response arrives, and that request is only sent after the
     * tags response.
     */
    private  String[] categoriesList;

    /**
     * Used when the system recreates the fragment; it then has no group screen to update.
     */
    public EditGroupFragment() {
    }

    /**
     * Receives the screen that is handed the updated group after a successful save.
     */
    public EditGroupFragment(RefreshGroupDetail refreshGroupDetail) {
        this.refreshGroupDetail = refreshGroupDetail;
    }

    /**
     * Starts as the group's members and is later replaced by the list passed back; its ids become
     * the participants field, and its matches mark friends as selected.
     */
    private List<Member> selectedGroupMembers = new ArrayList<>();
    /**
     * Each request is stored so onSuccess can match its response by identity with ==; sending the
     * same request again replaces the stored reference.
     */
    private Call getAllTagsCall, createGroupCall,getAllFriendsCall,getGroupCategoriesCall;
    private List<GetAllTagsResponse.Datum> tagsList = new ArrayList<>();
    /**
     * Tag names shown as chips; deleting a chip removes its name, and editGroupApi joins the names
     * with commas for tag_id.
     */
    private List<String> selectedTagsList = new ArrayList<>();
    /**
     * An empty value means no new picture was picked, which makes editGroupApi use the request
     * without an image.
     */
    private String userImagePath = "";
    /**
     * The participant id string and the chip name string are rebuilt from scratch on every save.
     */
    private String selectedParticipantId = "", selectedChip = "", selectedChipsName = "",selectedCategoryName="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later call only returns the existing view, so the fields, tags and requests are not
        // loaded a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_create_group, container, false);
            initViews(view);
            // Must run after initViews, because it writes into the views found there.
            getDataFromBundle();
            // Only the tags request starts here; the categories request is chained from its
            // response.
            getAllTagsApi();

            /*Registered so the updated member list can be passed back to this fragment.*/
            getHomeActivity().registerRefreshPrevious(refreshPreviousFragment);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void getDataFromBundle() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
             // The bundle is expected to hold the group under "group_data"; the member list, chips
             // and fields below all read from it.
             data = (GetGroupDetailResponse.Data) bundle.getSerializable("group_data");
             selectedGroupMembers.addAll(data.members);
             prepareData();
             prepareSelectedTagsData();
             fillDataInFields();
             particpantsCountTv.setText(getString(R.string.participants));
        }
    }

    /*Replaces the selected members with the list passed back and refreshes the members list.*/
    RefreshPreviousFragment refreshPreviousFragment = new RefreshPreviousFragment() {
        @Override
        public void refresh(Object object) {
            selectedGroupMembers.clear();
            selectedGroupMembers.addAll((Collection<? extends Member>) object);
            // A new adapter is built on the refilled list so the rows match it.
            prepareData();
        }
    };

    @Override
    public void onStart() {
        // Runs each time the fragment becomes visible again, for example after returning from the
        // participants screen, so the title and the save button are set up again.
        super.onStart();

        /*Setting title and right option on toolbar.*/
        getHomeActivity().toolbar.setTitle(R.string.edit_group);
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);

        /*Calling function to show the save option on the toolbar.*/
        setRightTxtOnToolbar();
    }

    private void initViews(View view) {
        selectedUserForGroupRv = view.findViewById(R.id.selectedUserForGroupRv);
        groupIv = view.findViewById(R.id.groupIv);
        selectedTagsFb = view.findViewById(R.id.flexbox_drawable);
        groupNameEdt = view.findViewById(R.id.groupNameEdt);
        groupDescEdt = view.findViewById(R.id.groupDescEdt);
        groupCategoryEdt = view.findViewById(R.id.groupCategoryEdt);
        particpantsCountTv = view.findViewById(R.id.particpantsCountTv);
        autoCompleteTextView = view.findViewById(R.id.searchTagsEdt);
        TextView addMoreFriendsTv = view.findViewById(R.id.addMoreFriendsTv);
        autoCompleteTextView.setFilters(new InputFilter[]{getHomeActivity().EMOJI_FILTER});  // To disable emojis.

        groupIv.setOnClickListener(this);
        groupCategoryEdt.setOnClickListener(this);
        addMoreFriendsTv.setOnClickListener(this);
    }

    private void prepareData() {
        // Setting the layout manager and a fresh adapter on each call keeps the rows in step with
        // selectedGroupMembers after every replacement.
        getHomeActivity().setRecyclerViewLayoutManager(getHomeActivity(), selectedUserForGroupRv);
        selectedUserForGroupRv.setAdapter(new EditGroupMembersAdapter(getHomeActivity(), selectedGroupMembers,this));
    }

    private void fillDataInFields() {
        // Shows the group's current picture from the server; userImagePath stays empty unless a
        // new picture is picked.
        getHomeActivity().loadUserImageFromServer(data.image,groupIv);
        groupNameEdt.setText(data.name);
        groupDescEdt.setText(data.description);
        // Validation reads this field's text, so a group that already has a category passes
        // without opening the dialog.
        groupCategoryEdt.setText(data.category);
    }

    /*Function to show the save option on the toolbar, which validates and saves the group.*/
    private void setRightTxtOnToolbar() {
        /*Setting up save button on the toolbar.*/
        getHomeActivity().rightTextToolbarTv.setVisibility(View.VISIBLE);
        getHomeActivity().rightTextToolbarTv.setTextColor(getResources().getColor(R.color.appColor));
        getHomeActivity().rightTextToolbarTv.setText(getString(R.string.save));
        // The listener is set again on every onStart, and each time it replaces the previous one
        // on the shared toolbar view.
        getHomeActivity().rightTextToolbarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the description and the category are checked, so the name and the tags may
                // be sent empty.
                if (isDataValid()) {
                    editGroupApi();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The save text lives on the activity's shared toolbar, so it is hidden here to keep it
        // off other screens.
        getHomeActivity().rightTextToolbarTv.setVisibility(View.GONE);
    }

    public void clearBackStackInclusive(String tag) // tag is the tag of the fragment to which navigation is required .
    {
        // POP_BACK_STACK_INCLUSIVE also removes the entry with the given tag, not only the entries
        // above it.
        getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    @Override
    public void onClick(View v) {
        // Only the three views registered in initViews send clicks here.
        switch (v.getId()) {
            case R.id.groupIv:
                // Tapping the picture asks for permissions first, and the picker opens only when
                // all of them are granted.
                checkPermissionsForCamera();
                break;

            case R.id.groupCategoryEdt:
                openCategoriesDialog();
                break;

            case R.id.addMoreFriendsTv:
                // The participants screen opens from the response of this request, not here.
                getAllFriendsListApi();
                break;
        }
    }

    private void openCategoriesDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_category)
                .setItems(categoriesList, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        selectedCategoryName = categoriesList[which];
                        // editGroupApi sends the field's text, so writing the pick into the field
                        // is what gets it saved.
                        groupCategoryEdt.setText(selectedCategoryName);
                    }
                });
        builder.create();
        builder.show();
    }

    //******************************CHIP CLOUD********************************************

    private void prepareSelectedTagsData() {

        // Close mode gives each chip a delete control that triggers the delete listener below;
        // checked and unchecked chips use the same drawable and white text, so they look alike in
        // either state.
        ChipCloudConfig config = new ChipCloudConfig()

                .selectMode(ChipCloud.SelectMode.close)
                .checkedTextColor(Color.parseColor("#ffffff"))
                .checkedChipColor(R.drawable.blue_circle)
                .useInsetPadding(true)
                .uncheckedChipColor(R.drawable.blue_circle)
                .uncheckedTextColor(Color.parseColor("#ffffff"));
        // Only the tag names are kept, not their ids, and those names are what is sent back as
        // tag_id.
        for (int i=0;i<data.tagId.size();i++)
                 selectedTagsList.add(data.tagId.get(i).name);

        chipCloud = new ChipCloud(getHomeActivity(), selectedTagsFb, config);
        chipCloud.addChipsForPostStatus(selectedTagsList);

        chipCloud.setDeleteListener(new ChipDeletedListener() {
            @Override
            public void chipDeleted(int i, String s) {
                // Removes the first list entry equal to the deleted chip's text, keeping the list
                // in step with the chip cloud.
                selectedTagsList.remove(s);
            }
        });
    }


    private void setSearchFilter() {
        // The watcher builds a new suggestion list on every change of the text.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                List<GetAllTagsResponse.Datum> addCustomTagArrayList = new ArrayList<>();
                // Datum is an inner class, so it needs an outer GetAllTagsResponse instance to be
                // created.
                GetAllTagsResponse.Datum typedTag = new GetAllTagsResponse().new Datum();

                typedTag.name = autoCompleteTextView.getText().toString().trim();
                // The typed text is always row 0, so a tag that is not on the server can still be
                // added; typing "run" over "Running", "Fun run" and "Golf" gives the rows "run",
                // "Running", "Fun run".
                addCustomTagArrayList.add(0, typedTag);

                for (int j = 0; j < tagsList.size(); j++) {
                    // Case-insensitive substring match against the full tag list from the server.
                    if (tagsList.get(j).getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        addCustomTagArrayList.add(tagsList.get(j));
                    }
                }
                // A threshold of 1 lets suggestions appear after a single character.
                autoCompleteTextView.setThreshold(1);

                SearchTagsAdapter adapter = new SearchTagsAdapter(getActivity(), autoCompleteTextView, android.R.layout.select_dialog_item, addCustomTagArrayList);
                autoCompleteTextView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        /*On item click method of auto complete text view.*/
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                GetAllTagsResponse.Datum selectedTagsModel = (GetAllTagsResponse.Datum) parent.getAdapter().getItem(0);
                // Clearing the text fires onTextChanged again, which rebuilds the suggestions for
                // the empty text.
                autoCompleteTextView.setText("");
                getHomeActivity().hideKeyBoardEdt(autoCompleteTextView);
                // addNewSelectedTag takes its input from this field rather than from a parameter.
                selectedChip = selectedTagsModel.getName();

                addNewSelectedTag();
            }
        });
    }


    /**
     * Adds selectedChip to both the list and the chip cloud, keeping the two in step; a name
     * already in the list shows tag_already_added instead of being added.
     */
    private void addNewSelectedTag() {
        if (selectedTagsList.size() != 0) {
            for (int i = 0; i < selectedTagsList.size(); i++) {
                if (!selectedTagsList.contains(selectedChip)) {
                    selectedTagsList.add(selectedChip);
                    chipCloud.addChipForPostStatus(selectedChip);
                    return;
                } else
                    getHomeActivity().showSnackBar(getActivity(), getString(R.string.tag_already_added));
            }
        } else {
            // An empty list cannot already hold the name, so it is added without a check.
            selectedTagsList.add(selectedChip);
            chipCloud.addChipForPostStatus(selectedChip);
        }
    }

    //********************************CHECK CAMERA PERMISSIONS ***************************************************

    private void checkPermissionsForCamera() {
        // From API 33 (TIRAMISU) picture access uses READ_MEDIA_IMAGES, while older versions ask
        // for the storage permissions in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withActivity(getHomeActivity())
                    .withPermissions(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.CAMERA
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        getHomeActivity().openMediaPicker();
                    }

                    // check for permanent denial of any permissions
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Log.e("Dexter", "Any one of them permission are not allowed by user.");
                        // A permanently denied permission cannot be requested again, so the app
                        // settings screen is opened; the two checks are independent of each other.
                        getHomeActivity().openSettings();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    Log.e("Please check", "your permisiions");
                    // Dexter waits for the token, and continuing lets the system permission dialog
                    // appear without a custom explanation first.
                    token.continuePermissionRequest();
                }
            }).check();
        } else {
            // Same listener as above, used with the storage permissions before API 33.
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
                        getHomeActivity().openMediaPicker();
                    }

                    // check for permanent denial of any permissions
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


    //******************************APIS CALLING******************************************
    private void getAllTagsApi() {
        // Stored in the field so onSuccess can recognise this response.
        getAllTagsCall = getHomeActivity().apiInterface.getAllTagsApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllTagsCall, this);
    }

    private void getGroupCategoriesApi() {
        // Called only from the tags success handler, so categories load after tags.
        getGroupCategoriesCall = getHomeActivity().apiInterface.getGroupCategoriesApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getGroupCategoriesCall, this);
    }

    private void getAllFriendsListApi(){
        getAllFriendsCall = getHomeActivity().apiInterface.getAllFriendsListApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllFriendsCall,this);
    }
    private void editGroupApi() {
        // Rebuilds the participant id string from the current member list right before the
        // request.
        selectedParticipantsId();
        MultipartBody.Part userImage = null;
        File file;
        // The image part is built even when the path is empty, but it is only sent when a picture
        // was picked.
        file = new File(userImagePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        userImage = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // Reset so repeated saves do not append to the last string; tags [a, b, c] give "a,b,c".
        selectedChipsName = "";
        for (int i = 0; i < selectedTagsList.size(); i++) {
            if (selectedChipsName.length() == 0)
                selectedChipsName = selectedTagsList.get(i);
            else
                selectedChipsName = selectedChipsName + "," + selectedTagsList.get(i);
        }
        RequestBody groupName = getHomeActivity().createRequestBody(groupNameEdt.getText().toString());
        RequestBody groupParticipants = getHomeActivity().createRequestBody(selectedParticipantId);
        // The group id from the loaded group data tells the server which group to update.
        RequestBody group_id = getHomeActivity().createRequestBody(String.valueOf(data.id));
        RequestBody groupDesc = getHomeActivity().createRequestBody(groupDescEdt.getText().toString());
        RequestBody groupTagIds = getHomeActivity().createRequestBody(selectedChipsName);
        // A fixed group type "PB" is sent with every edit.
        RequestBody group_type = getHomeActivity().createRequestBody("PB");
        RequestBody group_category = getHomeActivity().createRequestBody(groupCategoryEdt.getText().toString().trim());


        // Each map entry becomes one text part, keyed by its name.
        HashMap<String, RequestBody> hashMap = new HashMap<>();
        hashMap.put("name", groupName);
        hashMap.put("participants", groupParticipants);
        hashMap.put("group_id", group_id);
        hashMap.put("description", groupDesc);
        hashMap.put("group_type", group_type);
        hashMap.put("tag_id", groupTagIds);
        hashMap.put("category",group_category);


        // An empty path selects the request without an image; any picked path sends the image part
        // with createGroupApi.
        if(!userImagePath.equalsIgnoreCase(""))
          createGroupCall = getHomeActivity().apiInterface.createGroupApi(hashMap, userImage);
          else
           createGroupCall = getHomeActivity().apiInterface.editGroupWithoutImageApi(hashMap);

        // Both request kinds are stored in createGroupCall, so onSuccess handles them the same
        // way.
        getHomeActivity().apiHitAndHandle.makeApiCall(createGroupCall, this);
    }

    /**
     * Joins member ids with commas: ids 4, 9, 12 give "4,9,12", and no members give "".
     */
    private void selectedParticipantsId() {
        selectedParticipantId = "";
        for (int i = 0; i < selectedGroupMembers.size(); i++) {

            if (selectedParticipantId.length() == 0)
                selectedParticipantId = String.valueOf(selectedGroupMembers.get(i).id);
            else
                selectedParticipantId = selectedParticipantId + "," + selectedGroupMembers.get(i).id;
        }
    }

    /*Function to check data validations.*/
    private boolean isDataValid() {
        // Trimming rejects a description made only of spaces.
        if (TextUtils.isEmpty(groupDescEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.please_enter_group_desc));
            return false;
        }
        if(TextUtils.isEmpty(groupCategoryEdt.getText().toString().trim())){
            getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.please_select_group_category));
            return false;
        }
        return true;
    }

    /**
     * The extra inputUri parameter means this does not override Fragment's three-argument method,
     * so its caller must pass the camera Uri.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Uri inputUri) {
        // The parent class receives only the three standard arguments.
        super.onActivityResult(requestCode, resultCode, data);

        // For GALLERY_REQUEST_CODE the picked image comes in the intent, and its file path is read
        // from the MediaStore DATA column of the first row.
        if (requestCode == HomeActivity.GALLERY_REQUEST_CODE) {
            // Get the Uri of the selected file
            if (data != null) {
                Uri uri = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(uri, filePath, null, null, null);
                // A cursor with no row or no DATA column gives -1, so the path becomes null
                // instead of reading a column that is not there.
                int column_index = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePath[0]) : -1;
                this.userImagePath = column_index >= 0 ? cursor.getString(column_index) : null;
                if (cursor != null) cursor.close();
                // A picker without a file path gives a copy of the picture, else no new picture.
                if (this.userImagePath == null) this.userImagePath = getHomeActivity().getRealPath(getActivity(), uri);
                // An empty string makes editGroupApi take the request without an image.
                if (this.userImagePath == null) this.userImagePath = "";
                ((BaseActivity) getActivity()).loadImageAsFile(this.userImagePath, groupIv);
            }
        } else {
            // For CAMERA_REQUEST the image at inputUri is turned into a thumbnail, rotated by its
            // EXIF orientation and saved, and that saved path is uploaded.
            if (requestCode == HomeActivity.CAMERA_REQUEST && inputUri != null) {
                try {
                    // The thumbnail comes from the Uri, and the file path is resolved separately
                    // because the EXIF orientation is read from the file.
                    Bitmap thumbnail = getHomeActivity().getThumbnail(inputUri);
                    String filePath = getHomeActivity().getRealPath(getActivity(), inputUri);

                    int orientation = getHomeActivity().getExifOrientation(filePath);

                    Bitmap rotateBitmap = getHomeActivity().rotate(thumbnail, orientation);
                    // The rotated thumbnail is saved, and that saved file, not the camera file,
                    // becomes the upload path.
                    userImagePath = getHomeActivity().saveImageToSdCard(getActivity(), rotateBitmap);
                    getHomeActivity().loadImageAsFile(userImagePath, groupIv);
                    // Clears the activity's stored camera Uri once it has been used.
                    getHomeActivity().inputUri = null;

                } catch (Exception e) {
                    // If a step fails before the save, userImagePath keeps its previous value, so
                    // a later save still uses the earlier choice.
                    e.printStackTrace();
                }
            }
        }
    }

    /*Function to open the edit participants fragment with the friends list.*/
    public void openEditParticipantInGroup(GetMyFriendListResponse getMyFriendListResponse) {
        // Holds positions in the friend list, not user ids.
        List<Integer> selectedUsersIdList = new ArrayList<>();

        /*Collecting the positions of the current group members in the friend list by id,
         * so the next fragment can show them as selected by default*/
        for(int i=0; i<selectedGroupMembers.size(); i++){
            for(int j=0; j<getMyFriendListResponse.data.size(); j++){
                // Ids are compared with equals; members with ids 7 and 3 against friends [3, 5, 7]
                // give the positions [2, 0], in member order.
                if(selectedGroupMembers.get(i).id.equals(getMyFriendListResponse.data.get(j).id)){
                    selectedUsersIdList.add(j);
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("friend_list", (Serializable) getMyFriendListResponse.data);
        bundle.putSerializable("selectedUsers", (Serializable) selectedUsersIdList);
        bundle.putSerializable("members", (Serializable) selectedGroupMembers);
        Fragment editParticipantsFragment = new EditGroupParticipantsFragment();
        editParticipantsFragment.setArguments(bundle);
        getHomeActivity().openFragment(R.id.homeContainerFl,editParticipantsFragment);
    }

    @Override
    public void onSuccess(Call call, Object response) {
        Gson gson = new Gson();
        // Matching by identity works because each stored Call is the same object passed to
        // makeApiCall.
        if (call == createGroupCall) {
            try {
                // The same response is parsed twice: Gson builds the group detail and JSONObject
                // gives the message text.
                GetGroupDetailResponse getGroupDetailResponse = gson.fromJson(response.toString(), GetGroupDetailResponse.class);

                JSONObject jsonObject = new JSONObject(response.toString());
                getHomeActivity().showSnackBar(getHomeActivity(),jsonObject.optString("message"));
                // Null when the fragment was built with the no-argument constructor, and then only
                // the pops below happen.
                if (refreshGroupDetail != null)
                    refreshGroupDetail.updateGroupDetail(getGroupDetailResponse);
                // Pops up to and including the "add_participant" entry, then one more pop leaves
                // the edit screen.
                clearBackStackInclusive("add_participant");
                getFragmentManager().popBackStack();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /*Response of get all tags list API.*/
        if(call == getAllTagsCall){
            GetAllTagsResponse getAllTagsResponse = gson.fromJson(response.toString(),GetAllTagsResponse.class);
            // Appends to the list, and only the "recommended" tags are used as suggestions.
            tagsList.addAll(getAllTagsResponse.recommended);
            // The watcher is attached only after the tags arrive, so typing before then shows no
            // suggestions.
            setSearchFilter();
            getGroupCategoriesApi();
        }

        /*Response of get all friends list API.*/
        if(call == getAllFriendsCall){
            GetMyFriendListResponse getMyFriendListResponse = gson.fromJson(response.toString(), GetMyFriendListResponse.class);
            openEditParticipantInGroup(getMyFriendListResponse);
        }

        if(call == getGroupCategoriesCall){
            GetCategoriesListResponse getCategoriesListResponse = gson.fromJson(response.toString(),GetCategoriesListResponse.class);
            // The array is sized to the response, and each name keeps the same index as its row in
            // the dialog.
            categoriesList = new String[getCategoriesListResponse.data.size()];
            for(int i=0; i<getCategoriesListResponse.data.size(); i++){
                categoriesList[i] = getCategoriesListResponse.data.get(i).name;
            }
        }
    }

    @Override
    public void onError(Call call, String error, ApiResponse callBack) {

    }

}
