package com.peldanix.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** Posting a status from the feed's + button. */
public class PostStatusTest extends PostingTest {

    /** Opens the post screen from the feed and waits for its tag suggestions. */
    View openPostStatus(HomeActivity home) {
        RecyclerView feed = screen(home).getView().findViewById(R.id.homeFeedRv);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        screen(home).getView().findViewById(R.id.postStatusFab).performClick();
        advance(100);
        View v = screen(home).getView();
        AutoCompleteTextView tags = v.findViewById(R.id.searchTagsEdt);
        waitFor(() -> { tags.performClick(); return tags.getAdapter() != null; });
        return v;
    }

    /** Types text into the tag field (empty: just taps it) and taps the suggestion at a position. */
    static void pickTag(AutoCompleteTextView tags, String typed, int position) {
        if (typed.isEmpty()) tags.performClick(); else tags.setText(typed);
        tags.showDropDown();
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(tags, "mPopup")).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void postWithTagsAndImageLeadsTheFeed() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = openPostStatus(home);
        ((TextView) v.findViewById(R.id.postDescEdt)).setText("New tills arrive next week");
        AutoCompleteTextView tags = v.findViewById(R.id.searchTagsEdt);
        pickTag(tags, "", 2);
        pickTag(tags, "tech", 1);
        pickTag(tags, "tills", 0);
        v.findViewById(R.id.uploadedPostIv).performClick();
        pickInDialog(0);
        pickInDialog(1);
        pickerReturns(home, deviceFile("till.png", png()));
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.selectedMediaRv)).getAdapter().getItemCount());
        v.findViewById(R.id.submitPostBtn).performClick();
        RecyclerView feed = home.findViewById(R.id.homeFeedRv);
        waitFor(() -> screen(home) instanceof com.peldanix.fragments.navigationSection.HomeFeedFragment && feed.getAdapter().getItemCount() > 0);
        View first = row(feed, 0);
        assertEquals("New tills arrive next week", text(first, R.id.descTv));
        assertEquals(1, ((RecyclerView) first.findViewById(R.id.postImageRv)).getAdapter().getItemCount());
        JsonObject post = backend.db.find("post", 13);
        System.out.println("POST " + post + " " + backend.db.table("tag"));
    }
}
