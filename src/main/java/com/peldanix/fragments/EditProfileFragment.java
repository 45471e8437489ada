/*
 * Runs an edit-profile form inside the host activity. It fills the fields and a chip cloud of the
 * user's tags from the stored user model, loads recommended tags for an autocomplete, and handles
 * date picks and a new profile picture. On submit it validates the form and sends a multipart edit
 * request. onViewCreated sets the order: initViews loads the model and seeds selectedTagsList
 * before fillPersonalInfo and prepareSelectedTagsData read them, and only then is the tags request
 * sent. Both requests report back through onSuccess, which tells them apart by the Call reference.
 */
package com.peldanix.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.peldanix.PojoResponse.GetAllTagsResponse;
import com.peldanix.PojoResponse.Tag;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.BaseActivity;
import com.peldanix.activities.HomeActivity;
import com.peldanix.adapters.SearchTagsAdapter;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.Constants;
import com.peldanix.common.InstantAutoComplete;
import com.peldanix.retrofitManager.ApiResponse;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedImageView;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;
import fisk.chipcloud.ChipDeletedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Serves as the click listener for its own views and as the ApiResponse callback for both network
 * calls it starts.
 */
public class EditProfileFragment extends BaseFragment implements View.OnClickListener, ApiResponse {

    private Button updateProfileBtn;
    private EditText userNameEdt,
            userEmailEdt,
            userPhoneNumberEdt,
            userAddressLineOneEdt,
            userAddressLineTwoEdt,
            userPostalCodeEdt,
            userBdayDateEdt,
            userCalendarDateEdt,
            userDescEdt;
    /**
     * Kept as fields so onSuccess can match an incoming response by reference; each new submit
     * replaces editProfileCall.
     */
    private Call editProfileCall,getAllTagsCall;
    /**
     * An empty value means no new picture, and editProfileApi then sends no file part. Otherwise
     * it holds a plain path from the gallery branch or a file URI string from the camera branch,
     * and Uri.parse(...).getPath() yields a path from either.
     */
    private String userImagePath = "";
    private RoundedImageView userProfileIv;
    /**
     * Set in initViews from the host activity, so fillPersonalInfo and the tag seeding must run
     * after it.
     */
    private UserDataResponse userDataResponse;
    private ChipCloud chipCloud;
    private InstantAutoComplete searchTagsEdt;
    private FlexboxLayout selectedTagsFb;
    /**
     * Holds tag names in the same order as the chips; the chip delete listener removes by index,
     * so the two must stay aligned.
     */
    private List<String> selectedTagsList = new ArrayList<>();
    /**
     * A list of the recommended tags from the server.
     */
    private List<GetAllTagsResponse.Datum> tagsList = new ArrayList<>();
    /**
     * Name of the last suggestion tapped, passed from the item click handler to addNewSelectedTag.
     */
    private String selectedChip;
    /**
     * Comma-joined form of selectedTagsList, rebuilt on every submit.
     */
    private String selectedTags = "";

    /**
     * Starts as the profile's birth_date and is replaced only when the birthday picker sets a
     * date, then in day-month form such as "05-03".
     */
    private String bdayDateForServer = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first: it binds the views and loads userDataResponse, which both following
        // steps read.
        initViews(view);

        fillPersonalInfo();

        // Builds chips from selectedTagsList, which initViews has just filled from the stored
        // tags.
        prepareSelectedTagsData();

        // The answer arrives in onSuccess, which only then installs the search handlers through
        // setSearchFilter.
        getAllTagsApi();
    }

    private void fillPersonalInfo(){
        // Copies each profile value into its field; the raw birth_date goes into
        // bdayDateForServer, not into a field.
        userNameEdt.setText(userDataResponse.data.profile.name);
        userBdayDateEdt.setText(userDataResponse.data.profile.dob);
        userCalendarDateEdt.setText(userDataResponse.data.profile.nameDate);
        userEmailEdt.setText(userDataResponse.data.profile.email);
        userPhoneNumberEdt.setText(userDataResponse.data.profile.phoneNumber);
        userAddressLineOneEdt.setText(userDataResponse.data.profile.address1);
        userAddressLineTwoEdt.setText(userDataResponse.data.profile.address2);
        // Concatenating with an empty string turns the zip code into text for setText.
        userPostalCodeEdt.setText(userDataResponse.data.profile.zipCode+"");
        userDescEdt.setText(userDataResponse.data.profile.bio);
        // Kept apart from the displayed dob text so the server value is resent unchanged when the
        // birthday picker is not used.
        bdayDateForServer = userDataResponse.data.profile.birth_date;
        // Image loading is delegated to the host activity.
        getHomeActivity().loadUserImageFromServer(userDataResponse.data.profile.profilePicture,userProfileIv);
    }

    private void initViews(View view) {
        userProfileIv = view.findViewById(R.id.userImg);
        updateProfileBtn = view.findViewById(R.id.updateProfileBtn);
        userNameEdt = view.findViewById(R.id.userNameEdt);
        userEmailEdt = view.findViewById(R.id.userEmailEdt);
        userPhoneNumberEdt = view.findViewById(R.id.userContactNoEdt);
        userAddressLineOneEdt = view.findViewById(R.id.userAddressOneEdt);
        userAddressLineTwoEdt = view.findViewById(R.id.userAddressTwoEdt);
        userPostalCodeEdt = view.findViewById(R.id.userZipCodeEdt);
        userDescEdt = view.findViewById(R.id.userDescEdt);
        userBdayDateEdt = view.findViewById(R.id.userBdayDateEdt);
        userCalendarDateEdt = view.findViewById(R.id.userCalendarDateEdt);
        searchTagsEdt = view.findViewById(R.id.searchTagsEdt);
        selectedTagsFb = view.findViewById(R.id.flexbox_drawable);

        // The host activity's emoji filter is applied to the tag search field only.
        searchTagsEdt.setFilters(new InputFilter[]{getHomeActivity().EMOJI_FILTER});

        userProfileIv.setOnClickListener(this);
        updateProfileBtn.setOnClickListener(this);
        userBdayDateEdt.setOnClickListener(this);
        userCalendarDateEdt.setOnClickListener(this);

        userDataResponse = getHomeActivity().getUserModel(getActivity());
        searchTagsEdt.showDropDown();

        // Seeds the list with the existing tag names in server order; prepareSelectedTagsData
        // turns them into chips later.
        for(Tag tag: userDataResponse.data.tags)
        {
            selectedTagsList.add(tag.name);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart so the back arrow and title come back whenever the fragment becomes
        // visible again.
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        getHomeActivity().toolbar.setTitle(getString(R.string.edit_profile));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.updateProfileBtn:
                // isValid shows a message for the first failing field, and the request is sent
                // only if every check passes.
                if (isValid()) {
                    editProfileApi();
                }
                break;
            case R.id.userBdayDateEdt:
                // The true flag makes the picker also update bdayDateForServer, while the calendar
                // date field only gets display text.
                openDatePicker(getActivity(), userBdayDateEdt,true);
                break;
            case R.id.userCalendarDateEdt:
                openDatePicker(getActivity(), userCalendarDateEdt,false);
                break;
            case R.id.userImg:
                checkPermissionsForCamera();
                break;
        }
    }

    /**
     * Opens on today's date and writes the chosen day and month name into the given field; the
     * chosen year is not kept anywhere.
     */
    public void openDatePicker(Context context, final EditText editText, final boolean isBday) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        c.getTime(); // get date time

        // date picker dialog
        DatePickerDialog dpd = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        // set day of month and month name in the edit text

                        String day = String.valueOf(dayOfMonth);
                        // pickerMonth keeps the picker's zero-based month (0–11) for
                        // getMonthForInt, while serverMonth is the one-based month sent to the
                        // server. For 5 March the picker gives month 2, so pickerMonth is "02",
                        // serverMonth is "03" and bdayDateForServer becomes "05-03".
                        String pickerMonth = String.valueOf(month);
                        String serverMonth = String.valueOf(month+1);
                        String years = String.valueOf(year);

                        // Pads single digits to two, so day 7 becomes "07"; the two month strings
                        // are padded the same way.
                        if (day.length() == 1){
                            day = "0"+day;
                        }
                        if(pickerMonth.length() == 1){
                            pickerMonth = "0"+pickerMonth;
                        }
                        if(serverMonth.length() == 1){
                            serverMonth = "0"+serverMonth;
                        }

                        // Only the birthday picker changes the server value, and it carries no
                        // year.
                        if(isBday){
                            bdayDateForServer =  day + "-" +  serverMonth ;
                        }

                        // Parsing the padded picker month gives back the 0–11 value, so "02"
                        // becomes 2 before the host maps it to a name.
                        String monthInStrings = getHomeActivity().getMonthForInt(Integer.parseInt(pickerMonth));

                        // The display text is the padded day, a space, then whatever
                        // getMonthForInt returns.
                        String dateMonth = day+" "+monthInStrings;

                        editText.setText(dateMonth);
                    }
                }, mYear, mMonth, mDay);
        // The limit is one second before now, so no future date can be picked.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
        dpd.show();
    }


    /**
     * The requested permissions depend on the Android version: from TIRAMISU on, READ_MEDIA_IMAGES
     * and CAMERA are requested, and before it both storage permissions and CAMERA; both branches
     * react to the results the same way.
     */
    private void checkPermissionsForCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            Dexter.withActivity(getHomeActivity())
                    .withPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // check if all permissions are granted or not
                    if (report.areAllPermissionsGranted()) {
                        // Opens only when every requested permission is granted; the
                        // permanent-denial check below runs on its own and can send the user to
                        // settings.
                        getHomeActivity().openMediaPicker();
                    }

                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Log.e("Dexter", "Any one of them permission are not allowed by user.");
                        getHomeActivity().openSettings();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    Log.e("Please check", "your permisiions");

                    // Continues the request without showing any custom rationale, so the system
                    // prompt appears.
                    token.continuePermissionRequest();
                }
            }).check();

        } else {

            // Older versions need both storage permissions for reading and writing files, plus the
            // camera.
            Dexter.withActivity(getHomeActivity())
                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // check if all permissions are granted or not
                    if (report.areAllPermissionsGranted()) {
                        getHomeActivity().openMediaPicker();
                    }

                    // check for permanent denial of any permission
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

    private void prepareSelectedTagsData() {
        // Close mode gives each chip a delete control, and checked and unchecked chips use the
        // same drawable and text colour, so selection is not shown.
        ChipCloudConfig config = new ChipCloudConfig()
                .selectMode(ChipCloud.SelectMode.close)
                .checkedTextColor(Color.parseColor("#ffffff"))
                .checkedChipColor(R.drawable.blue_circle)
                .useInsetPadding(true)
                .uncheckedChipColor(R.drawable.blue_circle)
                .uncheckedTextColor(Color.parseColor("#ffffff"));
        chipCloud = new ChipCloud(getHomeActivity(), selectedTagsFb, config);

        // One chip per stored tag, in the same order as selectedTagsList.
        chipCloud.addChipsForPostStatus(selectedTagsList);

        chipCloud.setDeleteListener(new ChipDeletedListener() {
            @Override
            public void chipDeleted(int i, String s) {
                // The chip index is used directly on the list, relying on list and chips sharing
                // order; deleting the second chip removes selectedTagsList[1].
                selectedTagsList.remove(i);
            }
        });
    }

    /**
     * Called once the recommended tags have arrived; installs the tap handler that shows
     * suggestions and the handler for a picked item.
     */
    private void setSearchFilter() {

        searchTagsEdt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // show all suggestions
                searchTagsEdt.setThreshold(0);
                // The adapter is rebuilt on each tap from the current tagsList.
                SearchTagsAdapter adapter = new SearchTagsAdapter(getActivity(), searchTagsEdt, android.R.layout.select_dialog_item, tagsList, EditProfileFragment.this);
                searchTagsEdt.setAdapter(adapter);
                searchTagsEdt.showDropDown();
                adapter.notifyDataSetChanged();
            }
        });

        searchTagsEdt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter by position, so it matches what the drop-down
                // showed, and it is cast back to the tag model.
                GetAllTagsResponse.Datum selectedTagsModel = (GetAllTagsResponse.Datum) parent.getAdapter().getItem(position);
                // Clears the field so the next search starts empty.
                searchTagsEdt.setText("");

                selectedChip = selectedTagsModel.getName();

                addNewSelectedTag();
            }
        });

    }

    /**
     * Adds selectedChip to both the list and the chip cloud unless it is already there. In the
     * loop, a name not yet listed is appended to both and the loop ends, while a name already
     * listed brings up the already-added message instead.
     */
    private void addNewSelectedTag() {
        if (selectedTagsList.size() != 0) {

            for (int i = 0; i < selectedTagsList.size(); i++) {
                if (!selectedTagsList.contains(selectedChip)) {
                    selectedTagsList.add(selectedChip);
                    chipCloud.addChipForPostStatus(selectedChip);
                    break;
                } else {
                    getHomeActivity().showSnackBar(getHomeActivity(), getString(R.string.tag_already_added));
                }
            }
        } else {
            // With no tags yet there is nothing to compare, so the name is added at once.
            selectedTagsList.add(selectedChip);
            chipCloud.addChipForPostStatus(selectedChip);
        }
        // The keyboard is hidden whether or not a tag was added.
        getHomeActivity().hideKeyBoardEdt(searchTagsEdt);
    }

    /**
     * Checks the name, birthday, email presence and email format in that order and stops at the
     * first failure; the other fields may be empty.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(userNameEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getActivity(), getString(R.string.Please_enter_your_full_name));
            return false;
        } else if (TextUtils.isEmpty(userBdayDateEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getActivity(), getString(R.string.Please_select_your_bday_date));
            return false;
        } else if (TextUtils.isEmpty(userEmailEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getActivity(), getString(R.string.Please_enter_email_address));
            return false;
        } else if (!getHomeActivity().isEmailValid(userEmailEdt.getText().toString().trim())) {
            getHomeActivity().showSnackBar(getActivity(), getString(R.string.Please_enter_valid_email_address));
            return false;
        }

        return true;
    }


    /**
     * This takes an extra Uri argument, so it does not override the framework callback and only
     * runs when called directly. GALLERY_REQUEST_CODE is handled as a gallery pick and
     * CAMERA_REQUEST as a camera capture.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Uri inputUri) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HomeActivity.GALLERY_REQUEST_CODE) {
            if (null != data) {
                Uri selectedImage = data.getData();
                // Asks the content resolver for the file path column of the picked image.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // An index of -1 covers a null cursor, an empty result and a missing column alike,
                // and the path then becomes null.
                int columnIndex = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
                userImagePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                // The cursor is closed once the path has been read.
                if (cursor != null) cursor.close();
                // A picker without a file path gives a copy of the picture, else no new picture.
                if (userImagePath == null) userImagePath = getHomeActivity().getRealPath(getActivity(), selectedImage);
                if (userImagePath == null) userImagePath = "";
                ((BaseActivity) getActivity()).loadImageAsFile(userImagePath, userProfileIv);
            }
        } else if (requestCode == HomeActivity.CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

            // Uses the host's photo file; if it is null the path is empty.
            File file = new File(getHomeActivity().mPhotoFile != null ? getHomeActivity().mPhotoFile.getAbsolutePath() : "");

            Uri uri = Uri.fromFile(file);

            Log.e("uriPrint", uri.toString());

            // Stored as a file URI string; editProfileApi later turns it back into a path with
            // Uri.parse(...).getPath().
            userImagePath = uri.toString();

            getHomeActivity().loadImageAsFile(String.valueOf(uri), userProfileIv);

            // Reads a thumbnail and the EXIF orientation, calls rotate and clears the host's
            // inputUri. Any exception here is only printed, so the picture path set above stays in
            // place.
            if (uri != null) {
                try {
                    Bitmap bitmap = getHomeActivity().getThumbnail(uri);
                    String path = getHomeActivity().getRealPath(getActivity(), uri);
                    int orientation = getHomeActivity().getExifOrientation(path);
                    getHomeActivity().rotate(bitmap, orientation);
                    getHomeActivity().inputUri = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getAllTagsApi() {
        // Built by the host's API interface and passed to apiHitAndHandle, which reports back
        // through this fragment's onSuccess or onError.
        getAllTagsCall = getHomeActivity().apiInterface.getAllTagsApi();
        getHomeActivity().apiHitAndHandle.makeApiCall(getAllTagsCall, this);
    }

    private void editProfileApi() {

        // Reset before joining so repeated submits start fresh; ["art", "music"] gives
        // "art,music", and an empty list gives "".
        selectedTags = "";
        for (String str : selectedTagsList) {
            if (selectedTags.length() == 0) {
                selectedTags = str;
            } else {
                selectedTags = selectedTags + "," + str;
            }
        }

        // Each field is trimmed and wrapped as a text body by the host; the map keys below are the
        // form field names.
        RequestBody name = getHomeActivity().createRequestBody(userNameEdt.getText().toString().trim());
        // dob sends the displayed text such as "05 " plus the month name, while birth_date sends
        // the day-month value such as "05-03".
        RequestBody dob = getHomeActivity().createRequestBody(userBdayDateEdt.getText().toString().trim());
        RequestBody bdayDate = getHomeActivity().createRequestBody(bdayDateForServer);
        RequestBody bio = getHomeActivity().createRequestBody(userDescEdt.getText().toString().trim());
        RequestBody addressLine1 = getHomeActivity().createRequestBody(userAddressLineOneEdt.getText().toString().trim());
        RequestBody addressLine2 = getHomeActivity().createRequestBody(userAddressLineTwoEdt.getText().toString().trim());
        RequestBody nameDate = getHomeActivity().createRequestBody(userCalendarDateEdt.getText().toString().trim());
        RequestBody zipCode = getHomeActivity().createRequestBody(userPostalCodeEdt.getText().toString().trim());
        RequestBody phoneNumber = getHomeActivity().createRequestBody(userPhoneNumberEdt.getText().toString().trim());
        RequestBody tags = getHomeActivity().createRequestBody(selectedTags);

        Map<String, RequestBody> editProfileMap = new HashMap<>();

        editProfileMap.put("name", name);
        editProfileMap.put("email", getHomeActivity().createRequestBody(userEmailEdt.getText().toString().trim()));
        editProfileMap.put("dob", dob);
        editProfileMap.put("birth_date", bdayDate);
        editProfileMap.put("bio", bio);
        editProfileMap.put("address1", addressLine1);
        editProfileMap.put("address2", addressLine2);
        editProfileMap.put("name_date", nameDate);
        editProfileMap.put("zip_code", zipCode);
        editProfileMap.put("phone_number", phoneNumber);
        editProfileMap.put("tags", tags);

        // A file part is added only when a new picture was picked; its name comes from the file
        // and its media type is multipart/form-data.
        if (!userImagePath.equalsIgnoreCase("")) {
            File file = new File(Uri.parse(userImagePath).getPath());
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("profile_picture", file.getName(), requestFile);

            // The user id is read from shared preferences under "userId" and parsed as an int; a
            // value that is not numeric throws NumberFormatException.
            editProfileCall = getHomeActivity().apiInterface.editProfileApi(Integer.parseInt(Constants.getSharedFromPrefData(getActivity(), "userId")),editProfileMap, body);
        } else {
            editProfileCall = getHomeActivity().apiInterface.editProfileApi(Integer.parseInt(Constants.getSharedFromPrefData(getActivity(),
                    "userId")),
                    editProfileMap);
        }
        // Both variants go through the same handler and come back to onSuccess.
        getHomeActivity().apiHitAndHandle.makeApiCall(editProfileCall, this);
    }


    @Override
    public void onSuccess(Call call, Object object) {
        Gson gson = new Gson();

        // Compared by reference with the stored calls, so each response goes only to the block for
        // its own request.
        if(call == getAllTagsCall)
        {
            GetAllTagsResponse getAllTagsResponse = gson.fromJson(object.toString(),GetAllTagsResponse.class);
            // Appends to tagsList, which the suggestion adapter reads on each tap; setSearchFilter
            // then installs the handlers.
            tagsList.addAll(getAllTagsResponse.recommended);
            setSearchFilter();
        }

        if(call == editProfileCall)
        {
            try{
                // The message is parsed first, so a JSONException skips storing the response, the
                // refresh and the pop. On success the raw response replaces "user_data" in shared
                // preferences, the host reloads it, and the back stack returns to the previous
                // screen.
                JSONObject jsonObject = new JSONObject(object.toString());
                getHomeActivity().showSnackBar(getHomeActivity(),jsonObject.optString("message"));

                Constants.setDataInSharedPref(getHomeActivity(),"user_data",object.toString());
                getHomeActivity().getUserData();
                getFragmentManager().popBackStack();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(Call call, String t, ApiResponse apiResponse) {

    }
}
