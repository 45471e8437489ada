/*
 * Helpers for chat tests that need real row geometry: lists are measured and laid out at an exact
 * 1080 by 6000 pixels so every row of a short list gets a bound view holder, and gestures are fed
 * to the RecyclerView as timed MotionEvent sequences. list waits for the expected row count before
 * laying out, row lays out again before looking up a holder, and swipe relies on row to find where
 * to press.
 */
package com.peldanix.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;

/** What the chat tests share: lists laid out as on a phone, rows tapped or swiped as a finger does. */
public abstract class ChatBaseTest extends AppTest {

    /** Waits until the list shows {@code count} rows and returns it laid out. */
    protected RecyclerView list(View root, int id, int count) {
        RecyclerView rv = root.findViewById(id);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // An explicit exact measure and layout binds the view holders; the 6000-pixel height lets
        // every row of these short lists fit at once, so later lookups by position succeed.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(6000, EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    /**
     * Lays out again before the lookup because rows added since the last layout have no holder
     * yet; findViewHolderForAdapterPosition then returns null and .itemView would throw
     * NullPointerException.
     */
    protected View row(RecyclerView rv, int i) {
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(6000, EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Drags row i sideways by dx pixels and lets go, drawing the list on the way as the screen would. */
    protected void swipe(RecyclerView rv, int i, float dx) {
        View row = row(rv, i);
        long t = SystemClock.uptimeMillis();
        // The press lands at x 540, the middle of the 1080-pixel width, and at the row's vertical
        // centre: a row from 200 to 400 gives y 300.
        float x = 540, y = row.getTop() + row.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart spread the drag evenly: with dx 400 each step adds 40 pixels,
        // reaching x 940 at 200 ms.
        for (int s = 1; s <= 10; s++)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 20, MotionEvent.ACTION_MOVE, x + dx * s / 10, y, 0));
        // Draws once while the finger is still down, so any handling of the drag done while
        // drawing runs before the release, as on a real screen.
        rv.draw(new Canvas(Bitmap.createBitmap(1080, 6000, Bitmap.Config.ARGB_8888)));
        // The release comes 20 ms after the last move, at the drag's final x.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
        advance(2000);
    }

    protected ChatFragment openedChat(HomeActivity home) {
        // Both conditions are needed because a fragment can already be current before its view has
        // been created.
        waitFor(() -> screen(home) instanceof ChatFragment && screen(home).getView() != null);
        return (ChatFragment) screen(home);
    }

    protected String title(HomeActivity home) {
        return text(home.toolbar, R.id.toolbarTitle);
    }
}
