/*
 * Drives group creation end to end through the home activity, checking both the screens and the
 * backend rows. Each test signs in as user 1 and reaches the create screen through the participant
 * picker, opened either from the groups screen or from the messages screen. It then fills in the
 * form and submits with the toolbar's right-hand text. The new group is read back from backend.db
 * as group 7, after the six rows counted before it. The shared helpers wait for each screen before
 * it is touched, so the calls must follow the order in which the app opens its screens.
 */
package com.peldanix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.backend.Db;
import com.peldanix.fragments.navigationSection.GroupsFragment;
import com.peldanix.fragments.navigationSection.MessagesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Creating a group: friends picked, then name, description, tags, category and photo; a private one from Messages. */
public class CreateGroupTest extends GroupBaseTest {

    /** Taps the new group button of the groups screen and picks Clara, the second of Anna's friends; returns the create screen. */
    private CreateGroupFragment newGroupWithClara(HomeActivity home) {
        View v = groups(home).getView();
        // Waiting for the four groups means the list has loaded before the button is tapped, so
        // the tap lands on a ready screen.
        list(v, R.id.groupsRv, 4);
        v.findViewById(R.id.createGroupFab).performClick();
        AddParticipantFragment add = opened(home, AddParticipantFragment.class);
        // Row indexes are zero-based, so row 1 of the two friends is the second one; tapping it
        // selects that friend.
        row(list(add.getView(), R.id.completeUserListsRv, 2), 1).performClick();
        // The toolbar's right-hand text confirms the picked participants and replaces the picker
        // with the create screen.
        home.rightTextToolbarTv.performClick();
        return opened(home, CreateGroupFragment.class);
    }

    @Test
    public void publicGroupAppearsUnderJoinedAfterAnEmptyNameIsRefused() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View c = newGroupWithClara(home).getView();
        // Each search adds one tag: the fourth suggestion for "s", then the second for "hr".
        pick(c.findViewById(R.id.searchTagsEdt), "s", 3);
        pick(c.findViewById(R.id.searchTagsEdt), "hr", 1);
        ((ViewGroup) c.findViewById(R.id.flexbox_drawable)).getChildAt(1).performClick();
        settle(); // the categories are asked for once the tags are in
        c.findViewById(R.id.groupCategoryEdt).performClick();
        // The fourth entry of the category list is the one the backend check below expects as
        // "Hobbies".
        choose(3);
        ((EditText) c.findViewById(R.id.groupDescEdt)).setText("Openings and endgames at lunch.");
        takePicture(home, c.findViewById(R.id.groupIv));
        // Everything but the name is filled, so this submit is refused by a toast and the group
        // count stays at six.
        home.rightTextToolbarTv.performClick();
        settle();
        assertEquals("Please enter a group name", ShadowToast.getTextOfLatestToast());
        assertEquals(6, backend.db.rows("groups").size());

        ((EditText) c.findViewById(R.id.groupNameEdt)).setText("Chess Club");
        home.rightTextToolbarTv.performClick();
        View v = opened(home, GroupsFragment.class).getView();
        // Five groups now, one more than the four before the group was made.
        list(v, R.id.groupsRv, 5);
        v.findViewById(R.id.joinedGroupsTv).performClick();
        // The joined tab lists the new group first, with its creator marked as admin.
        RecyclerView joined = list(v, R.id.groupsRv, 3);
        assertEquals("Chess Club", text(row(joined, 0), R.id.groupNameTv));
        assertEquals("Group Admin", text(row(joined, 0), R.id.groupJoinedStatus));
        JsonObject g = backend.db.find("groups", 7);
        assertEquals("Hobbies", Db.str(g, "category"));
        assertEquals("[6]", g.get("tag_ids").toString());
        assertTrue(Db.str(g, "image").contains("/files/"));
        // User 1, the creator, and user 3, the picked friend, are both at status 2, joined; nobody
        // is left at requested.
        assertEquals("1:2,3:2", members(7));
    }

    @Test
    public void privateGroupFromMessagesOpensAsPrivateChat() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        // Menu item 3 switches the home container to the messages screen.
        home.menuItemClick(3);
        View m = opened(home, MessagesFragment.class).getView();
        settle();
        m.findViewById(R.id.createGroupFloatingButton).performClick();
        // This entry of the floating button's choice starts a group chat, which goes through the
        // participant picker.
        m.findViewById(R.id.groupMessageLay).performClick();
        AddParticipantFragment add = opened(home, AddParticipantFragment.class);
        RecyclerView friends = list(add.getView(), R.id.completeUserListsRv, 2);
        row(friends, 0).performClick();
        row(friends, 1).performClick();
        home.rightTextToolbarTv.performClick();
        View c = opened(home, CreateGroupFragment.class).getView();
        // A private group's form hides the description, and it is submitted with no name at all.
        assertEquals(View.GONE, c.findViewById(R.id.groupDescEdt).getVisibility());
        home.rightTextToolbarTv.performClick();
        RecyclerView chats = opened(home, MessagesFragment.class).getView().findViewById(R.id.messagesRv);
        // The chat title is built from the two friends' names joined by a comma; the check is
        // repeated until the list is bound and shows it first.
        waitFor(() -> chats.getAdapter() != null && "Ben Kovac, Clara Jensen".equals(text(row(chats, 0), R.id.userNameTv)));
        row(chats, 0).performClick();
        assertEquals("private_group_chat", opened(home, ChatFragment.class).getArguments().getString("from"));
        // The group is stored with type "PR" and all three users joined.
        assertEquals("PR", Db.str(backend.db.find("groups", 7), "group_type"));
        assertEquals("1:2,2:2,3:2", members(7));
    }

    @Test
    public void cancelledCameraLeavesNoPictureAndAGalleryOneWithoutAFilePathIsUploaded() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        CreateGroupFragment create = newGroupWithClara(home);
        View c = create.getView();
        settle(); // the tags, then the categories
        c.findViewById(R.id.groupCategoryEdt).performClick();
        choose(3);
        ((EditText) c.findViewById(R.id.groupNameEdt)).setText("Chess Club");
        ((EditText) c.findViewById(R.id.groupDescEdt)).setText("Openings and endgames at lunch.");
        home.mPhotoFile = File.createTempFile("JPEG_", ".jpg", context.getCacheDir()); // made before the camera starts
        // A cancelled result with an already created empty file must not count as a picture, so
        // the submit below is refused with the select-image snackbar.
        create.onActivityResult(456, Activity.RESULT_CANCELED, null, home.inputUri);
        home.rightTextToolbarTv.performClick();
        assertEquals(home.getString(R.string.please_select_group_image), snackbar(home));
        Intent picked = new Intent().setData(photo("board.png", Files.readAllBytes(Paths.get("stubs/backend/seed/files/group-photo.png"))));
        // The gallery result carries only the picked Uri in its intent, so no camera Uri is
        // passed.
        create.onActivityResult(789, Activity.RESULT_OK, picked, null);
        home.rightTextToolbarTv.performClick();
        opened(home, GroupsFragment.class);
        settle();
        // The uploaded image keeps the picked file's name, which shows that the bytes behind the
        // Uri were sent.
        assertTrue(Db.str(backend.db.find("groups", 7), "image").endsWith("board.png"));
    }
}
