/*
 * Checks side menu entry 7, the colleagues who are not friends yet. It sends, cancels and accepts
 * friend requests from the rows and checks each change in the friends table. It also covers
 * search, a row taking the state set on the opened profile, and paging after a failed load. open()
 * waits for the three seeded people, and status() reads a row's button text, which the tests use
 * to follow each change.
 */
package com.peldanix.fragments.navigationSection;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.backend.Db;
import com.peldanix.fragments.UserProfileFragment;

import org.junit.Test;

import static com.peldanix.fragments.UserProfileTest.row;
import static com.peldanix.fragments.UserProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Menu entry 7: the colleagues who are not friends yet. */
public class PeopleYouMayKnowTest extends AppTest {

    private RecyclerView open(HomeActivity home) {
        home.menuItemClick(7);
        advance(100);
        RecyclerView list = home.findViewById(R.id.peopleyouMayKnowRv);
        waitFor(() -> list.getAdapter().getItemCount() == 3); // David (asked Anna), Eva (asked by Anna), Frank
        return list;
    }

    private String status(RecyclerView list, int position) {
        return text(row(list, position), R.id.userContactStatusTv);
    }

    @Test
    public void addCancelAcceptAndSearch() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView list = open(home);
        // Tapping the status on row 2 sends a request stored as friends row 9 with receiver 6. A
        // second tap cancels it and deletes that row.
        tap(list, 2, R.id.userContactStatusTv);
        waitFor(() -> status(list, 2).equals("Requested"));
        assertEquals(6, Db.num(backend.db.find("friends", 9), "receiver_id"));
        tap(list, 2, R.id.userContactStatusTv);
        waitFor(() -> status(list, 2).equals("Add Friend"));
        assertNull(backend.db.find("friends", 9));
        // Accepting the request on row 0 sets friends row 3 to status 2 and shows the row as
        // friends.
        tap(list, 0, R.id.acceptfriendRequestIv);
        waitFor(() -> status(list, 0).equals("Friends"));
        assertEquals(2, Db.num(backend.db.find("friends", 3), "status"));

        EditText search = home.findViewById(R.id.edt_search_bar);
        // Submitting "fra" through the search action keeps only the one matching person.
        search.setText("fra");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Frank Moreau", text(row(list, 0), R.id.userNameTv));
    }

    @Test
    public void rowTakesTheStateSetOnTheOpenedProfile() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView list = open(home);
        tap(list, 1, R.id.profileImageUser); // Eva, asked by Anna
        waitFor(() -> screen(home) instanceof UserProfileFragment);
        android.view.View v = screen(home).getView();
        advance(500);
        settle();
        // The request is withdrawn on the profile. After going back, the list row must show the
        // same state without a reload, and a new tap sends a fresh request to user 5.
        v.findViewById(R.id.addFriendBtn).performClick();
        waitFor(() -> text(v, R.id.addFriendBtn).equals("Add Friend"));
        home.onBackPressed();
        advance(100);
        assertEquals("Add Friend", status(list, 1));
        tap(list, 1, R.id.userContactStatusTv);
        waitFor(() -> status(list, 1).equals("Requested"));
        assertEquals(5, Db.num(backend.db.find("friends", 9), "receiver_id"));
    }

    @Test
    public void aFailedPageLoadsOnTheNextScrollAndSearchesReloadWhileScrolled() throws Exception {
        HomeActivity home = openWithColleagues(10, 7); // 13 people: a full page and three more
        RecyclerView list = home.findViewById(R.id.peopleyouMayKnowRv);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The page requested while offline fails, and scrolling back and forth asks for it again,
        // bringing all 13.
        offline(home, () -> list.scrollBy(0, 3000));
        list.scrollBy(0, -3000);
        list.scrollBy(0, 3000);
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        EditText search = home.findViewById(R.id.edt_search_bar);
        search.requestFocus();
        search.setText("zoe");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search reply must replace the scrolled list with a first page of ten led by the
        // first matching colleague.
        list.scrollBy(0, 3000); // before the reply
        waitFor(() -> list.getAdapter().getItemCount() == 10 && text(row(list, 0), R.id.userNameTv).equals("Zoe 10"));
        list.scrollBy(0, 3000);
        search.setText(""); // clearing the box brings everyone back
        list.scrollBy(0, -3000); // before the reply
        waitFor(() -> list.getAdapter().getItemCount() == 10 && text(row(list, 0), R.id.userNameTv).startsWith("David"));
    }
}
