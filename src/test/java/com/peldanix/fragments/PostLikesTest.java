/*
 * Opens the likers screen from a feed row's like count twice: once for a post with no likes, to
 * see the empty state, and once for a post with two likers, whose row opens a profile.
 */
package com.peldanix.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Who liked a post, opened from the feed's like count. */
public class PostLikesTest extends PostingTest {

    View openLikes(HomeActivity home, int feedRow) {
        // The feed must have rows before row() can lay one out; the returned view belongs to the
        // likes screen, whose list may still be loading.
        RecyclerView feed = screen(home).getView().findViewById(R.id.homeFeedRv);
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        row(feed, feedRow).findViewById(R.id.likeCountTv).performClick();
        advance(100);
        return screen(home).getView();
    }

    @Test
    public void likersListedEachOpeningTheirProfile() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View none = openLikes(home, 0);
        waitFor(() -> none.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.no_likes), text(none, R.id.emptyTv));
        // Back to the feed, then settle, before the second openLikes reads screen(home) again.
        home.onBackPressed();
        advance(100);
        settle();
        RecyclerView rv = openLikes(home, 7).findViewById(R.id.postLikesRv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals("Anna Berger", text(row(rv, 0), R.id.userNameTv));
        assertEquals("David Osei", text(row(rv, 1), R.id.userNameTv));
        row(rv, 1).performClick();
        waitFor(() -> screen(home) instanceof UserProfileFragment);
        // The profile receives the liker as a serialized user_data argument; row 1, David Osei,
        // carries profile id 4.
        assertEquals(4, (int) ((UserDataResponse.Data) screen(home).getArguments().getSerializable("user_data")).profile.id);
        settle();
    }
}
