/*
 * Checks the open resourcing feed from side menu entry 11: its tagged posts, search, likes,
 * opening a post, paging after a failure, and reloads that happen while the list is scrolled. It
 * extends FeedBaseTest and relies on its feed, row and dialog helpers and its shared failure
 * checks. openWithDepotPosts adds ten more posts with the feed's tag before opening it, giving
 * twelve, enough for a full page of ten and a second page.
 */
package com.peldanix.fragments.navigationSection;

import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.HomeFeedDetailFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The open resourcing feed from the side menu. */
public class OpenResourcingTest extends FeedBaseTest {

    @Test
    public void listsItsTaggedPostsSearchesLikesAndOpensThem() throws Exception {
        HomeActivity home = startHome(ANNA);
        home.menuItemClick(11);
        advance(100);
        assertTrue(screen(home) instanceof OpenResourcingFragment);
        RecyclerView rv = feed(home);
        // The two seeded posts that carry the tag are listed.
        assertEquals(2, rv.getAdapter().getItemCount());
        MenuItem search = home.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("inventory", true);
        // The search keeps only the one post that mentions inventory, and collapsing the search
        // view restores both.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(text(row(rv, 0), R.id.descTv).startsWith("Looking for two colleagues"));
        search.collapseActionView();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 0).findViewById(R.id.heartIv).performClick();
        // The like shows as a count of 1 and is stored as a like of post 9 by user 1.
        waitFor(() -> "1".equals(text(row(rv, 0), R.id.likeCountTv)));
        assertTrue(backend.db.rows("like").stream().anyMatch(l -> l.get("post_id").getAsInt() == 9 && l.get("user_id").getAsInt() == 1));
        row(rv, 0).findViewById(R.id.mainLinear).performClick();
        advance(100);
        assertTrue(screen(home) instanceof HomeFeedDetailFragment);
        settle();
    }

    /** With the two seeded ones, twelve posts of the tag, eleven of them about the depot, and the list of the tag shown. */
    private RecyclerView openWithDepotPosts(HomeActivity home) {
        // Ten posts by user 2, each with tag 7 and a different day, so together with the two
        // seeded posts there are twelve.
        for (int i = 10; i < 20; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("user_id", 2);
            p.addProperty("description", "Help wanted at the depot in week " + i);
            p.addProperty("language", "en");
            p.addProperty("status", "1");
            p.add("tag_ids", JsonParser.parseString("[7]"));
            p.addProperty("created_at", "2024-02-" + i + " 09:00:00");
            backend.db.insert("post", p);
        }
        home.menuItemClick(11);
        advance(100);
        return feed(home);
    }

    @Test
    public void aFailedPageLoadsOnTheNextScrollAndAFailedRefreshStopsItsSpinner() throws Exception {
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = openWithDepotPosts(home);
        // Twelve posts fill one page of ten and leave two for the page that first fails and is
        // then loaded again.
        failedPageLoadsOnTheNextScroll(home, rv, 12);
        failedRefreshStopsItsSpinner(home);
    }

    @Test
    public void aSearchOrAShareReloadsTheListWhileItIsScrolled() throws Exception {
        HomeActivity home = startHome(ANNA);
        RecyclerView rv = openWithDepotPosts(home);
        // Waiting for the first row makes sure the list is laid out before the search starts.
        row(rv, 0);
        MenuItem search = home.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("depot", true);
        rv.scrollBy(0, 3000); // before the reply
        // The search reply must replace the scrolled list with a first page of ten, led by the
        // seeded post.
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && text(row(rv, 0), R.id.descTv).startsWith("Looking for two colleagues"));
        row(rv, 0).findViewById(R.id.shareImg).performClick();
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.descEdt)).setText("Anyone?");
        // Sharing with a caption opens a second dialog, whose positive button confirms the share.
        d.findViewById(R.id.shareText).performClick();
        settle();
        waitFor(() -> dialog() != d);
        dialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the tap
        rv.scrollBy(0, 3000); // before the reply
        // The reload after sharing must again give a first page of ten, now with the new share on
        // top showing its caption.
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && "Anyone?".equals(text(row(rv, 0), R.id.shareuserDescTv)));
    }
}
