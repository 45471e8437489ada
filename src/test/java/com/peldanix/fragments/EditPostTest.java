/*
 * Edits the signed-in user's own post from its detail screen and checks the detail, the feed and
 * the backend rows after saving. Each test reaches the edit form through the post's detail
 * toolbar; screen(home) then returns the form, while the detail view kept from before is checked
 * again once saving has brought it back. Media are added or removed through the selected-media
 * strip using the PostingTest pickers, and the post is saved with the submit button. Post 7 and
 * its attachment rows in backend.db show what was sent.
 */
package com.peldanix.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing one's own post from its detail screen. */
public class EditPostTest extends PostingTest {

    /** Opens my post with two photos (feed row 6) and taps edit in its detail screen; returns the detail screen. */
    private View openDetailAndEdit(HomeActivity home) {
        RecyclerView feed = screen(home).getView().findViewById(R.id.homeFeedRv);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        // Feed row 6 is the user's post with two photos; the tap goes to its mainLinear child,
        // which opens the detail.
        row(feed, 6).findViewById(R.id.mainLinear).performClick();
        // Lets the fragment transaction run before the new screen is read.
        advance(100);
        View detail = screen(home).getView();
        // The detail loads asynchronously; a description starting with "Photos" confirms that the
        // right post is shown.
        waitFor(() -> text(detail, R.id.feedDescTv).startsWith("Photos"));
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        advance(100);
        return detail;
    }

    @Test
    public void editedTextTagsAndMediaShowInDetailAndFeed() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View detail = openDetailAndEdit(home);
        View v = screen(home).getView();
        assertEquals("Photos from yesterday's window display workshop.", text(v, R.id.postDescEdt));
        ((TextView) v.findViewById(R.id.postDescEdt)).setText("Workshop photos, updated");
        ((ViewGroup) v.findViewById(R.id.flexbox_drawable)).getChildAt(1).performClick();
        AutoCompleteTextView tags = v.findViewById(R.id.searchTagsEdt);
        // Tags load asynchronously, so the text is set again on each poll until the field has an
        // adapter to suggest from.
        waitFor(() -> { tags.setText("new"); return tags.getAdapter() != null; });
        PostStatusTest.pickTag(tags, "new", 1);
        RecyclerView strip = v.findViewById(R.id.selectedMediaRv);
        // The strip starts with the post's two photos; removing the first leaves one.
        row(strip, 0).findViewById(R.id.deSelectUserIv).performClick();
        v.findViewById(R.id.uploadedPostIv).performClick();
        pickInDialog(home, 0);
        pickInDialog(home, 1);
        // Two dialog choices lead to the device picker, which returns shelf.png, so the strip
        // holds two.
        pickerReturns(home, deviceFile("shelf.png", png()));
        v.findViewById(R.id.uploadedPostIv).performClick();
        pickInDialog(home, 0);
        pickInDialog(home, 1);
        pickerReturns(home, deviceFile("wrong.png", png()));
        // wrong.png went in at index 2, making three, and is removed again, leaving two; the two
        // documents below bring it to four.
        row(strip, 2).findViewById(R.id.deSelectUserIv).performClick();
        addDocuments(home, v, "minutes.pdf", "agenda.pdf");
        assertEquals(4, strip.getAdapter().getItemCount());
        v.findViewById(R.id.submitPostBtn).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedDetailFragment && text(detail, R.id.feedDescTv).equals("Workshop photos, updated"));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.selectedTagsForPostRv)).getAdapter().getItemCount());
        assertEquals(4, ((ViewPager) detail.findViewById(R.id.feedIV)).getAdapter().getCount());
        // The tags are sent with the new one first and the kept one after it.
        assertEquals("[5,1]", backend.db.find("post", 7).get("tag_ids").toString());
        // The removed photo's row is gone, and shelf.png is linked to post 7 as row 6.
        assertEquals(null, backend.db.find("attachment", 4));
        assertEquals(7, backend.db.find("attachment", 6).get("post_id").getAsInt());
        assertTrue(backend.db.find("attachment", 7).get("file").getAsString().endsWith("_minutes.pdf"));
        assertTrue(backend.db.find("attachment", 8).get("file").getAsString().endsWith("_agenda.pdf"));
        assertTrue(backend.db.find("attachment", 8).get("thumbnail").getAsString().endsWith(".jpg")); // the icon
        // No row after the two documents shows that wrong.png was never uploaded.
        assertEquals(null, backend.db.find("attachment", 9));
        home.onBackPressed();
        // The feed behind the detail shows the new text once it is back on screen.
        waitFor(() -> screen(home).getView() != null && text(row(screen(home).getView().findViewById(R.id.homeFeedRv), 6), R.id.descTv)
                .equals("Workshop photos, updated"));
    }

    @Test
    public void addedVideoAndCameraPhotoSendAFrameAndTheTurnedPhoto() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        openDetailAndEdit(home);
        View v = screen(home).getView();
        RecyclerView strip = v.findViewById(R.id.selectedMediaRv);
        addVideoAfterACancelledPick(home, v);
        // The video joins the two existing photos, which makes three.
        waitFor(() -> strip.getAdapter().getItemCount() == 3);
        addCameraPhoto(home, v);
        assertEquals(4, strip.getAdapter().getItemCount());
        v.findViewById(R.id.submitPostBtn).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedDetailFragment && backend.db.find("attachment", 7) != null);
        // The video is sent with a .jpg thumbnail, a frame taken from it.
        assertTrue(backend.db.find("attachment", 6).get("thumbnail").getAsString().endsWith(".jpg"));
        // Row 7 is the camera photo, added after the video.
        assertSentUpright(7);
    }

    @Test
    public void saveRetriedAfterAFailureSendsOnlyTheTagsLeft() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        openDetailAndEdit(home);
        View v = screen(home).getView();
        // The first save is made while offline and fails, leaving the form open with its state.
        offline(home, () -> v.findViewById(R.id.submitPostBtn).performClick());
        ((ViewGroup) v.findViewById(R.id.flexbox_drawable)).getChildAt(1).performClick();
        v.findViewById(R.id.submitPostBtn).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedDetailFragment);
        // The retry sends only the tag left after the removal, not the tags of the failed attempt.
        assertEquals("[5]", backend.db.find("post", 7).get("tag_ids").toString());
    }

    @Test
    public void editFromProfileKeepsEachCommentOnce() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        // Menu item 1 opens the user's profile, which lists their two posts.
        home.menuItemClick(1);
        advance(100);
        RecyclerView posts = screen(home).getView().findViewById(R.id.myPostsRv);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 2);
        row(posts, 0).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedDetailFragment && screen(home).getView() != null);
        View detail = screen(home).getView();
        // The detail starts with three comments.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.feedCommentsRv)).getAdapter().getItemCount());
        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        advance(100);
        settle();
        ((TextView) screen(home).getView().findViewById(R.id.postDescEdt)).setText("Target reached early");
        screen(home).getView().findViewById(R.id.submitPostBtn).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedDetailFragment);
        assertEquals("Target reached early", text(detail, R.id.feedDescTv));
        // Still three after saving, so reloading the post does not add its comments a second time.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.feedCommentsRv)).getAdapter().getItemCount());
    }
}
