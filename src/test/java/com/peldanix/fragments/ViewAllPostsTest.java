package com.peldanix.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.backend.Reply;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** All posts of a user, opened from the profile's "view all". */
public class ViewAllPostsTest extends PostingTest {

    @Test
    public void gridPagesAndATapOpensThePost() throws Exception {
        for (int i = 1; i <= 11; i++)
            backend.db.insert("post", Reply.json("user_id", 1, "description", "Note " + i, "language", "en", "status", "1",
                    "created_at", "2024-04-" + (10 + i) + " 09:00:00", "updated_at", "2024-04-01 09:00:00"));
        HomeActivity home = startHome("user1@peldanix.test");
        home.menuItemClick(1);
        advance(100);
        View profile = screen(home).getView();
        waitFor(() -> profile.findViewById(R.id.viewAllPostsTv).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.viewAllPostsTv).performClick();
        waitFor(() -> screen(home) instanceof ViewAllPostsFragment);
        RecyclerView grid = screen(home).getView().findViewById(R.id.viewAllPostsRv);
        row(grid, 9);
        waitFor(() -> grid.getAdapter().getItemCount() == 13);
        row(grid, 12).performClick();
        waitFor(() -> screen(home) instanceof HomeFeedDetailFragment && screen(home).getView() != null);
        assertEquals("Store 11 reached its monthly sales target a week early. Great teamwork!", text(screen(home).getView(), R.id.feedDescTv));
    }
}
