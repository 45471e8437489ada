/*
 * Opens the notifications list for the first seeded user and taps each row, checking which screen
 * or dialog each kind of notification opens and what arguments it carries. tap() clicks a row,
 * waits for the target, keeps the target's arguments and pops back, so every later tap starts from
 * the list again. A last test opens the list through the activity's notification handling instead
 * of the menu.
 */
package com.peldanix.fragments.navigationSection;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.PojoResponse.GetPostDeatilResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.BirthdayDialogFragment;
import com.peldanix.fragments.ChatFragment;
import com.peldanix.fragments.HomeFeedDetailFragment;
import com.peldanix.fragments.JoinedGroupDetailFragment;
import com.peldanix.fragments.PendingFriendRequestsFragment;
import com.peldanix.fragments.UserProfileFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu entry 13: the notifications list, and where a tap on each kind of notification leads. */
public class NotificationsTest extends AppTest {

    private RecyclerView list(HomeActivity home) {
        return screen(home).getView().findViewById(R.id.notificationsRv);
    }

    private HomeActivity open() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        home.menuItemClick(13);
        advance(100);
        // Waits until the list has an adapter, which only happens after the notifications arrive.
        waitFor(() -> list(home).getAdapter() != null);
        return home;
    }

    private void click(HomeActivity home, int row) {
        // The row is scrolled into view and laid out first, because a view holder exists only for
        // a bound position.
        list(home).scrollToPosition(row);
        advance(10);
        list(home).findViewHolderForAdapterPosition(row).itemView.performClick();
        advance(10);
    }

    /** Taps a row, waits for the target screen, returns its arguments and goes back to the list. */
    private Bundle tap(HomeActivity home, int row, Class<? extends Fragment> target) {
        click(home, row);
        waitFor(() -> target.isInstance(screen(home)));
        settle();
        // The arguments are read before the pop, because afterwards screen() returns the list
        // again.
        Bundle args = screen(home).getArguments();
        home.getSupportFragmentManager().popBackStackImmediate();
        advance(10);
        return args;
    }

    @Test
    public void listShowsTheUsersNotificationsAndATapOpensThePost() throws Exception {
        HomeActivity home = open();
        // The seed has ten notifications, and the first one is a birthday.
        assertEquals(10, list(home).getAdapter().getItemCount());
        assertEquals("It is Clara Jensen's birthday today", text(list(home).findViewHolderForAdapterPosition(0).itemView, R.id.notificationTv));
        // Row 4 is a post notification, and the detail it opens carries post 1 in postData.
        Bundle post = tap(home, 4, HomeFeedDetailFragment.class);
        assertEquals(1, (int) ((GetPostDeatilResponse.Data) post.getSerializable("postData")).id);
    }

    @Test
    public void eachTypeOpensItsTarget() throws Exception {
        HomeActivity home = open();
        // The birthday row opens a chat with user 3 and fills in the wish text.
        Bundle wish = tap(home, 0, ChatFragment.class);
        assertEquals(3, wish.getInt("userId"));
        assertEquals("Happy birthday, Clara!", wish.getString("wishText"));
        assertEquals(2, tap(home, 1, ChatFragment.class).getInt("userId"));
        // Row 2 leads to the pending friend requests, row 3 to user 3's profile and row 5 to a
        // joined group's details.
        tap(home, 2, PendingFriendRequestsFragment.class);
        Bundle profile = tap(home, 3, UserProfileFragment.class);
        assertEquals(3, (int) ((UserDataResponse.Data) profile.getSerializable("user_data")).profile.id);
        assertNotNull(tap(home, 5, JoinedGroupDetailFragment.class).getSerializable("group_details"));
        // Row 7 opens the chat of group 1 in group mode.
        Bundle group = tap(home, 7, ChatFragment.class);
        assertEquals("group_chat", group.getString("from"));
        assertEquals(1, group.getInt("group_id"));

        click(home, 9); // an admin message stays
        assertTrue(screen(home) instanceof NotificationsFragment);
        // Row 8 opens a dialog fragment instead of a screen, so it is looked up among the fragment
        // manager's fragments and must have a dialog.
        click(home, 8);
        assertNotNull(((BirthdayDialogFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BirthdayDialogFragment).findFirst().get()).getDialog());
    }

    @Test
    public void openedForANotificationShowsTheBackArrow() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        // An admin notification type opens the list directly, and the toolbar's navigation icon
        // must then be the left arrow resource.
        home.notificationHandling(new Bundle(), "admin_notification");
        advance(100);
        waitFor(() -> list(home).getAdapter() != null);
        assertEquals(R.mipmap.left_arrow_grey, shadowOf(home.toolbar.getNavigationIcon()).getCreatedFromResId());
    }
}
