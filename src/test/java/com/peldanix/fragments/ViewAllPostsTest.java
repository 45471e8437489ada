/*
 * Tests the grid of a user's posts that is opened from the profile. It checks that reaching the
 * end of the grid appends a second page and that tapping a cell opens that post. It also checks
 * that a page requested while offline is requested again on a later scroll. Both tests use
 * openProfile to seed posts and open the profile, then gridToTheEnd to wait for the grid fragment
 * and reach cell 9, the last of a ten-item first page.
 */
package com.peldanix.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.backend.Reply;

import org.junit.Test;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

/** All posts of a user, opened from the profile's "view all". */
public class ViewAllPostsTest extends PostingTest {

    /** Gives user 1 thirteen posts and opens the profile, whose "view all" then shows the first ten. */
    private View openProfile(HomeActivity home) {
        // Eleven posts are inserted, yet the tests expect 13 cells, so user 1 already holds two.
        // The created_at day is 10 + i (i = 1 gives day 11, i = 11 gives day 21), so every insert
        // is newer than the one before and stays two digits.
        for (int i = 1; i <= 11; i++)
            backend.db.insert("post", Reply.json("user_id", 1, "description", "Note " + i, "language", "en", "status", "1",
                    "created_at", "2024-04-" + (10 + i) + " 09:00:00", "updated_at", "2024-04-01 09:00:00"));
        home.menuItemClick(1);
        advance(100);
        View profile = screen(home).getView();
        // Callers tap the link as soon as this returns, so it must already be visible or the click
        // would do nothing.
        waitFor(() -> profile.findViewById(R.id.viewAllPostsTv).getVisibility() == View.VISIBLE);
        return profile;
    }

    /** Waits for the grid that "view all" opens and scrolls it to the end of the first page. */
    private void gridToTheEnd(HomeActivity home) {
        waitFor(() -> screen(home) instanceof ViewAllPostsFragment);
        // Position 9 is the tenth cell, the last one of a first page of ten.
        row(screen(home).getView().findViewById(R.id.viewAllPostsRv), 9);
    }

    @Test
    public void gridPagesAndATapOpensThePost() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        openProfile(home).findViewById(R.id.viewAllPostsTv).performClick();
        gridToTheEnd(home);
        RecyclerView grid = screen(home).getView().findViewById(R.id.viewAllPostsRv);
        // 13 is the first page of ten plus the three cells of the next page.
        waitFor(() -> grid.getAdapter().getItemCount() == 13);
        // Position 12 is the last cell, and its description is none of the seeded notes, so the
        // last cell holds one of the posts that existed before seeding.
        row(grid, 12).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedDetailFragment && screen(home).getView() != null);
        assertEquals("Store 11 reached its monthly sales target a week early. Great teamwork!", text(screen(home).getView(), R.id.feedDescTv));
    }

    @Test
    public void pageThatFailedLoadsOnTheNextScroll() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        openProfile(home).findViewById(R.id.viewAllPostsTv).performClick(); // the first page comes with the profile
        // The second page is requested while offline, so it fails and the grid keeps ten cells, as
        // the assertion below requires.
        offline(home, () -> gridToTheEnd(home));
        RecyclerView grid = screen(home).getView().findViewById(R.id.viewAllPostsRv);
        assertEquals(10, grid.getAdapter().getItemCount());
        // the user scrolls down to the end again (in a window two rows high, so that the grid scrolls)
        grid.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(220, EXACTLY)); // two rows of 110 dp
        grid.layout(0, 0, 1080, 220);
        // 2000 px is more than the content height, so the scroll stops at the end, and that second
        // arrival at the end is what asks again for the failed page.
        grid.scrollBy(0, 2000);
        // Back online, the page asked for again takes the count from 10 to 13.
        waitFor(() -> grid.getAdapter().getItemCount() == 13);
    }
}
