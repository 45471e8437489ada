/*
 * Opens another user's profile from the contacts list and from a feed post and drives the
 * friendship button through its states. It checks labels on screen and the backend's friends
 * table. row and tap lay a list out once and tap a row or a view inside it. The contacts test goes
 * in and back twice, so the list row is checked before and after accepting.
 */
package com.peldanix.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.backend.Db;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Another user's profile: opened from a list or a post; friendship actions; message. */
public class UserProfileTest extends AppTest {

    /** A row of a list, after a layout pass. */
    public static View row(RecyclerView list, int position) {
        // measure(0, 0) asks for an unspecified size and the list is laid out at 1000 by 1000 with
        // no scrolling, so only rows in that area get a holder; any other position makes itemView
        // throw.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of a list (or a view in it) as a user would. */
    public static void tap(RecyclerView list, int position, int viewId) {
        // A viewId of 0 taps the row itself; any other id taps that child.
        View row = row(list, position);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
    }

    @Test
    public void fromContactsAcceptRequestAndListShowsNewState() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        // Menu item 6 opens the contacts screen, which lists five people here.
        home.menuItemClick(6);
        advance(100);
        RecyclerView contacts = screen(home).getView().findViewById(R.id.contactsRv);
        waitFor(() -> contacts.getAdapter().getItemCount() == 5);
        for (int round = 0; round < 2; round++) {
            tap(contacts, 2, R.id.profileImageUser); // David Osei, who asked Anna to be friends
            waitFor(() -> screen(home) instanceof UserProfileFragment);
            View v = screen(home).getView();
            assertEquals("David Osei", text(v, R.id.userNameTv));
            // Confirm Request is the label while David's request waits; round 0 only visits, so
            // the accept icon stays visible back in the list.
            assertEquals("Confirm Request", text(v, R.id.addFriendBtn));
            advance(500);
            settle();
            if (round == 1) {
                v.findViewById(R.id.addFriendBtn).performClick();
                // Accepting goes through the dialog's acceptRequestBtn; friends row 3 then has
                // status 2.
                ShadowDialog.getLatestDialog().findViewById(R.id.acceptRequestBtn).performClick();
                waitFor(() -> text(v, R.id.addFriendBtn).equals("Friends"));
                assertEquals(2, Db.num(backend.db.find("friends", 3), "status"));
            }
            home.onBackPressed();
            advance(100);
            // The same row is laid out again after going back: round 0 still offers accepting, and
            // after round 1 the icon is GONE.
            assertEquals(round == 0 ? View.VISIBLE : View.GONE, row(contacts, 2).findViewById(R.id.acceptfriendRequestIv).getVisibility());
        }
        assertEquals("Friends", text(row(contacts, 2), R.id.userContactStatusTv));
    }

    @Test
    public void fromPostWithdrawAndResendRequestThenMessage() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView feed = screen(home).getView().findViewById(R.id.homeFeedRv);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        tap(feed, 0, R.id.profileImageUser); // the newest post, by Eva Lindqvist (same company, asked by Anna)
        advance(100);
        View v = screen(home).getView();
        waitFor(() -> text(v, R.id.userNameTv).equals("Eva Lindqvist"));
        settle();
        assertEquals(View.VISIBLE, v.findViewById(R.id.messageUserBtn).getVisibility());
        // Requested is the label for a request already sent; tapping it withdraws the request,
        // deleting friends row 4, and a snackbar confirms.
        assertEquals("Requested", text(v, R.id.addFriendBtn));
        v.findViewById(R.id.addFriendBtn).performClick();
        waitFor(() -> text(v, R.id.addFriendBtn).equals("Add Friend"));
        assertNull(backend.db.find("friends", 4));
        assertEquals("Friend request cancelled", snackbar(home));
        v.findViewById(R.id.addFriendBtn).performClick();
        waitFor(() -> text(v, R.id.addFriendBtn).equals("Requested"));
        v.findViewById(R.id.messageUserBtn).performClick();
        waitFor(() -> screen(home) instanceof ChatFragment);
        // The chat opens for the profile's user, given as userId 5.
        assertEquals(5, screen(home).getArguments().getInt("userId"));
    }
}
