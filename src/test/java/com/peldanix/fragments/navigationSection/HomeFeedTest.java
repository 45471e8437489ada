/*
 * Tests the home feed for one user: paging and pull to refresh, updating a post after returning
 * from its detail, recovery from failed loads, toolbar search, likes, shares, translation and link
 * taps. Each test starts home, gets the list through feed, and reads rows through row so their
 * views are laid out. Results are checked both on screen and in the backend's tables, such as the
 * like and share rows.
 */
package com.peldanix.fragments.navigationSection;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.SharedDataWebviewFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed: paging, refresh, search, like, share, translation and links. */
public class HomeFeedTest extends FeedBaseTest {

    @Test
    public void feedShowsNewestFirstPagesOnScrollAndRefreshes() throws Exception {
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = feed(home);
        // The first page holds ten posts and the next one adds four, for 14 in all.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("Tip of the week: check the shelf labels every morning before opening.", text(row(rv, 0), R.id.descTv));
        assertFullSize(rv);
        // row 9 lays out the last loaded row, and the 5000 px scroll then reaches the end and asks
        // for the next page.
        row(rv, 9);
        rv.scrollBy(0, 5000);
        waitFor(() -> rv.getAdapter().getItemCount() == 14);
        assertTrue(text(row(rv, 13), R.id.descTv).startsWith("Our new warehouse"));
        assertFullSize(rv);
        pull(home);
        // A refresh drops the list back to a first page of ten, and paging must still work
        // afterwards.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        row(rv, 0);
        assertFullSize(rv);
        row(rv, 9);
        rv.scrollBy(0, 5000);
        waitFor(() -> rv.getAdapter().getItemCount() == 14);
    }

    /** Once the rows' animations have run, every row shown is at full size. */
    private void assertFullSize(RecyclerView rv) {
        advance(1000);
        // A delta of 0 requires a scale of exactly 1, so any row caught mid-animation fails.
        for (int i = 0; i < rv.getChildCount(); i++) assertEquals(1f, rv.getChildAt(i).getScaleX(), 0f);
    }

    @Test
    public void returningFromAPostRefreshesThatPostOnly() throws Exception {
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = feed(home);
        HomeFeedFragment hf = (HomeFeedFragment) screen(home);
        // Row 7 is opened through its main layout, and its like count changes on the detail
        // screen.
        row(rv, 7).findViewById(R.id.mainLinear).performClick();
        advance(100);
        View detail = screen(home).getView();
        waitFor(() -> detail.findViewById(R.id.parentDetailLay).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.heartIv).performClick();
        waitFor(() -> "1".equals(text(detail, R.id.likeCountTv)));
        home.getSupportFragmentManager().popBackStack();
        // The wait requires the same fragment instance hf, so row 7's new count must come from
        // updating the existing list after back.
        waitFor(() -> screen(home) == hf && "1".equals(text(row(rv, 7), R.id.likeCountTv)));
        // a pull to refresh starts the list over: back from another screen (here the new post one), no row is replaced
        pull(home);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // The fab opens the new-post screen, and back from it row 0 must still be the same first
        // post.
        hf.getView().findViewById(R.id.postStatusFab).performClick();
        advance(100);
        settle();
        home.getSupportFragmentManager().popBackStack();
        advance(100);
        settle();
        assertTrue(text(row(rv, 0), R.id.descTv).startsWith("Tip of the week"));
        // the likes list of another row: back from it, that row keeps its own post
        row(rv, 0).findViewById(R.id.likeCountTv).performClick();
        advance(100);
        settle();
        // The post object at 0 is kept so the wait can require a different object there after
        // back: row 0 was reloaded, and the text check confirms it is still the same post.
        Object shown = hf.postList.get(0);
        home.getSupportFragmentManager().popBackStack();
        waitFor(() -> screen(home) == hf && hf.postList.get(0) != shown);
        assertTrue(text(row(rv, 0), R.id.descTv).startsWith("Tip of the week"));
    }

    @Test
    public void aFailedPageLoadsOnTheNextScrollAndAFailedRefreshStopsItsSpinner() throws Exception {
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = feed(home);
        // 14 is the first page of ten plus the four posts of the next page.
        failedPageLoadsOnTheNextScroll(home, rv, 14);
        assertTrue(text(row(rv, 13), R.id.descTv).startsWith("Our new warehouse"));
        failedRefreshStopsItsSpinner(home);
    }

    @Test
    public void searchShowsMatchesOrTheEmptyViewAndClosingBringsTheFeedBack() throws Exception {
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = feed(home);
        MenuItem search = home.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        // row 0 lays the list out so the scroll below has something to move.
        row(rv, 0);
        ((SearchView) search.getActionView()).setQuery("warehouse", true);
        rv.scrollBy(0, 3000); // before the reply
        // warehouse matches two posts.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        ((SearchView) search.getActionView()).setQuery("no such words", true);
        View empty = screen(home).getView().findViewById(R.id.emptyView);
        // A query with no matches shows emptyView.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        search.collapseActionView();
        // Collapsing the search restores the first ten posts and makes the list visible again.
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && rv.getVisibility() == View.VISIBLE);
    }

    @Test
    public void likeAndUnlikeChangeCountAndHeartAndAreKept() throws Exception {
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = feed(home);
        row(rv, 0).findViewById(R.id.heartIv).performClick();
        waitFor(() -> "1".equals(text(row(rv, 0), R.id.likeCountTv)));
        // Post 12 is the one shown in row 0, and a like row for it by user 1 must exist.
        assertTrue(backend.db.rows("like").stream().anyMatch(l -> l.get("post_id").getAsInt() == 12 && l.get("user_id").getAsInt() == 1));
        // After the toolbar-title tap the list is waited on again, so the selected heart and count
        // below are read from the reloaded rows.
        home.toolbarTitle.performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        ImageView heart = row(rv, 0).findViewById(R.id.heartIv);
        // getCreatedFromResId tells which drawable resource the heart was set from.
        assertEquals(R.drawable.heart_selected, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals("1", text(row(rv, 0), R.id.likeCountTv));
        heart.performClick();
        waitFor(() -> "0".equals(text(row(rv, 0), R.id.likeCountTv)));
        // Unliking brings the like table back to 12 rows.
        assertEquals(12, backend.db.rows("like").size());
    }

    @Test
    public void shareNeedsATextAndThenLeadsTheFeed() throws Exception {
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = feed(home);
        row(rv, 0).findViewById(R.id.shareImg).performClick();
        Dialog d = dialog();
        // With no text, sharing keeps the dialog open.
        d.findViewById(R.id.shareText).performClick();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.descEdt)).setText(" Worth a read ");
        d.findViewById(R.id.shareText).performClick();
        settle();
        // The success dialog replaces the share dialog.
        waitFor(() -> dialog() != d);
        assertEquals("Post shared successfully", message(dialog()));
        dialog().findViewById(android.R.id.button1).performClick();
        // runOneTask runs only the work the click queued, so the scroll below comes before the
        // reply.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the tap
        rv.scrollBy(0, 3000); // before the reply
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // The shared post leads the feed, with the trimmed text and the share header shown.
        assertEquals("Worth a read", text(row(rv, 0), R.id.shareuserDescTv));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.share_rel_head).getVisibility());
        // The share table holds 3 rows after this share.
        assertEquals(3, backend.db.rows("share").size());
    }

    @Test
    public void seeTranslationShowsTheTranslatedText() throws Exception {
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = feed(home);
        // Row 0 has no translation link, while row 2 has one.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.seeTranslationTv).getVisibility());
        TextView see = row(rv, 2).findViewById(R.id.seeTranslationTv);
        assertEquals("See Translation", see.getText().toString());
        see.performClick();
        // After the tap, the link's text becomes the translated text.
        waitFor(() -> text(row(rv, 2), R.id.seeTranslationTv).startsWith("Willkommen an die sechs"));
        // After the toolbar-title reload, translation must still work on the fresh row 2.
        home.toolbarTitle.performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        row(rv, 2).findViewById(R.id.seeTranslationTv).performClick();
        waitFor(() -> text(row(rv, 2), R.id.seeTranslationTv).startsWith("Willkommen an die sechs"));
    }

    @Test
    public void linksToOwnPagesOpenInTheAppAndOthersInTheBrowser() throws Exception {
        // own is a file URL of the test backend, so tapping it must stay inside the app.
        String own = backend.fileUrl("post1.png");
        backend.db.find("post", 12).addProperty("description", "Photos: " + own);
        // Post 12 is shown in row 0 and post 9 in row 4, and both descriptions are rewritten
        // before the app loads the feed.
        backend.db.find("post", 9).addProperty("description", "Help wanted, see <a href=\"https://www.example.com/loyalty\">the plan</a>");
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = feed(home);
        tapLink(row(rv, 1).findViewById(R.id.descTv), "https://www.example.com/sustainability");
        Intent browser;
        // Started intents are drained until the ACTION_VIEW one, skipping other activity starts
        // queued earlier.
        do browser = shadowOf(home).getNextStartedActivity(); while (!Intent.ACTION_VIEW.equals(browser.getAction()));
        assertEquals("https://www.example.com/sustainability", browser.getDataString());
        // An HTML anchor in a description also becomes a tappable URL span.
        tapLink(row(rv, 4).findViewById(R.id.descTv), "https://www.example.com/loyalty");
        assertEquals("https://www.example.com/loyalty", shadowOf(home).getNextStartedActivity().getDataString());
        tapLink(row(rv, 0).findViewById(R.id.descTv), own);
        // The own link opens SharedDataWebviewFragment loading that same URL, not a browser.
        advance(100);
        Fragment web = screen(home);
        assertTrue(web instanceof SharedDataWebviewFragment);
        assertEquals(own, shadowOf((WebView) web.getView().findViewById(R.id.sharedDataWv)).getLastLoadedUrl());
    }
}
