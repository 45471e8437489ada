/*
 * Edits the signed-in user's profile, checking that bad input is refused and that a good save
 * reaches the backend user row, the profile screen and the side menu's name. Each test opens the
 * form through the profile's edit button. Camera pictures are simulated by placing a file at
 * home.mPhotoFile and calling onActivityResult with the activity's inputUri, while a gallery
 * picture comes as a Uri in the result intent.
 */
package com.peldanix.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldanix.AppTest;
import com.peldanix.PojoResponse.GetAllTagsResponse;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.common.InstantAutoComplete;
import com.peldanix.fragments.navigationSection.MyProfileFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing my profile, opened from my profile's edit button. */
public class EditProfileTest extends AppTest {

    private EditProfileFragment openEdit(HomeActivity home) {
        // Menu item 1 opens the profile; advancing and then settling lets the profile load before
        // its edit button is tapped.
        home.menuItemClick(1);
        advance(100);
        settle();
        screen(home).getView().findViewById(R.id.editProfileBtn).performClick();
        advance(100);
        settle();
        // The cast fails at once if any screen other than the edit form is showing.
        return (EditProfileFragment) screen(home);
    }

    private void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    @Test
    public void savesFieldsPhotoAndTagThenProfileAndMenuShowThem() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        EditProfileFragment edit = openEdit(home);
        View v = edit.getView();
        assertEquals("Anna Berger", text(v, R.id.userNameEdt));
        type(v, R.id.userNameEdt, "Anna Lind");
        type(v, R.id.userDescEdt, "Running the flagship store.");
        type(v, R.id.userEmailEdt, "anna.lind@peldanix.test");
        v.findViewById(R.id.userBdayDateEdt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 6 is July and the field reads "04 July".
        picker.updateDate(1990, 6, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
        assertEquals("04 July", text(v, R.id.userBdayDateEdt));
        File photo = new File(context.getCacheDir(), "camera.png");
        Files.copy(Paths.get("stubs/backend/seed/files/user2.png"), photo.toPath());
        home.mPhotoFile = photo;
        // The camera result is faked: the seed picture is copied to camera.png, set as the photo
        // file, and RESULT_OK is delivered with the activity's inputUri.
        edit.onActivityResult(456, Activity.RESULT_OK, null, home.inputUri);

        InstantAutoComplete tags = v.findViewById(R.id.searchTagsEdt);
        // Waits until the tag field has its click listener, so the tap below opens the tag list.
        waitFor(() -> shadowOf(tags).getOnClickListener() != null);
        // A search leaves every tag to pick from the next time
        tags.performClick();
        advance(100);
        // With nothing typed, the list holds every tag; the count is kept to compare with later.
        int all = tags.getAdapter().getCount();
        tags.setText("tech");
        // Typing "tech" narrows the suggestions to one tag.
        waitFor(() -> tags.getAdapter().getCount() == 1);
        tags.setText("");
        tags.performClick();
        advance(100);
        ListAdapter list = tags.getAdapter();
        assertEquals(all, list.getCount());
        int i = 0;
        while (!((GetAllTagsResponse.Datum) list.getItem(i)).getName().equals("technology")) i++;
        tags.setListSelection(i);
        tags.performCompletion();

        v.findViewById(R.id.updateProfileBtn).performClick();
        waitFor(() -> screen(home) instanceof MyProfileFragment);
        JsonObject me = backend.user(1);
        assertEquals("Anna Lind", me.get("name").getAsString());
        assertEquals("Running the flagship store.", me.get("bio").getAsString());
        assertEquals("anna.lind@peldanix.test", me.get("email").getAsString());
        assertEquals("04 July", me.get("dob").getAsString());
        // The same date is also stored day-first as "04-07" beside the displayed "04 July".
        assertEquals("04-07", me.get("birth_date").getAsString());
        // Three tag ids once "technology" is added, matching the three chips on the profile.
        assertEquals("[1,3,4]", me.get("tag_ids").toString());
        assertTrue(me.get("profile_picture").getAsString().endsWith("camera.png"));
        // The name is read from the decor view because it sits in the side menu, outside the
        // profile screen.
        assertEquals("Anna Lind", text(home.getWindow().getDecorView(), R.id.myNameTv));
        View profile = screen(home).getView();
        waitFor(() -> text(profile, R.id.userNameTv).equals("Anna Lind"));
        assertEquals("anna.lind@peldanix.test", text(profile, R.id.emailIdTv));
        assertEquals(3, ((RecyclerView) profile.findViewById(R.id.mySelectedTagsRv)).getAdapter().getItemCount());
    }

    @Test
    public void refusesEmptyNameAndBadEmailAndIgnoresCancelledCamera() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        EditProfileFragment edit = openEdit(home);
        View v = edit.getView();
        // A single space is refused as an empty name.
        type(v, R.id.userNameEdt, " ");
        v.findViewById(R.id.updateProfileBtn).performClick();
        advance(100);
        assertEquals("Please enter your full name", snackbar(home));
        type(v, R.id.userNameEdt, "Anna Lind");
        // An address with nothing after the "@" is refused.
        type(v, R.id.userEmailEdt, "anna@");
        v.findViewById(R.id.updateProfileBtn).performClick();
        advance(100);
        assertEquals("Please enter a valid email address", snackbar(home));
        // Neither refused save reached the backend, so the old name stays.
        assertEquals("Anna Berger", backend.user(1).get("name").getAsString());

        home.mPhotoFile = File.createTempFile("JPEG_", ".jpg", context.getCacheDir()); // made before the camera starts
        // A cancelled camera result must leave the current picture, which the check below expects
        // to be the seeded user1.png.
        edit.onActivityResult(456, Activity.RESULT_CANCELED, null, home.inputUri);
        type(v, R.id.userEmailEdt, "user1@peldanix.test");
        v.findViewById(R.id.updateProfileBtn).performClick();
        waitFor(() -> screen(home) instanceof MyProfileFragment);
        assertEquals("Anna Lind", backend.user(1).get("name").getAsString());
        assertTrue(backend.user(1).get("profile_picture").getAsString().endsWith("/files/user1.png"));
        // Lets pending work finish before the test ends.
        settle();
    }

    @Test
    public void galleryPictureWithoutAFilePathIsUploaded() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        EditProfileFragment edit = openEdit(home);
        Intent picked = new Intent().setData(photo("beach.png", Files.readAllBytes(Paths.get("stubs/backend/seed/files/user2.png"))));
        // The picked Uri in the intent is what gets uploaded, even though a camera Uri is also
        // passed.
        edit.onActivityResult(789, Activity.RESULT_OK, picked, home.inputUri);
        edit.getView().findViewById(R.id.updateProfileBtn).performClick();
        waitFor(() -> screen(home) instanceof MyProfileFragment);
        assertTrue(backend.user(1).get("profile_picture").getAsString().endsWith("beach.png"));
        settle();
    }
}
