package com.peldanix.fragments.navigationSection;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.HomeFeedDetailFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The open resourcing feed from the side menu. */
public class OpenResourcingTest extends FeedBaseTest {

    @Test
    public void listsItsTaggedPostsSearchesLikesAndOpensThem() throws Exception {
        HomeActivity home = startHome(ANNA);
        home.menuItemClick(11);
        advance(100);
        assertTrue(screen(home) instanceof OpenResourcingFragment);
        RecyclerView rv = feed(home);
        assertEquals(2, rv.getAdapter().getItemCount());
        MenuItem search = home.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("inventory", true);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertTrue(text(row(rv, 0), R.id.descTv).startsWith("Looking for two colleagues"));
        search.collapseActionView();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 0).findViewById(R.id.heartIv).performClick();
        waitFor(() -> "1".equals(text(row(rv, 0), R.id.likeCountTv)));
        assertTrue(backend.db.rows("like").stream().anyMatch(l -> l.get("post_id").getAsInt() == 9 && l.get("user_id").getAsInt() == 1));
        row(rv, 0).findViewById(R.id.mainLinear).performClick();
        advance(100);
        assertTrue(screen(home) instanceof HomeFeedDetailFragment);
        settle();
    }
}
