/*
 * Helpers shared by the feed screen tests. feed and pull look up views on whatever screen is
 * shown, so they follow navigation, and row forces a 1080 by 1920 layout so the holder at a
 * position exists. The two failure helpers run part of a flow under offline and then repeat it
 * online. tapLink works out where a URL span begins in the laid-out text and sends a down and an
 * up there, so the span's click handling runs as it does for a touch.
 */
package com.peldanix.fragments.navigationSection;

import android.app.Dialog;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the feed tests share: the shown list, its rows, a pull to refresh, a dropped network, dialogs and link taps. */
public abstract class FeedBaseTest extends AppTest {
    protected static final String ANNA = "user1@peldanix.test";

    /** The post list of the screen shown, once its first page is in. */
    protected RecyclerView feed(HomeActivity home) {
        RecyclerView rv = screen(home).getView().findViewById(R.id.homeFeedRv);
        // The wait ends once the adapter holds any row, so callers get a list whose first page has
        // arrived.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** The row at a position, laid out as the user sees it. */
    protected static View row(RecyclerView rv, int position) {
        // scrollToPosition only records the target; the measure and layout that follow apply it,
        // and without them the holder lookup returns null.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list of the screen shown down to refresh it. */
    protected void pull(HomeActivity home) {
        SwipeRefreshLayout swipe = screen(home).getView().findViewById(R.id.swipeToRefreshLay);
        // A pull shows the spinner and calls this listener once the library's spinner animation ends, which Robolectric doesn't draw
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        // setRefreshing(true) comes first so the listener runs in the state a real pull leaves.
        swipe.setRefreshing(true);
        listener.onRefresh();
    }

    /** A page that fails loads on the next scroll: the list then holds {@code all} posts. */
    protected void failedPageLoadsOnTheNextScroll(HomeActivity home, RecyclerView rv, int all) {
        offline(home, () -> {
            // row 9 shows the last of the first ten, and the 5000 px scroll reaches the end,
            // asking for a next page that fails offline.
            row(rv, 9);
            rv.scrollBy(0, 5000);
        });
        // Going back to the top and down again gives a fresh arrival at the end once online, which
        // asks for the failed page again.
        row(rv, 0);
        row(rv, 9);
        rv.scrollBy(0, 5000);
        waitFor(() -> rv.getAdapter().getItemCount() == all);
    }

    /** A refresh that fails stops its spinner. */
    protected void failedRefreshStopsItsSpinner(HomeActivity home) {
        offline(home, () -> {
            pull(home);
            SwipeRefreshLayout swipe = screen(home).getView().findViewById(R.id.swipeToRefreshLay);
            // The wait runs inside offline, so the refresh that stops is the one that failed.
            waitFor(() -> !swipe.isRefreshing());
        });
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the link to the url in a text as a finger does. */
    protected static void tapLink(TextView tv, String url) {
        Spanned s = (Spanned) tv.getText();
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            // Spans for other URLs are skipped, and a URL that has several spans gets a tap on
            // each one.
            if (!span.getURL().equals(url)) continue;
            Layout l = tv.getLayout();
            int line = l.getLineForOffset(s.getSpanStart(span)), x = 0;
            while (l.getOffsetForHorizontal(line, x) <= s.getSpanStart(span)) x++;
            // Layout coordinates leave out padding, so the padding is added to get view
            // coordinates, and y is one pixel below the top of the line.
            x += tv.getTotalPaddingLeft();
            float y = tv.getTotalPaddingTop() + l.getLineTop(line) + 1;
            // A down at time 0 and an up at 10 ms at the same point form a short tap.
            tv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            tv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
