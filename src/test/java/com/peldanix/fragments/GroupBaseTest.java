/*
 * Holds helpers shared by the group tests on top of AppTest. Each one waits for the app's
 * asynchronous work before it touches a view, so a test reads like the taps it makes, in the order
 * the app opens screens. Lists and drop-downs are measured and laid out by hand at fixed sizes, so
 * their rows have views that can be clicked. members summarises the group_members table of the
 * backend, and takePicture fakes a camera that writes the seed picture.
 */
package com.peldanix.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.activities.HomeActivity;
import com.peldanix.backend.Db;
import com.peldanix.fragments.navigationSection.GroupsFragment;

import com.karumi.dexter.Dexter;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.stream.Collectors;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the group tests share: the groups screen opened from the menu, lists laid out, suggestions tapped. */
public abstract class GroupBaseTest extends AppTest {

    protected GroupsFragment groups(HomeActivity home) {
        // Menu item 4 opens the groups screen; the assertion fails at once if another screen
        // shows.
        home.menuItemClick(4);
        advance(100);
        assertTrue(screen(home) instanceof GroupsFragment);
        return (GroupsFragment) screen(home);
    }

    /** Waits until the list shows {@code count} rows and returns it laid out. */
    protected RecyclerView list(View root, int id, int count) {
        RecyclerView rv = root.findViewById(id);
        // The list must also be visible, so a hidden list that happens to have the right count
        // does not pass.
        waitFor(() -> rv.isShown() && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    protected View row(RecyclerView rv, int i) {
        // The fixed 1080 by 6000 size is tall enough to bind every row these tests use; a row that
        // was not bound has no holder, and the call fails.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(6000, EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Waits for the screen of the given class to show in the home container. */
    protected <T> T opened(HomeActivity home, Class<T> type) {
        // The screen's view is waited for too, because the fragment is in place before its view is
        // built; advance(10) then runs posted work.
        waitFor(() -> type.isInstance(screen(home)) && screen(home).getView() != null);
        advance(10);
        return type.cast(screen(home));
    }

    /** Types into an autocomplete field and taps its i-th suggestion in the drop-down. */
    protected void pick(AutoCompleteTextView field, String typed, int i) throws Exception {
        field.setText(typed);
        waitFor(() -> {
            // Retyping while no adapter is attached repeats the text change, so an adapter that
            // arrives late still gets filtered.
            if (field.getAdapter() == null) field.setText(typed);
            return field.getAdapter() != null && field.getAdapter().getCount() > i;
        });
        field.showDropDown();
        // The drop-down is a private field of AutoCompleteTextView, reached by reflection so that
        // its item can be clicked directly.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListPopupWindow dropDown = (ListPopupWindow) popup.get(field);
        dropDown.getListView().measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(2000, EXACTLY));
        dropDown.getListView().layout(0, 0, 1080, 2000);
        // performItemClick returns false when nothing handled the click, which fails the test.
        assertTrue(dropDown.performItemClick(i));
    }

    /** The users of a group as user:status (1 requested, 2 joined), in the backend's order. */
    protected String members(int group) {
        // With group 7 holding users 1 and 3 both joined, this gives "1:2,3:2".
        return backend.db.rows("group_members").stream().filter(m -> Db.num(m, "group_id") == group)
                .map(m -> Db.num(m, "user_id") + ":" + Db.num(m, "status")).collect(Collectors.joining(","));
    }

    /** Taps entry {@code which} of the list dialog on screen. */
    protected void choose(int which) {
        // Pending work is settled first, so the dialog opened by the last tap is the latest one.
        settle();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The click is passed with a null view, as only the position is used.
        d.getListView().performItemClick(null, which, 0);
    }

    /** Taps the picture, allows the permissions, picks the camera and lets it write a picture of the seed where asked. */
    protected void takePicture(HomeActivity home, View picture) throws Exception {
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        // A package that answers the capture intent is registered, so the app can start the
        // camera.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Dexter keeps one request at a time in a static; the notification request of the start is never answered here.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        picture.performClick();
        // Entry 0 of the picture dialog is the camera.
        choose(0);
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        // The app has already created the photo file before starting the camera, so the copy must
        // replace it.
        Files.copy(Paths.get("stubs/backend/seed/files/group-photo.png"), home.mPhotoFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result carries no data intent, as with a camera that writes to the file it was
        // given.
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, null);
        settle();
    }
}
