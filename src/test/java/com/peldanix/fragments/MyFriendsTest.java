/*
 * Tests the friends list reached from my profile's friends strip, unfriending from a friend's
 * profile, acting on another user's friends, and the requests link after a pause and resume.
 * openMyFriends opens menu entry 1, waits for the strip's adapter, taps the first item's image,
 * and returns the RecyclerView of the screen that opens. That screen uses the same myFriendsRv id
 * as the strip. The tests then read the friends table of the test backend.
 */
package com.peldanix.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static com.peldanix.fragments.UserProfileTest.row;
import static com.peldanix.fragments.UserProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My friends (from my profile's friends strip) and another user's friends (from their profile). */
public class MyFriendsTest extends AppTest {

    private RecyclerView openMyFriends(HomeActivity home) {
        home.menuItemClick(1);
        advance(100);
        RecyclerView strip = screen(home).getView().findViewById(R.id.myFriendsRv);
        // Tapping must wait until the strip's adapter is attached, otherwise there is no row to
        // tap.
        waitFor(() -> strip.getAdapter() != null);
        tap(strip, 0, R.id.userImg);
        advance(100);
        // The tap replaces the screen, so the list is looked up again on the new fragment rather
        // than reusing strip.
        RecyclerView list = screen(home).getView().findViewById(R.id.myFriendsRv);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void listOpensFriendWhoIsUnfriended() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView list = openMyFriends(home);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ben Kovac", text(row(list, 0), R.id.userNameTv));
        // The toolbar counter shows one pending friend request.
        assertEquals("1", home.friendRequestCountTv.getText().toString());
        tap(list, 0, 0);
        waitFor(() -> screen(home) instanceof UserProfileFragment);
        settle();
        View v = screen(home).getView();
        // On a friend's profile the button reads "Friends", and tapping it unfriends that person.
        assertEquals("Friends", text(v, R.id.addFriendBtn));
        v.findViewById(R.id.addFriendBtn).performClick();
        waitFor(() -> text(v, R.id.addFriendBtn).equals("Add Friend"));
        // Unfriending deletes friends row 1 on the backend.
        assertEquals(null, backend.db.find("friends", 1));
        home.onBackPressed();
        advance(100);
        RecyclerView after = screen(home).getView().findViewById(R.id.myFriendsRv);
        // After going back, the list is found again and polled until it shows the one friend who
        // is left.
        waitFor(() -> after.getAdapter() != null && after.getAdapter().getItemCount() == 1);
    }

    @Test
    public void anotherUsersFriendsShowMyStateAndActOnIt() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        tap(openMyFriends(home), 0, 0); // Ben Kovac, whose friends are Anna, Clara and David
        waitFor(() -> screen(home) instanceof UserProfileFragment);
        RecyclerView strip = screen(home).getView().findViewById(R.id.otherUserFriendsRv);
        waitFor(() -> strip.getAdapter() != null);
        // advance and settle let the other user's profile finish loading before its strip is
        // tapped.
        advance(500);
        settle();
        tap(strip, 0, R.id.userImg);
        advance(100);
        assertTrue(screen(home) instanceof MyFriendsFragment);
        RecyclerView list = screen(home).getView().findViewById(R.id.myFriendsRv);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Friends", text(row(list, 1), R.id.userContactStatusTv)); // Clara
        // Row 2 is someone who has sent the user a request, so only that row shows the accept
        // button.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.acceptfriendRequestIv).getVisibility()); // David
        tap(list, 2, R.id.acceptfriendRequestIv);
        // Accepting drops the list from three rows to two and sets status 2 on friends row 3.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, com.peldanix.backend.Db.num(backend.db.find("friends", 3), "status"));
        // Tapping "Friends" on row 1 unfriends that person: the label turns to "Add Friend" and
        // friends row 2 is deleted.
        tap(list, 1, R.id.userContactStatusTv);
        waitFor(() -> text(row(list, 1), R.id.userContactStatusTv).equals("Add Friend"));
        assertEquals(null, backend.db.find("friends", 2));
    }

    @Test
    public void requestsLinkComesBackAfterTheScreenWasLocked() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        openMyFriends(home);
        settle();
        // The activity controller is read from Robolectric's shadow by reflection so the activity
        // can be paused and resumed in place.
        ActivityController<?> lifecycle = ReflectionHelpers.getField(shadowOf(home), "controller");
        lifecycle.pause().resume(); // the screen is locked and unlocked
        advance(100);
        // After resuming, both the request count and the requests link in the toolbar must be
        // visible again.
        assertEquals(View.VISIBLE, home.friendRequestCountTv.getVisibility());
        assertEquals("1", home.friendRequestCountTv.getText().toString());
        assertEquals(View.VISIBLE, home.rightTextToolbarTv.getVisibility());
        home.rightTextToolbarTv.performClick();
        advance(100);
        assertTrue(screen(home) instanceof PendingFriendRequestsFragment);
        settle();
    }
}
