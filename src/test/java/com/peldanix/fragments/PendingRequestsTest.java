/*
 * Tests accepting and rejecting a friend request the user has received. openRequests goes from
 * menu entry 1, through the first image in the friends strip, to my friends. It then waits for the
 * toolbar's requests link to become visible, taps it, and returns the pending list once its
 * adapter is attached.
 */
package com.peldanix.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.backend.Db;

import org.junit.Test;

import static com.peldanix.fragments.UserProfileTest.row;
import static com.peldanix.fragments.UserProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Received friend requests, opened from the friend requests link on my friends: accept or reject. */
public class PendingRequestsTest extends AppTest {

    private RecyclerView openRequests(HomeActivity home) {
        home.menuItemClick(1);
        advance(100);
        waitFor(() -> ((RecyclerView) screen(home).getView().findViewById(R.id.myFriendsRv)).getAdapter() != null);
        // The full friends screen is the one that shows the requests link, so the strip is tapped
        // first.
        tap(screen(home).getView().findViewById(R.id.myFriendsRv), 0, R.id.userImg); // my friends, with the requests link
        advance(100);
        waitFor(() -> home.rightTextToolbarTv.getVisibility() == View.VISIBLE);
        home.rightTextToolbarTv.performClick();
        advance(100);
        RecyclerView list = screen(home).getView().findViewById(R.id.pendingRequestsRv);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void acceptMakesTheRequesterAFriend() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView list = openRequests(home);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("David Osei", text(row(list, 0), R.id.userNameTv));
        tap(list, 0, R.id.acceptfriendRequestIv);
        // Accepting empties the list; friends row 3 then has status 2 and a confirmation snackbar
        // is shown.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(2, Db.num(backend.db.find("friends", 3), "status"));
        assertEquals("Friend request accepted", snackbar(home));
    }

    @Test
    public void rejectLeavesThemStrangers() throws Exception {
        // User 6 is the one with a pending request to reject.
        HomeActivity home = startHome("user6@peldanix.test");
        RecyclerView list = openRequests(home);
        assertEquals("Clara Jensen", text(row(list, 0), R.id.userNameTv));
        tap(list, 0, R.id.cancelRequestIv);
        // Rejecting empties the list and deletes friends row 8 outright, instead of changing its
        // status.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertNull(backend.db.find("friends", 8));
    }
}
