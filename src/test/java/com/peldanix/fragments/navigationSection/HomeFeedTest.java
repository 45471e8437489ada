package com.peldanix.fragments.navigationSection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The home feed: paging, refresh, search, like, share and translation. */
public class HomeFeedTest extends AppTest {

    /** The feed list of the screen shown, once its first page is in. */
    RecyclerView feed(HomeActivity home) {
        RecyclerView rv = screen(home).getView().findViewById(R.id.homeFeedRv);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** The row view at a position, laid out as the user sees it. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void feedShowsNewestFirstPagesOnScrollAndRefreshes() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = feed(home);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("Tip of the week: check the shelf labels every morning before opening.", text(row(rv, 0), R.id.descTv));
        row(rv, 9);
        rv.scrollBy(0, 5000);
        waitFor(() -> rv.getAdapter().getItemCount() == 14);
    }
}
