/*
 * Tests the contacts list of menu entry 6: friend actions on each row, and paging through all
 * colleagues and through search results. open shows the list and waits for the five seeded
 * contacts, and row and tap come from UserProfileTest. The paging tests add colleagues through
 * openWithColleagues so that results span pages of ten. Search runs by setting the text and firing
 * the IME search action, and only that action submits a term.
 */
package com.peldanix.fragments.navigationSection;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonNull;
import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.backend.Db;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.peldanix.fragments.UserProfileTest.row;
import static com.peldanix.fragments.UserProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Menu entry 6: every colleague, with a friend action per row, searchable. */
public class ContactsTest extends AppTest {

    private RecyclerView open(HomeActivity home) {
        home.menuItemClick(6);
        advance(100);
        RecyclerView list = home.findViewById(R.id.contactsRv);
        waitFor(() -> list.getAdapter().getItemCount() == 5); // Ben, Clara (friends), David (asked Anna), Eva (asked by Anna), Frank
        return list;
    }

    private String status(RecyclerView list, int position) {
        return text(row(list, position), R.id.userContactStatusTv);
    }

    @Test
    public void rowActionsChangeFriendship() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView list = open(home);
        // Row 3 is a request user 1 sent, shown as Requested. Tapping its status withdraws it and
        // deletes friends row 4.
        assertEquals("Requested", status(list, 3));
        tap(list, 3, R.id.userContactStatusTv);
        waitFor(() -> status(list, 3).equals("Add Friend"));
        assertNull(backend.db.find("friends", 4));
        tap(list, 4, R.id.userContactStatusTv);
        waitFor(() -> status(list, 4).equals("Requested"));
        // The new request to row 4's user is stored as friends row 9 with receiver_id 6.
        assertEquals(6, Db.num(backend.db.find("friends", 9), "receiver_id"));
        // Row 0 is a friend, and tapping its status ends the friendship, deleting friends row 1.
        tap(list, 0, R.id.userContactStatusTv);
        waitFor(() -> status(list, 0).equals("Add Friend"));
        assertNull(backend.db.find("friends", 1));
        // The cancel icon on an incoming request removes the row itself, so the list shrinks from
        // five to four.
        tap(list, 2, R.id.cancelRequestIv);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertNull(backend.db.find("friends", 3));
    }

    @Test
    public void pagesThroughAllAndThroughSearchResults() throws Exception {
        HomeActivity home = openWithColleagues(15, 6); // 20 contacts: two full pages, then an empty one
        RecyclerView list = home.findViewById(R.id.contactsRv);
        EditText search = home.findViewById(R.id.edt_search_bar);
        // Three passes: empty term, zoe, then empty again. Each submitted search starts over at a
        // first page of ten, and reaching the end loads the second page: 20 for all contacts and
        // 15 for zoe.
        for (String term : new String[]{"", "zoe", ""}) {
            search.requestFocus();
            search.setText(term);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            row(list, 0); // the last row shows: the next page loads
            waitFor(() -> list.getAdapter().getItemCount() == (term.isEmpty() ? 20 : 15));
        }
        // Position 19 is the last of 20, and reaching it asks for a third page, which comes back
        // empty.
        list.scrollToPosition(19);
        row(list, 19); // the end: the empty page that follows keeps the rows shown
        settle();
        assertEquals(20, list.getAdapter().getItemCount());
        // isShown proves the empty page did not replace the list with an empty view.
        assertTrue(list.isShown());
    }

    @Test
    public void searchedPagesKeepTheSubmittedTermAndAFailedPageLoadsLater() throws Exception {
        HomeActivity home = openWithColleagues(15, 6);
        RecyclerView list = home.findViewById(R.id.contactsRv);
        EditText search = home.findViewById(R.id.edt_search_bar);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout then fixes the list at 300 px
        // high so that it can scroll.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        search.requestFocus();
        search.setText("zoe");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        list.scrollBy(0, 200); // scrolled while the search's reply is on its way
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        search.setText("zoe x"); // typed on, not submitted: the next page is still one of "zoe"
        backend.db.table("users").add(JsonNull.INSTANCE); // the server fails
        // The toast count is read before the scroll so that the wait below reacts only to this
        // page's error toast.
        int toasts = ShadowToast.shownToastCount();
        row(list, 0);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Removing the null row lets the next request for the page succeed.
        backend.db.table("users").remove(JsonNull.INSTANCE);
        list.layout(0, 0, 1000, 300);
        row(list, 0); // scrolled to the end again
        // 15 is zoe's total, so the page asked for again used the submitted term and not the typed
        // zoe x.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
    }
}
