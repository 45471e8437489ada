/*
 * Opens the feed's filter screen from the toolbar, picks tags there and checks the filtered feed.
 * The first test picks a recommended chip and two search suggestions; the second rotates the
 * filter screen before picking. Submitting returns to the feed, whose row count shows the filter
 * that was applied.
 */
package com.peldanix.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.FeedBaseTest;
import com.peldanix.fragments.navigationSection.HomeFeedFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Filtering the feed by recommended and searched tags. */
public class FeedFiltersTest extends FeedBaseTest {

    @Test
    public void chosenTagsFilterTheFeed() throws Exception {
        JsonObject tech = new JsonObject();
        tech.addProperty("name", "tech");
        // An extra tag named "tech" is added before the app starts, so a search for "tec" has two
        // suggestions.
        backend.db.insert("tag", tech);
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = feed(home);
        home.toolbar.getMenu().performIdentifierAction(R.id.action_filter, 0);
        advance(100);
        View v = screen(home).getView();
        ViewGroup chips = v.findViewById(R.id.flexbox_drawable);
        // The recommended chips arrive asynchronously: "All" followed by six tags.
        waitFor(() -> chips.getChildCount() == 7);
        assertEquals("All", ((TextView) chips.getChildAt(0)).getText().toString());
        // Tapping a chip moves it into the selected list, which leaves six chips.
        chips.getChildAt(2).performClick();
        assertEquals(6, chips.getChildCount());
        // "tec" suggests technology and tech; the second pick adds tech, a tag of its own though "technology" holds it
        AutoCompleteTextView search = v.findViewById(R.id.searchEdt);
        search.requestFocus();
        for (int i = 0; i < 2; i++) {
            search.setText("tec");
            advance(100);
            if (!search.isPopupShowing()) search.showDropDown();
            // On the first pass the suggestion at position 0 is committed, "technology", and on
            // the second the one at position 1, "tech".
            search.onCommitCompletion(new CompletionInfo(0, i, null));
        }
        RecyclerView selected = v.findViewById(R.id.selectedTagsRv);
        // The selected tags keep the order in which they were picked.
        assertEquals(3, selected.getAdapter().getItemCount());
        assertEquals("hr", text(row(selected, 0), R.id.chipNameTv));
        assertEquals("technology", text(row(selected, 1), R.id.chipNameTv));
        assertEquals("tech", text(row(selected, 2), R.id.chipNameTv));
        v.findViewById(R.id.submitBtn).performClick();
        advance(100);
        // The three tags together leave five posts, with the newest first.
        waitFor(() -> screen(home) instanceof HomeFeedFragment && rv.getAdapter().getItemCount() == 5);
        assertEquals("Willkommen an die sechs neuen Auszubildenden, die diese Woche angefangen haben!", text(row(rv, 0), R.id.descTv));
    }

    @Test
    public void filterScreenComesBackAfterARotationAndFiltersTheFeed() throws Exception {
        HomeActivity home = startHome(ANNA);
        feed(home);
        home.toolbar.getMenu().performIdentifierAction(R.id.action_filter, 0);
        advance(100);
        settle();
        home = rotate(home);
        // home is reassigned by the rotation, so an unchanging copy is kept for the lambdas below.
        HomeActivity turned = home;
        View v = screen(turned).getView();
        ViewGroup chips = v.findViewById(R.id.flexbox_drawable);
        waitFor(() -> chips.getChildCount() == 7);
        chips.getChildAt(2).performClick(); // hr
        v.findViewById(R.id.submitBtn).performClick();
        advance(100);
        waitFor(() -> screen(turned) instanceof HomeFeedFragment && screen(turned).getView() != null);
        RecyclerView rv = screen(turned).getView().findViewById(R.id.homeFeedRv);
        // The single tag leaves three posts.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        settle();
        assertEquals(3, rv.getAdapter().getItemCount());
    }
}
