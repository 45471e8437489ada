/*
 * Drives the app's entry points under Robolectric: a launch with no stored login reaching the
 * language choice, a notification-style intent reaching the login when logged out, a stored login
 * landing on HomeActivity, and a push handled by MyFirebaseMessagingService whose notification
 * intent is replayed into a new SplashActivity. Each test builds its activity, moves time on with
 * advance, takes the next started activity with follow and polls with waitFor for content that
 * loads asynchronously. The last test also checks that a message for the chat already open adds no
 * notification and that going back to the feed does not reopen the push's target.
 */
package com.peldanix.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.google.firebase.messaging.RemoteMessage;
import com.peldanix.R;
import com.peldanix.firebase.MyFirebaseMessagingService;
import com.peldanix.fragments.ChatFragment;
import com.peldanix.fragments.loginSection.SelectLanguageFragment;
import com.peldanix.fragments.navigationSection.HomeFeedFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The starts of the app: from its launcher and from a notification. */
public class StartTest extends AppTest {

    /**
     * With no stored login the splash must hand over to LanguageAndLoginActivity, whose container
     * starts on SelectLanguageFragment.
     */
    @Test
    public void firstStartShowsTheServedLanguages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(4000);
        LanguageAndLoginActivity login = follow(splash, LanguageAndLoginActivity.class);
        Fragment shown = login.getSupportFragmentManager().findFragmentById(R.id.fl_languageAndLogin);
        assertTrue(shown instanceof SelectLanguageFragment);
        RecyclerView list = shown.getView().findViewById(R.id.selectLanguageRv);
        // The languages arrive asynchronously, so the test polls until the adapter exists and
        // holds exactly three rows instead of asserting as soon as the fragment appears.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void notificationTapWhileLoggedOutLeadsToTheLogin() {
        // The extras are the ones a notification tap carries, "type" and "table_id"; without a
        // stored login they must still stop at the login.
        Intent tapped = new Intent(context, SplashActivity.class).putExtra("type", "add_chat").putExtra("table_id", "2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
        advance(3000);
        follow(splash, LanguageAndLoginActivity.class);
        // isFinishing being true shows the splash ended itself when it handed over, so Back from
        // the login cannot return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedLoginOpensHomeWithMenuAndFeed() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        assertTrue(screen(home) instanceof HomeFeedFragment);
        assertEquals("Anna Berger", text(home.getWindow().getDecorView(), R.id.myNameTv));
        ListView menu = home.findViewById(R.id.menu_list);
        // The side menu's adapter holds sixteen entries for this user, so adding or removing a
        // menu entry changes this count.
        assertEquals(16, menu.getAdapter().getCount());
        RecyclerView feed = screen(home).getView().findViewById(R.id.homeFeedRv);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
    }

    @Test
    public void notificationTapOpensItsTargetOnAColdStart() throws Exception {
        storeLogin("user1@peldanix.test");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app")
                .addData("type", "friend_birthday").addData("table_id", "2").addData("sender_name", "Ben Kovac")
                .addData("wish_text", "Happy birthday, Ben!").addData("title", "Ben's birthday").build());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // get(0) takes the first notification posted; its content title must be the push's "title"
        // value.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Ben's birthday", shadowOf(shown).getContentTitle());

        // The intent saved in the notification's content PendingIntent starts a new
        // SplashActivity, reproducing a tap while the app is not running.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        advance(3000);
        HomeActivity home = follow(splash, HomeActivity.class);
        // The chat is opened only after the home screen has loaded, so every poll moves the clock
        // 100 ms before checking which fragment is shown.
        waitFor(() -> {
            advance(100);
            return screen(home) instanceof ChatFragment;
        });
        // The push's string table_id "2" reaches the chat as the integer argument userId, next to
        // the sender's name and wish text.
        Bundle chat = screen(home).getArguments();
        assertEquals(2, chat.getInt("userId"));
        assertEquals("Ben Kovac", chat.getString("userName"));
        assertEquals("Happy birthday, Ben!", chat.getString("wishText"));

        // A message in the chat now open refreshes it instead of notifying; another one notifies.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "add_chat").addData("table_id", "2").build());
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "add_chat").addData("table_id", "3").build());
        // Two notifications in total, the birthday one and the add_chat for table 3; the add_chat
        // for table 2, the chat on screen, added none.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        settle();
        // Back on the feed, its reload does not open the notification's target again.
        home.onBackPressed();
        waitFor(() -> screen(home) instanceof HomeFeedFragment && ((RecyclerView) screen(home).getView()
                .findViewById(R.id.homeFeedRv)).getAdapter().getItemCount() > 0);
        // One more second after the feed has filled gives any delayed navigation left over from
        // the push time to fire; the feed must still be the screen shown.
        advance(1000);
        assertTrue(screen(home) instanceof HomeFeedFragment);
    }
}
