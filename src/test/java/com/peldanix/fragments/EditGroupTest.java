/*
 * Covers changes to existing groups: the admin's edit screen reached from the group detail,
 * renaming a private group from its chat's member list, and an edit screen rebuilt after a
 * rotation. Each test signs in as user 1 and moves between screens with the shared helpers, which
 * wait for each screen. It saves with the toolbar's right-hand text and then checks the rows of
 * group 4 or group 3 in backend.db.
 */
package com.peldanix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.backend.Db;
import com.peldanix.fragments.navigationSection.MessagesFragment;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The admin edits a group from its detail, and renames a private group from its chat's members. */
public class EditGroupTest extends GroupBaseTest {

    /** Opens Tech Talks, the second of the groups, and taps edit in its detail; returns the edit screen. */
    private EditGroupFragment editTechTalks(HomeActivity home) {
        // Row 1 of the four groups opens the detail of a group the user has joined.
        row(list(groups(home).getView(), R.id.groupsRv, 4), 1).performClick();
        Toolbar bar = opened(home, JoinedGroupDetailFragment.class).getView().findViewById(R.id.toolbar);
        // performIdentifierAction runs the menu item's handler as if it were tapped, without
        // showing the menu.
        bar.getMenu().performIdentifierAction(R.id.action_edit, 0);
        return opened(home, EditGroupFragment.class);
    }

    @Test
    public void adminChangesNameTagCategoryPictureAndMembers() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View e = editTechTalks(home).getView();
        assertEquals("Short talks on the tools we use.", text(e, R.id.groupDescEdt));
        // Two members are listed before any change.
        list(e, R.id.selectedUserForGroupRv, 2);
        ((EditText) e.findViewById(R.id.groupNameEdt)).setText("Tech Talks Weekly");
        pick(e.findViewById(R.id.searchTagsEdt), "sal", 1);
        settle(); // the categories are asked for once the tags are in
        e.findViewById(R.id.groupCategoryEdt).performClick();
        // The third category is the one saved as "Culture" below.
        choose(2);
        takePicture(home, e.findViewById(R.id.groupIv));
        e.findViewById(R.id.addMoreFriendsTv).performClick();
        // The first of the two friends is added in the participant screen; the toolbar text then
        // returns to the edit screen.
        row(list(opened(home, EditGroupParticipantsFragment.class).getView(), R.id.completeUserListsRv, 2), 0).performClick();
        home.rightTextToolbarTv.performClick();
        RecyclerView members = list(opened(home, EditGroupFragment.class).getView(), R.id.selectedUserForGroupRv, 3);
        assertEquals("Anna Berger", text(row(members, 0), R.id.userNameTv)); // the admin, and Eva, who is not her friend, stay
        assertEquals("Eva Lindqvist", text(row(members, 1), R.id.userNameTv));
        assertEquals("Ben Kovac", text(row(members, 2), R.id.userNameTv));
        // This second tap of the same toolbar text saves the whole edit.
        home.rightTextToolbarTv.performClick();

        View d = opened(home, JoinedGroupDetailFragment.class).getView();
        // Saving is asynchronous, so the detail is polled until it shows the new name.
        waitFor(() -> "Tech Talks Weekly".equals(text(d, R.id.groupNameTv)));
        assertEquals("3 Members", text(d, R.id.groupMembersCountTv));
        JsonObject g = backend.db.find("groups", 4);
        assertEquals("Culture", Db.str(g, "category"));
        assertEquals("[4,5]", g.get("tag_ids").toString());
        assertFalse(Db.str(g, "image").endsWith("group-tech.png"));
        // Rows keep the backend's order: users 1, 5 and the added 2 are joined (status 2), which
        // gives the "3 Members" above, while users 6 and 3 stay at status 1, requested, and are
        // not counted.
        assertEquals("1:2,5:2,6:1,3:1,2:2", members(4));
    }

    @Test
    public void adminRenamesAPrivateGroupFromItsMembers() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        home.menuItemClick(3);
        RecyclerView chats = opened(home, MessagesFragment.class).getView().findViewById(R.id.messagesRv);
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() > 0);
        int i = 0;
        while (!"Ben Kovac, Clara Jensen".equals(text(row(chats, i), R.id.userNameTv))) i++;
        row(chats, i).performClick();
        opened(home, ChatFragment.class);
        settle();
        // The members view in the home toolbar opens the group's members together with an editable
        // name.
        home.groupMembersView.performClick();
        View m = opened(home, PostLikesAndMembersFragment.class).getView();
        list(m, R.id.postLikesRv, 3);
        ((EditText) m.findViewById(R.id.groupNameEdt)).setText("Lunch Plans");
        home.rightTextToolbarTv.performClick();
        opened(home, ChatFragment.class);
        // Group 3 is the private group whose chat was opened.
        assertEquals("Lunch Plans", Db.str(backend.db.find("groups", 3), "name"));
    }

    @Test
    public void editScreenComesBackAfterARotationAndSavesAGalleryPicture() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        editTechTalks(home);
        settle();
        // A rotation gives a new activity; every later call must use the returned one, and the
        // edit screen must be looked up again rather than reused.
        home = rotate(home);
        EditGroupFragment edit = opened(home, EditGroupFragment.class);
        settle();
        ((EditText) edit.getView().findViewById(R.id.groupNameEdt)).setText("Tech Talks Weekly");
        // a picture from a photo app, which gives no file path
        Intent picked = new Intent().setData(photo("slides.png", Files.readAllBytes(Paths.get("stubs/backend/seed/files/group-photo.png"))));
        // A gallery result with only a Uri in its intent, and no camera Uri.
        edit.onActivityResult(789, Activity.RESULT_OK, picked, null);
        home.rightTextToolbarTv.performClick();
        opened(home, JoinedGroupDetailFragment.class);
        settle();
        JsonObject g = backend.db.find("groups", 4);
        assertEquals("Tech Talks Weekly", Db.str(g, "name"));
        assertTrue(Db.str(g, "image").endsWith("slides.png"));
    }
}
