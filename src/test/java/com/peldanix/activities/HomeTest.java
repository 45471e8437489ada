/*
 * Tests the home shell end to end through the real HomeActivity. One group walks every menu
 * position and checks that each opens the expected fragment, or that a link entry starts a browser
 * intent and leaves the current screen alone. Another confirms logout, then shows that a fresh
 * splash goes to login. A third feeds notification intents to onNewIntent and checks the arguments
 * of the screen each one opens, and that a 406 for a group the user left shows the app's dialog.
 */
package com.peldanix.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.peldanix.AppTest;
import com.peldanix.PojoResponse.GetPostDeatilResponse;
import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.common.Constants;
import com.peldanix.fragments.ChatFragment;
import com.peldanix.fragments.HomeFeedDetailFragment;
import com.peldanix.fragments.JoinedGroupDetailFragment;
import com.peldanix.fragments.PendingFriendRequestsFragment;
import com.peldanix.fragments.RequestOrCancelGroupRequestFragment;
import com.peldanix.fragments.UserProfileFragment;
import com.peldanix.fragments.loginSection.LoginFragment;
import com.peldanix.fragments.navigationSection.CalendarFragment;
import com.peldanix.fragments.navigationSection.CompanysWebsitesFragment;
import com.peldanix.fragments.navigationSection.GroupsFragment;
import com.peldanix.fragments.navigationSection.HomeFeedFragment;
import com.peldanix.fragments.navigationSection.MessagesFragment;
import com.peldanix.fragments.navigationSection.MyContactsFragment;
import com.peldanix.fragments.navigationSection.MyLibraryFragment;
import com.peldanix.fragments.navigationSection.MyProfileFragment;
import com.peldanix.fragments.navigationSection.NotificationsFragment;
import com.peldanix.fragments.navigationSection.OpenResourcingFragment;
import com.peldanix.fragments.navigationSection.PeopleYouMayKnowFragment;
import com.peldanix.fragments.navigationSection.SettingsFragment;
import com.peldanix.fragments.navigationSection.ViewCardFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home shell: menu header and entries, browser links, logout and notification targets. */
public class HomeTest extends AppTest {

    private HomeActivity home() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        // Clears the intents queued during startup, so nextStarted sees only the ones the test
        // causes.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private Intent nextStarted(HomeActivity home) {
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // Polls because the browser intent may be started only after a reply arrives.
        waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void menuHeaderAndEntriesOpenTheirScreensAndLinks() throws Exception {
        HomeActivity home = home();
        // The designation in the menu header comes from the seeded profile of the logged-in user.
        assertEquals("Store Manager", text(home.getWindow().getDecorView(), R.id.myDesignationTv));
        ImageView photo = home.findViewById(R.id.profileImageUser);
        // The photo loads asynchronously. The wait ends once the placeholder resource is replaced.
        waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.user_empty_img);

        // Array indexes match menu positions. The null slots, 8 and 10, are entries that open a
        // browser instead of a fragment.
        Class<?>[] screens = {HomeFeedFragment.class, MyProfileFragment.class, ViewCardFragment.class, MessagesFragment.class,
                GroupsFragment.class, CalendarFragment.class, MyContactsFragment.class, PeopleYouMayKnowFragment.class, null,
                MyLibraryFragment.class, null, OpenResourcingFragment.class, CompanysWebsitesFragment.class,
                NotificationsFragment.class, SettingsFragment.class};
        for (int position = 0; position < screens.length; position++) {
            if (screens[position] == null) continue;
            home.menuItemClick(position);
            // Each screen may start requests, so the test waits for their loaders before checking
            // the class.
            settle();
            assertEquals(screens[position], screen(home).getClass());
        }

        // The links leave the screen shown (here one opened from settings) as it is.
        screen(home).getView().findViewById(R.id.contactUsTv).performClick();
        settle();
        Fragment shown = screen(home);
        // Position 8 opens a page relative to the backend's base URL.
        home.menuItemClick(8);
        Intent link = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(backend.baseUrl() + "e-learning", link.getDataString());
        // assertSame, not just the same class: the link entry must not replace the fragment
        // object.
        assertSame(shown, screen(home));
        home.menuItemClick(10);
        // Position 10 opens a fixed address from Constants rather than one based on the backend.
        assertEquals(Constants.HR_LEARNING, nextStarted(home).getDataString());
        settle();
        assertSame(shown, screen(home));
    }

    @Test
    public void confirmedLogoutAsksToLogInAgain() throws Exception {
        HomeActivity home = home();
        // Position 15 is logout, which first asks for confirmation.
        home.menuItemClick(15);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout clears the login state and finishes HomeActivity. The test waits for that before
        // following the started activity.
        waitFor(home::isFinishing);
        LanguageAndLoginActivity login = follow(home, LanguageAndLoginActivity.class);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fl_languageAndLogin) instanceof LoginFragment);
        // The flag the splash checks is now false.
        assertFalse(Constants.getBoolean(context, "login_bool"));

        // With the flag cleared, a fresh splash routes to the login screen instead of home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(4000);
        follow(splash, LanguageAndLoginActivity.class);
        settle();
    }

    /** Hands the notification to the home screen and returns the Bundle of the screen it opens. */
    private Bundle open(HomeActivity home, String type, int id, String wish, Class<?> expected) {
        // Remembered so the wait below holds until a new fragment replaces it, not just until any
        // fragment of the right class is shown.
        Fragment before = screen(home);
        // Extras as a notification supplies them: a type, the id of the target row and the
        // sender's name.
        Intent intent = new Intent().putExtra("type", type).putExtra("table_id", id).putExtra("sender_name", "Ben Kovac");
        if (wish != null) intent.putExtra("wish_text", wish);
        // Called directly, so the intent goes straight to HomeActivity's routing.
        home.onNewIntent(intent);
        waitFor(() -> screen(home) != before && expected.isInstance(screen(home)));
        settle();
        // A fragment without arguments yields an empty Bundle. A false getBoolean check therefore
        // passes for missing arguments too.
        Bundle bundle = screen(home).getArguments();
        return bundle == null ? new Bundle() : bundle;
    }

    @Test
    public void notificationsOpenTheirTargets() throws Exception {
        HomeActivity home = home();
        // A direct chat gets its mode, the other user's id and the sender name as arguments.
        Bundle chat = open(home, "add_chat", 2, null, ChatFragment.class);
        assertEquals("one_to_one_chat", chat.getString("from"));
        assertEquals(2, chat.getInt("userId"));
        assertEquals("Ben Kovac", chat.getString("userName"));
        // The birthday case carries wish_text through to the chat as its wishText argument.
        assertEquals("Happy birthday!", open(home, "friend_birthday", 3, "Happy birthday!", ChatFragment.class).getString("wishText"));
        Bundle group = open(home, "add_group_chat", 1, null, ChatFragment.class);
        assertEquals("group_chat", group.getString("from"));
        assertEquals(1, group.getInt("group_id"));
        // "PG" opens a private group chat whose name is looked up from the server.
        Bundle privateGroup = open(home, "PG", 6, null, ChatFragment.class);
        assertEquals("private_group_chat", privateGroup.getString("from"));
        assertEquals("Lunch Crew", privateGroup.getString("name"));

        Bundle post = open(home, "new_comment", 2, null, HomeFeedDetailFragment.class);
        // Comment notifications fetch the post first and pass the parsed details in postData.
        assertEquals(2, (int) ((GetPostDeatilResponse.Data) post.getSerializable("postData")).id);
        // A friend request ignores the id and opens the list of pending requests.
        open(home, "friend_request", 0, null, PendingFriendRequestsFragment.class);
        Bundle profile = open(home, "friend_request_accepted", 3, null, UserProfileFragment.class);
        // The accepted friend's profile is fetched and passed as the user_data argument.
        assertEquals("Clara Jensen", ((UserDataResponse.Data) profile.getSerializable("user_data")).profile.name);
        assertEquals("already_joined", open(home, "group_join_request", 1, null, JoinedGroupDetailFragment.class).getString("from"));
        assertEquals("notification", open(home, "group_left", 5, null, RequestOrCancelGroupRequestFragment.class).getString("from"));
        assertEquals("2024-03-20 09:30", open(home, "add_event", 0, "2024-03-20 09:30", CalendarFragment.class).getString("eventDate"));
        // The two notification types open the same screen and differ only in the isBday flag.
        assertTrue(open(home, "happy_birthday", 0, null, NotificationsFragment.class).getBoolean("isBday"));
        assertFalse(open(home, "admin_notification", 0, null, NotificationsFragment.class).getBoolean("isBday"));

        // A group the user is not in: the server's 406 shows the app's dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // No sender_name here: group chats are routed by table_id alone.
        home.onNewIntent(new Intent().putExtra("type", "add_group_chat").putExtra("table_id", 5));
        // Waits for an AppCompat dialog newer than the one recorded before, so an earlier dialog
        // cannot satisfy the check.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.no_longer_member), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
