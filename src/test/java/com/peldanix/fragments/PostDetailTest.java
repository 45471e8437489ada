/*
 * Drives the feed's detail screen: open taps a feed row and waits for the post to load, then each
 * test reads the shown views and checks the backend's tables. Feed row 7 holds post 6 and row 6
 * holds post 7. The first test reports post 6, which has no delete item. The second deletes post
 * 7, after which post 6 moves up into row 6.
 */
package com.peldanix.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.FeedBaseTest;
import com.peldanix.fragments.navigationSection.HomeFeedFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A post opened from the feed: what it shows, deleting my post and reporting another's. */
public class PostDetailTest extends FeedBaseTest {

    /** Taps the feed row and returns the detail screen once the post is in. */
    private View open(HomeActivity home, RecyclerView rv, int position) {
        // The tap goes to the row's mainLinear child, not the row itself; the 100 ms advance lets
        // the fragment transaction run before the screen's type is checked.
        row(rv, position).findViewById(R.id.mainLinear).performClick();
        advance(100);
        assertTrue(screen(home) instanceof HomeFeedDetailFragment);
        View v = screen(home).getView();
        // Waiting on parentDetailLay keeps the reads in the tests from running before the post's
        // fields are filled.
        waitFor(() -> v.findViewById(R.id.parentDetailLay).getVisibility() == View.VISIBLE);
        return v;
    }

    @Test
    public void detailShowsThePostAndReportingNeedsAReason() throws Exception {
        HomeActivity home = startHome(ANNA);
        View v = open(home, feed(home), 7);
        assertTrue(text(v, R.id.feedDescTv).startsWith("Who is joining the company football tournament"));
        assertEquals("2", text(v, R.id.likeCountTv));
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.selectedTagsForPostRv)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.feedCommentsRv)).getAdapter().getItemCount());
        // The toolbar menu has no delete item for this post, unlike the row 6 post deleted in the
        // next test.
        assertNull(((Toolbar) v.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete));
        v.findViewById(R.id.reportText).performClick();
        Dialog d = dialog();
        // A first tap on report with no box ticked; the report row read at the end carries
        // checkBox1's text, so no earlier tap stored a row ahead of it.
        d.findViewById(R.id.reportBtn).performClick();
        CheckBox own = d.findViewById(R.id.checkBox3), first = d.findViewById(R.id.checkBox1);
        own.performClick();
        d.findViewById(R.id.reportBtn).performClick();
        // With only checkBox3 ticked, the dialog stays open.
        assertTrue(d.isShowing());
        first.performClick();
        // Ticking checkBox1 clears checkBox3, so the boxes act as a single choice.
        assertFalse(own.isChecked());
        d.findViewById(R.id.reportBtn).performClick();
        settle();
        // The thank-you message comes in a new dialog, so the wait is for the latest dialog to
        // differ from the report one.
        waitFor(() -> dialog() != d);
        assertEquals("Post reported, thank you", message(dialog()));
        JsonObject report = backend.db.rows("report").get(0);
        assertEquals(6, report.get("post_id").getAsInt());
        assertEquals(first.getText().toString(), report.get("description").getAsString());
    }

    @Test
    public void deletingMyPostTakesItOutOfTheFeed() throws Exception {
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = feed(home);
        View v = open(home, rv, 6);
        assertEquals(2, ((ViewPager) v.findViewById(R.id.feedIV)).getAdapter().getCount());
        ((Toolbar) v.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete, 0);
        // button1 is the confirmation dialog's positive button; the wait then covers the return to
        // the feed and its reload with 9 rows.
        dialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedFragment && rv.getAdapter().getItemCount() == 9);
        assertNull(backend.db.find("post", 7));
        assertNotNull(backend.db.find("post", 6));
        // Post 6 was at row 7 before the delete and is now at row 6.
        assertTrue(text(row(rv, 6), R.id.descTv).startsWith("Who is joining"));
    }
}
