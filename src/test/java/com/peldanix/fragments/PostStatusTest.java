/*
 * Posts a status from the feed's + button and checks the result in the feed and in the backend's
 * tables. openPostStatus reaches the post screen once tag suggestions are loaded. pickTag chooses
 * tags from the field's drop-down. PostingTest's helpers add photos, videos and documents through
 * the app's list dialogs and pickers. Each accepted post is awaited by the feed coming back with
 * 10 rows. The backend then holds it as post 13, and its attachments start at id 6.
 */
package com.peldanix.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.HomeFeedFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Posting a status from the feed's + button. */
public class PostStatusTest extends PostingTest {

    /** Opens the post screen from the feed and waits for its tag suggestions. */
    View openPostStatus(HomeActivity home) {
        waitFor(() -> feed(home).getAdapter().getItemCount() > 0);
        screen(home).getView().findViewById(R.id.postStatusFab).performClick();
        advance(100);
        View v = screen(home).getView();
        AutoCompleteTextView tags = v.findViewById(R.id.searchTagsEdt);
        // The tap sits inside the wait condition, so it is retried on every poll until the field
        // has an adapter, which later drop-downs read.
        waitFor(() -> { tags.performClick(); return tags.getAdapter() != null; });
        return v;
    }

    RecyclerView feed(HomeActivity home) {
        return screen(home).getView().findViewById(R.id.homeFeedRv);
    }

    /** Types text into the tag field (empty: just taps it) and taps the suggestion at a position. */
    static void pickTag(AutoCompleteTextView tags, String typed, int position) {
        // An empty text only taps the field, so position counts among what the tap offers; typed
        // text is set and position counts among the matching suggestions.
        if (typed.isEmpty()) tags.performClick(); else tags.setText(typed);
        tags.showDropDown();
        // The drop-down is AutoCompleteTextView's private mPopup field, read by reflection to
        // reach its ListView; performItemClick needs a row view, built here from the adapter.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(tags, "mPopup")).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void postWithTagsAndImageLeadsTheFeed() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = openPostStatus(home);
        ((TextView) v.findViewById(R.id.postDescEdt)).setText("New tills arrive next week");
        AutoCompleteTextView tags = v.findViewById(R.id.searchTagsEdt);
        // Position 3 with no text, position 1 for "tech" and position 0 for "tills" become tag_ids
        // 5, 4 and 10, in picking order; "tills" is stored as a new tag 10.
        pickTag(tags, "", 3);
        pickTag(tags, "tech", 1);
        pickTag(tags, "tills", 0);
        v.findViewById(R.id.uploadedPostIv).performClick();
        // Item 0 of the first dialog opens a second list, whose item 1 starts the picker answered
        // next.
        pickInDialog(home, 0);
        pickInDialog(home, 1);
        pickerReturns(home, deviceFile("till.png", png()));
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.selectedMediaRv)).getAdapter().getItemCount());
        v.findViewById(R.id.submitPostBtn).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedFragment && feed(home).getAdapter().getItemCount() == 10);
        View first = row(feed(home), 0);
        assertEquals("New tills arrive next week", text(first, R.id.descTv));
        assertEquals(1, ((RecyclerView) first.findViewById(R.id.postImageRv)).getAdapter().getItemCount());
        // Post 13 follows the twelve posts the backend starts with, which the last test counts.
        assertEquals("[5,4,10]", backend.db.find("post", 13).get("tag_ids").toString());
        assertEquals("tills", backend.db.find("tag", 10).get("name").getAsString());
    }

    @Test
    public void postWithVideoAndDocumentsShowsThemAll() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = openPostStatus(home);
        ((TextView) v.findViewById(R.id.postDescEdt)).setText("Training clip and handouts");
        // One tag, so the submit passes the tag check the last test shows failing.
        pickTag((AutoCompleteTextView) v.findViewById(R.id.searchTagsEdt), "", 1);
        RecyclerView strip = v.findViewById(R.id.selectedMediaRv);
        // The strip must then hold one item, so the cancelled first pick leaves nothing behind.
        addVideoAfterACancelledPick(home, v);
        waitFor(() -> strip.getAdapter().getItemCount() == 1);
        addDocuments(home, v, "contract.pdf", "checklist.pdf");
        assertEquals(3, strip.getAdapter().getItemCount());
        v.findViewById(R.id.submitPostBtn).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedFragment && feed(home).getAdapter().getItemCount() == 10);
        assertEquals(3, ((RecyclerView) row(feed(home), 0).findViewById(R.id.postImageRv)).getAdapter().getItemCount());
        // Attachments 6 to 8 are the video and then the two documents, in picking order.
        assertTrue(backend.db.find("attachment", 6).get("file").getAsString().endsWith("Compressed.mp4"));
        String contract = backend.db.find("attachment", 7).get("file").getAsString();
        assertTrue(contract.endsWith("_contract.pdf"));
        // The stored contract file is fetched back by its URL and must equal the bytes
        // addDocuments wrote.
        assertEquals("%PDF-1.4 contract.pdf", new String(new URL(contract).openStream().readAllBytes()));
        assertTrue(backend.db.find("attachment", 8).get("file").getAsString().endsWith("_checklist.pdf"));
        for (int id = 6; id <= 8; id++) // a frame of the video, the documents' icons
            assertTrue(backend.db.find("attachment", id).get("thumbnail").getAsString().endsWith(".jpg"));
    }

    @Test
    public void cameraPhotoIsSentTurnedUpright() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = openPostStatus(home);
        ((TextView) v.findViewById(R.id.postDescEdt)).setText("Shelf before opening");
        pickTag((AutoCompleteTextView) v.findViewById(R.id.searchTagsEdt), "", 1);
        addCameraPhoto(home, v);
        v.findViewById(R.id.submitPostBtn).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedFragment && feed(home).getAdapter().getItemCount() == 10);
        // Attachment 6 is the camera photo, checked to arrive 2 wide and 4 high.
        assertSentUpright(6);
    }

    @Test
    public void postThatFailedIsSentAgainWithTheTagsLeft() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = openPostStatus(home);
        ((TextView) v.findViewById(R.id.postDescEdt)).setText("Team lunch on Friday");
        AutoCompleteTextView tags = v.findViewById(R.id.searchTagsEdt);
        pickTag(tags, "", 3);
        pickTag(tags, "tech", 1);
        // offline runs the tap with the network off; the button is enabled again afterwards, so
        // the screen can be submitted a second time.
        offline(home, () -> v.findViewById(R.id.submitPostBtn).performClick());
        assertTrue(v.findViewById(R.id.submitPostBtn).isEnabled());
        ((ViewGroup) v.findViewById(R.id.flexbox_drawable)).getChildAt(1).performClick();
        // Before this resend, the tap on chip 1 dropped the second tag picked, tag 4 from "tech",
        // so only tag 5 goes.
        v.findViewById(R.id.submitPostBtn).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedFragment && feed(home).getAdapter().getItemCount() == 10);
        assertEquals("Team lunch on Friday", text(row(feed(home), 0), R.id.descTv));
        assertEquals("[5]", backend.db.find("post", 13).get("tag_ids").toString());
    }

    @Test
    public void postWithoutTextOrTagIsRefused() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = openPostStatus(home);
        v.findViewById(R.id.submitPostBtn).performClick();
        assertEquals(home.getString(R.string.please_enter_post_desc), snackbar(home));
        // 3000 ms lets the first snackbar go, so the next read gets the new message.
        advance(3000);
        ((TextView) v.findViewById(R.id.postDescEdt)).setText("Hello");
        AutoCompleteTextView tags = v.findViewById(R.id.searchTagsEdt);
        pickTag(tags, "hr", 0);
        ViewGroup chips = v.findViewById(R.id.flexbox_drawable);
        // Tapping the only chip removes the tag just picked, leaving text but no tag.
        chips.getChildAt(0).performClick();
        v.findViewById(R.id.submitPostBtn).performClick();
        assertEquals(home.getString(R.string.please_select_tag_for_post), snackbar(home));
        advance(1000);
        // Still twelve posts, so neither refused submit reached the backend.
        assertEquals(12, backend.db.table("post").size());
    }
}
