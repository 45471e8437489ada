/*
 * Drives a signed-in user through the group detail screens from the home activity, checking the
 * member view, requests to join, and the admin's handling of requests against the test backend.
 * Each test starts from the groups list, opens a row by its position, and looks up whichever
 * fragment opened. The list helper is given the row count each list is expected to reach. Backend
 * state is then read through members(groupId), a string of user:value pairs in which a new request
 * by user 1 shows up as "1:1". push feeds a Firebase data message straight into the messaging
 * service, so the request screen's reaction to group news can be checked.
 */
package com.peldanix.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.backend.Db;
import com.peldanix.firebase.MyFirebaseMessagingService;
import com.peldanix.fragments.navigationSection.GroupsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A group's detail: for a member (members, chat, leave), a request to join and its cancel, and the admin's requests. */
public class GroupDetailTest extends GroupBaseTest {

    @Test
    public void memberSeesMembersOpensTheChatAndLeaves() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        // Row 3 of the four groups is one the user has joined, so the joined detail opens rather
        // than the request screen.
        row(list(groups(home).getView(), R.id.groupsRv, 4), 3).performClick();
        View d = opened(home, JoinedGroupDetailFragment.class).getView();
        assertEquals("Runners", text(d, R.id.groupNameTv));
        assertEquals("Ben Kovac", text(d, R.id.userNameTv));
        // endsWith is used because the description field carries more text before the description
        // itself.
        assertTrue(text(d, R.id.groupDescTv).endsWith("Weekend runs around the lake, all paces welcome."));
        // A plain member gets no request list; only the admin's view, as in the third test, fills
        // requestListRv.
        assertEquals(View.GONE, d.findViewById(R.id.requestListRv).getVisibility());
        list(d, R.id.groupMembersRv, 3);
        d.findViewById(R.id.viewAllgroupMembersTv).performClick();
        // "View all" opens the shared likes-and-members fragment, which lists the same three
        // members in its postLikesRv.
        list(opened(home, PostLikesAndMembersFragment.class).getView(), R.id.postLikesRv, 3);
        home.onBackPressed();
        // After each back press the detail is looked up again through opened() instead of reusing
        // d.
        opened(home, JoinedGroupDetailFragment.class).getView().findViewById(R.id.chatWithUserBtn).performClick();
        // The chat screen learns from its "from" argument that it was opened as a group chat.
        assertEquals("group_chat", opened(home, ChatFragment.class).getArguments().getString("from"));
        home.onBackPressed();
        opened(home, JoinedGroupDetailFragment.class).getView().findViewById(R.id.leaveGroupBtn).performClick();
        opened(home, GroupsFragment.class);
        // settle lets the leave call finish before the backend is read; group 1 is then left with
        // users 2 and 3 only.
        settle();
        assertEquals("2:2,3:2", members(1));
    }

    @Test
    public void requestShowsUnderRequestedAndCancelRemovesIt() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = groups(home).getView();
        // Row 0 is a group the user is not in, so the request-or-cancel screen opens.
        row(list(v, R.id.groupsRv, 4), 0).performClick();
        View r = opened(home, RequestOrCancelGroupRequestFragment.class).getView();
        assertEquals("David Osei", text(r, R.id.adminNameTv));
        TextView button = r.findViewById(R.id.requestToJoinOrCancelReqBtn);
        assertEquals("Request to Join", button.getText().toString());
        button.performClick();
        // The label only changes once the request has gone through, so it is polled instead of
        // being asserted right away.
        waitFor(() -> "Cancel Request".equals(button.getText().toString()));
        // The request appears in group 5 as "1:1", after the two existing entries.
        assertEquals("4:2,6:2,1:1", members(5));
        home.onBackPressed();
        v = opened(home, GroupsFragment.class).getView();
        v.findViewById(R.id.requestedGroupsTv).performClick();
        // The requested tab reuses groupsRv and now holds two rows, with the group requested above
        // in row 0.
        RecyclerView requested = list(v, R.id.groupsRv, 2);
        assertEquals("Book Lovers", text(row(requested, 0), R.id.groupNameTv));
        row(requested, 0).performClick();
        TextView cancel = opened(home, RequestOrCancelGroupRequestFragment.class).getView().findViewById(R.id.requestToJoinOrCancelReqBtn);
        assertEquals("Cancel Request", cancel.getText().toString());
        cancel.performClick();
        // Cancelling flips the label back and removes the "1:1" entry, so group 5 returns to its
        // two earlier entries.
        waitFor(() -> "Request to Join".equals(cancel.getText().toString()));
        assertEquals("4:2,6:2", members(5));
    }

    @Test
    public void adminAcceptsAndRejectsRequestsAndRemovesAMember() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        // Row 1 is the group the user runs; GroupsTest shows the "Group Admin" label on this row.
        row(list(groups(home).getView(), R.id.groupsRv, 4), 1).performClick();
        View d = opened(home, JoinedGroupDetailFragment.class).getView();
        assertEquals("2 Members", text(d, R.id.groupMembersCountTv));
        // The admin has no leave button, while the request list is visible to them.
        assertEquals(View.GONE, d.findViewById(R.id.leaveGroupBtn).getVisibility());
        RecyclerView asked = list(d, R.id.requestListRv, 2);
        assertEquals("Frank Moreau", text(row(asked, 0), R.id.userNameTv));
        assertEquals("@Peldanix Services", text(row(asked, 0), R.id.userCompanyTv));
        // Company lines start with "@", and several companies are joined by a comma with no space.
        assertEquals("@Peldanix Retail,Peldanix Services", text(row(asked, 1), R.id.userCompanyTv));
        d.findViewById(R.id.viewAllRequestsTv).performClick();
        RecyclerView all = list(opened(home, ViewAllGroupRequestsFragment.class).getView(), R.id.postLikesRv, 2);
        // Accepting the first request takes it off the full list and leaves the second requester
        // as the only row.
        row(all, 0).findViewById(R.id.acceptfriendRequestIv).performClick();
        settle();
        assertEquals(1, all.getAdapter().getItemCount());
        assertEquals("Clara Jensen", text(row(all, 0), R.id.userNameTv));
        home.onBackPressed();

        // Back on the detail, the members list has grown from two rows to three and the request
        // list has shrunk to one row.
        View back = opened(home, JoinedGroupDetailFragment.class).getView();
        RecyclerView members = list(back, R.id.groupMembersRv, 3);
        RecyclerView requests = list(back, R.id.requestListRv, 1);
        // Rejecting the last request empties the list, which is polled until its count reaches
        // zero.
        row(requests, 0).findViewById(R.id.cancelRequestIv).performClick();
        waitFor(() -> requests.getAdapter().getItemCount() == 0);
        assertEquals("Eva Lindqvist", text(row(members, 1), R.id.userNameTv));
        // Removing the member in row 1 brings the list from three rows to two; group 4 ends with
        // user 1 and the accepted requester, user 6.
        row(members, 1).findViewById(R.id.removeMembersBtn).performClick();
        waitFor(() -> members.getAdapter().getItemCount() == 2);
        assertEquals("1:2,6:2", members(4));
    }

    /** The push of a group's news, as Firebase hands it to the app. */
    private void push(String type, String group) {
        // The service is built by Robolectric and called directly, just as a data message arrives;
        // only the "type" and "table_id" keys are set.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("peldanix")
                .addData("type", type).addData("table_id", group).build());
        // Time is advanced, then the pending backend work is settled, then time is advanced again,
        // so that follow-up work posted by the message handling also runs.
        advance(100);
        settle();
        advance(100);
    }

    @Test
    public void requestScreenStaysForAnotherGroupsNewsAndADeclinedRequest() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        row(list(groups(home).getView(), R.id.groupsRv, 4), 0).performClick();
        TextView button = opened(home, RequestOrCancelGroupRequestFragment.class).getView().findViewById(R.id.requestToJoinOrCancelReqBtn);
        push("group_member_remove", "1"); // Runners, which Anna has joined
        // News about a different group must leave this screen open, still showing its own group.
        assertTrue(screen(home) instanceof RequestOrCancelGroupRequestFragment);
        assertEquals("Book Lovers", text(screen(home).getView(), R.id.groupNameTv));

        button.performClick();
        waitFor(() -> "Cancel Request".equals(button.getText().toString()));
        backend.db.removeIf("group_members", m -> Db.num(m, "group_id") == 5 && Db.num(m, "user_id") == 1); // David declines
        // A rejection push for this same group, after the request was removed on the backend, must
        // not close the screen either.
        push("group_request_rejeted", "5");
        assertTrue(screen(home) instanceof RequestOrCancelGroupRequestFragment);
    }

    @Test
    public void detailAndItsRequestsComeBackAfterARotation() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        // Row 1 is the admin's group, whose detail shows the request list.
        row(list(groups(home).getView(), R.id.groupsRv, 4), 1).performClick();
        opened(home, JoinedGroupDetailFragment.class);
        // rotate returns a new activity, so home is replaced and every view is fetched again from
        // it.
        home = rotate(home);
        View d = opened(home, JoinedGroupDetailFragment.class).getView();
        assertEquals("Tech Talks", text(d, R.id.groupNameTv));
        // After the rotation both requests are loaded again.
        list(d, R.id.requestListRv, 2);
        d.findViewById(R.id.viewAllRequestsTv).performClick();
        opened(home, ViewAllGroupRequestsFragment.class);
        home = rotate(home);
        RecyclerView all = list(opened(home, ViewAllGroupRequestsFragment.class).getView(), R.id.postLikesRv, 2);
        row(all, 0).findViewById(R.id.acceptfriendRequestIv).performClick();
        settle();
        assertEquals(1, all.getAdapter().getItemCount());
        // The first requester, user 6, is now a member, while user 3 is still pending as "3:1".
        assertEquals("1:2,5:2,3:1,6:2", members(4));
        home.onBackPressed();
        // Back from the full list still lands on the same group's detail, even after two
        // rotations.
        assertEquals("Tech Talks", text(opened(home, JoinedGroupDetailFragment.class).getView(), R.id.groupNameTv));
    }
}
