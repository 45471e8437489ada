/*
 * Exercises the groups list on the home screen: the all, joined and requested tabs, the toolbar
 * search, pull to refresh, the category filter, and creating a group after the list has failed to
 * load. Every step runs against the test backend's group fixtures. Each list() call names the row
 * count its view should reach, so a filter's effect shows up as a change in that count.
 */
package com.peldanix.fragments;

import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.GroupsFragment;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** The groups list (menu entry 4): its three tabs, search by name, the category filter and pull to refresh. */
public class GroupsTest extends GroupBaseTest {

    @Test
    public void tabsSearchFilterAndRefresh() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = groups(home).getView();
        RecyclerView rv = list(v, R.id.groupsRv, 4);
        assertEquals("Book Lovers", text(row(rv, 0), R.id.groupNameTv));
        // A group the user neither belongs to nor has requested keeps its status label hidden.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.groupJoinedStatus).getVisibility());
        assertEquals("Group Admin", text(row(rv, 1), R.id.groupJoinedStatus));
        assertEquals("2 Members", text(row(rv, 1), R.id.groupMembersCountTv));
        v.findViewById(R.id.joinedGroupsTv).performClick();
        // The joined tab narrows the same list to two groups.
        assertEquals("Runners", text(row(list(v, R.id.groupsRv, 2), 1), R.id.groupNameTv));
        v.findViewById(R.id.requestedGroupsTv).performClick();
        assertEquals("Requested", text(row(list(v, R.id.groupsRv, 1), 0), R.id.groupJoinedStatus));
        v.findViewById(R.id.allGroupsTv).performClick();

        MenuItem search = home.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("book", true);
        // Submitting "book" leaves the single group whose name matches.
        assertEquals("Book Lovers", text(row(list(v, R.id.groupsRv, 1), 0), R.id.groupNameTv));
        // SwipeRefreshLayout gives no public way to fire its listener, so the private mListener
        // field is read by reflection and called just as a pull would call it.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(v.findViewById(R.id.swipeToRefreshLay))).onRefresh();
        // The refresh brings back all four groups, so the earlier search no longer narrows the
        // list.
        list(v, R.id.groupsRv, 4);

        home.toolbar.getMenu().performIdentifierAction(R.id.action_filter, 0);
        FilterCategoriesFragment filter = opened(home, FilterCategoriesFragment.class);
        // Changed text is searched among all the categories, not among the last matches
        AutoCompleteTextView categories = filter.getView().findViewById(R.id.searchEdt);
        categories.setText("o");
        // "o" matches four categories, and the adapter is only checked once it has been attached.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
        categories.setText("cul");
        waitFor(() -> categories.getAdapter().getCount() == 1);
        // pick types "spo" and takes suggestion 0, which adds exactly one category to
        // categoriesRv.
        pick(categories, "spo", 0);
        list(filter.getView(), R.id.categoriesRv, 1);
        // Submitting returns to the groups list, narrowed to the one group in that category.
        filter.getView().findViewById(R.id.submitCategoriesBtn).performClick();
        v = opened(home, GroupsFragment.class).getView();
        assertEquals("Runners", text(row(list(v, R.id.groupsRv, 1), 0), R.id.groupNameTv));
    }

    @Test
    public void createGroupAfterAFailedGroupsRequest() throws Exception {
        JsonObject broken = new JsonObject(); // the server fails on it when it lists the groups
        broken.addProperty("group_type", "PB");
        // A name that is an object rather than a string is what makes this row break the listing.
        broken.add("name", new JsonObject());
        backend.db.table("groups").add(broken);
        HomeActivity home = startHome("user1@peldanix.test");
        View v = groups(home).getView();
        // Once the failed request has settled, the create button must still work and open the
        // participant picker.
        settle();
        v.findViewById(R.id.createGroupFab).performClick();
        opened(home, AddParticipantFragment.class);
    }
}
