/*
 * Tests the comments screen of a post: showing a comment's files, attaching an image and a
 * document to a new comment, refusing a blank comment, and deleting one's own comment from the
 * long-press selection bar, including when the bar is closed before the server replies.
 * openComments taps the comment count of a feed row and waits until the list holds the expected
 * number of comments. selectFirstAndDelete long-presses using real touch events and reads the
 * fragment's actionMode field. find walks a view tree depth-first and returns the first view of
 * the requested class.
 */
package com.peldanix.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments of a post, opened from the feed's comment count. */
public class PostCommentsTest extends PostingTest {

    /** Opens the comments of the feed row at a position and waits for that many comments. */
    RecyclerView openComments(HomeActivity home, int feedRow, int count) {
        RecyclerView feed = screen(home).getView().findViewById(R.id.homeFeedRv);
        // The feed loads asynchronously, so rows are only used once there is at least one.
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        row(feed, feedRow).findViewById(R.id.commentCountTv1).performClick();
        advance(100);
        RecyclerView rv = screen(home).getView().findViewById(R.id.postCommentsRv);
        // Both the adapter being attached and the exact count are polled, because the list is
        // empty until the comments arrive.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    @Test
    public void commentWithFilesShowsAndItsFilesAndAuthorOpen() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        // Feed row 8 holds a post whose single comment has files attached.
        RecyclerView rv = openComments(home, 8, 1);
        View v = screen(home).getView();
        RecyclerView files = row(rv, 0).findViewById(R.id.commentMediaRv);
        row(files, 1).performClick();
        // Tapping the second file starts an activity whose "file" extra ends with that file's
        // path.
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("file").endsWith("/files/post3.png"));
        deviceFile("poster.png", png());
        v.findViewById(R.id.attachImagesIv).performClick();
        // Choice 0 of the attach dialog opens an image grid, where cell 0 is the poster.png placed
        // just before.
        pickInDialog(home, 0);
        android.widget.GridView cells = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.GridView.class);
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 1);
        File doc = new File(Environment.getExternalStorageDirectory(), "minutes.pdf");
        // Only a PDF header is written, which is enough for the file to exist under the name the
        // picker lists.
        try (FileOutputStream out = new FileOutputStream(doc)) { out.write("%PDF-1.4".getBytes()); }
        v.findViewById(R.id.attachImagesIv).performClick();
        pickInDialog(home, 1);
        // Choice 1 opens a file list, where the row is chosen by matching its name rather than by
        // its position.
        android.widget.ListView l = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < l.getCount(); i++)
            if (l.getItemAtPosition(i).toString().equals("minutes.pdf")) l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        // Both picks, one image and one document, wait in the selection strip.
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.selectedCommentsMediaRv)).getAdapter().getItemCount());
        ((TextView) v.findViewById(R.id.commentToSendEdt)).setText("Signed, see attached ");
        // The typed text ends with a space, and the saved comment shows it trimmed.
        v.findViewById(R.id.laySendComment).performClick();
        // The new comment becomes row 1 with both files, the selection strip is cleared, and
        // comment 9 on the backend stores two files.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Signed, see attached", text(row(rv, 1), R.id.commentTv));
        assertEquals(2, ((RecyclerView) row(rv, 1).findViewById(R.id.commentMediaRv)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) v.findViewById(R.id.selectedCommentsMediaRv)).getAdapter().getItemCount());
        assertEquals(2, backend.db.find("comment", 9).getAsJsonArray("file").size());
        // Tapping the author of the first comment opens the profile of user 2.
        row(rv, 0).findViewById(R.id.userNameTv).performClick();
        advance(100);
        assertTrue(screen(home) instanceof UserProfileFragment);
        assertEquals(2, screen(home).getArguments().getInt("userId"));
        settle();
    }

    @Test
    public void emptyCommentIsRefusedAndOwnCommentDeletedBySelection() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = openComments(home, 7, 1);
        View v = screen(home).getView();
        ((TextView) v.findViewById(R.id.commentToSendEdt)).setText("  ");
        // Text made only of spaces is refused with a snackbar and nothing is sent.
        v.findViewById(R.id.laySendComment).performClick();
        assertEquals(home.getString(R.string.please_enter_your_comment), snackbar(home));
        ActionMode mode = selectFirstAndDelete(home, rv);
        // The selection bar's title starts with the number of selected comments.
        assertEquals("1 " + home.getString(R.string.message_selected), mode.getTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete is confirmed the list is empty, emptyView shows, and comment 8 is gone
        // from the backend.
        waitFor(() -> v.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(null, backend.db.find("comment", 8));
    }

    @Test
    public void deletedCommentGoesWhenTheBarIsClosedBeforeTheReply() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = openComments(home, 7, 1);
        ActionMode mode = selectFirstAndDelete(home, rv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mode.finish(); // back, while the delete is on its way
        // The deleted comment must still leave the list even though the bar was closed first.
        waitFor(() -> screen(home).getView().findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /** Long-presses the first comment and taps delete in the selection bar; returns the bar. */
    private ActionMode selectFirstAndDelete(HomeActivity home, RecyclerView rv) {
        View row = row(rv, 0);
        long t = SystemClock.uptimeMillis();
        // The touch lands 10 px below the row's top, so it falls inside the first row.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, row.getTop() + 10, 0));
        // The 1000 ms between down and up is long enough to count as a long press, which opens the
        // selection bar.
        advance(1000);
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, row.getTop() + 10, 0));
        // actionMode is a private field of the fragment, so it is read by reflection.
        ActionMode mode = ReflectionHelpers.getField(screen(home), "actionMode");
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        advance(100);
        return mode;
    }

    static <T extends View> T find(View v, Class<T> type) {
        // v itself is checked first, then its children in order, so the shallowest match on the
        // leftmost branch wins; null comes back when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
