/*
 * Checks that the online dot in the messages list and the dot beside the chat title follow another
 * user's presence on the socket. dot compares a row image's colour filter with a fresh SRC_ATOP
 * filter of the expected colour. header compares the resource id of the title's left compound
 * drawable. A second socket, opened with the query userId=3, makes that user connect and
 * disconnect.
 */
package com.peldanix.fragments;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.MessagesFragment;
import com.peldanix.retrofitManager.ApiClient;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The green or grey dot of a colleague who is or isn't connected to the presence socket. */
public class OnlineStatusTest extends ChatBaseTest {

    boolean dot(RecyclerView rv, int i, int color) {
        ImageView v = row(rv, i).findViewById(R.id.onlineOfflineUserStatusIv);
        // PorterDuffColorFilter.equals compares both colour and mode, so a filter built the same
        // way matches the one set on the view.
        return new PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP).equals(v.getColorFilter());
    }

    boolean header(HomeActivity home, int drawable) {
        TextView title = home.toolbar.findViewById(R.id.toolbarTitle);
        // Index 0 of getCompoundDrawables is the left drawable.
        return shadowOf(title.getCompoundDrawables()[0]).getCreatedFromResId() == drawable;
    }

    @Test
    public void dotFollowsAColleagueConnectingAndLeaving() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        home.menuItemClick(3);
        // executePendingTransactions makes the fragment exist before the early event is delivered.
        home.getSupportFragmentManager().executePendingTransactions();
        // a presence event that comes before the list has loaded
        Socket mine = ReflectionHelpers.getField(home.socketUtil, "socket");
        // The first "connected" listener is called by hand with user 3 before the list has loaded,
        // and the row must still end up grey.
        mine.listeners("connected").get(0).call("3");
        RecyclerView rv = list(screen(home).getView(), R.id.messagesRv, 5);
        assertEquals(true, dot(rv, 2, R.color.darkgrey));

        IO.Options options = new IO.Options();
        options.forceNew = true;
        // forceNew keeps this socket from sharing a connection with the app's own socket.
        options.query = "userId=3";
        Socket clara = IO.socket(ApiClient.SOCKET_URL, options).connect();
        try {
            // Row 2 turns green once the second socket has connected.
            waitFor(() -> dot(rv, 2, R.color.greenColor));
            row(rv, 2).performClick();
            openedChat(home);
            assertEquals(true, header(home, R.drawable.green_cirlce));
            clara.disconnect();
            waitFor(() -> header(home, R.drawable.dark_grey_circle));
            home.onBackPressed();
            advance(100);
            assertEquals(true, screen(home) instanceof MessagesFragment);
            RecyclerView again = list(screen(home).getView(), R.id.messagesRv, 5);
            assertEquals(true, dot(again, 2, R.color.darkgrey));
        } finally {
            // The second socket is disconnected in finally, so a failed assertion still leaves no
            // connection open.
            clara.disconnect();
        }
    }
}
