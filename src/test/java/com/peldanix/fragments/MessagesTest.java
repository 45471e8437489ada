/*
 * Checks the messages screen of the home activity: the order and previews of conversations,
 * opening a chat, the toolbar search, swiping to delete or leave, a group the user has left in the
 * meantime, and starting a chat from the friend picker. Menu entry 3 opens MessagesFragment, and
 * openMessages wraps that step for the later tests. Results are read both from the views and from
 * the test backend's tables, such as chats, chat_clears and group_members.
 */
package com.peldanix.fragments;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.MessagesFragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The conversation list (menu entry "messages") and the friend picker for a new chat. */
public class MessagesTest extends ChatBaseTest {

    @Test
    public void listShowsNewestFirstAndOpensAChat() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        // advance(100) gives the fragment transaction from the menu time to run before the screen
        // is checked.
        home.menuItemClick(3);
        advance(100);
        assertTrue(screen(home) instanceof MessagesFragment);
        RecyclerView rv = list(screen(home).getView(), R.id.messagesRv, 5);
        // Row 0 is a group chat, whose title joins its members' names with ", ".
        assertEquals("Ben Kovac, Clara Jensen", text(row(rv, 0), R.id.userNameTv));
        assertEquals("Sure, the usual place.", text(row(rv, 0), R.id.userLastMessageTv));
        assertEquals("Clara Jensen", text(row(rv, 2), R.id.userNameTv));
        assertEquals("Document", text(row(rv, 2), R.id.userLastMessageTv));
        row(rv, 2).performClick();
        ChatFragment chat = openedChat(home);
        // The toolbar title of a one-to-one chat is the other person's name.
        assertEquals("Clara Jensen", title(home));
        RecyclerView messages = list(chat.getView(), R.id.oneToOneChatRv, 2);
        // The user's own message is shown in myMsgTv, in the first row of the chat.
        assertEquals("Could you send me the report?", text(row(messages, 0), R.id.myMsgTv));
    }

    /**
     * The cast holds only as long as menu entry 3 opens MessagesFragment.
     */
    MessagesFragment openMessages(HomeActivity home) {
        home.menuItemClick(3);
        advance(100);
        return (MessagesFragment) screen(home);
    }

    @Test
    public void searchFindsConversationsByNameAndCollapsingShowsAllAgain() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View root = openMessages(home).getView();
        RecyclerView rv = list(root, R.id.messagesRv, 5);
        MenuItem search = home.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        // While search is expanded the create button is hidden; collapsing the search shows it
        // again further down.
        assertEquals(View.GONE, root.findViewById(R.id.createGroupFab).getVisibility());
        ((SearchView) search.getActionView()).setQuery("clara", true);
        // "clara" matches two conversations, the group chat and the one-to-one chat, which ends up
        // in row 1.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("Clara Jensen", text(row(rv, 1), R.id.userNameTv));
        search.collapseActionView();
        // Collapsing the search brings back all five conversations without a new query.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(View.VISIBLE, root.findViewById(R.id.createGroupFab).getVisibility());
    }

    @Test
    public void swipeLeftDeletesAChatOrLeavesAPrivateGroup() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = list(openMessages(home).getView(), R.id.messagesRv, 5);
        // A negative offset swipes left and reveals the delete button; the positive swipe that
        // follows hides it again.
        swipe(rv, 2, -900);
        Button delete = row(rv, 2).findViewById(R.id.deleteMessageBtn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(context.getString(R.string.delete), delete.getText().toString());
        swipe(rv, 2, 900);
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.deleteMessageBtn).getVisibility());
        swipe(rv, 2, -900);
        row(rv, 2).findViewById(R.id.deleteMessageBtn).performClick();
        // Deleting the one-to-one chat takes the row away and adds a single row to chat_clears on
        // the backend.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals(1, backend.db.table("chat_clears").size());

        // Row 0 is a group chat, so the same button reads Leave; tapping it removes the row and
        // the user's membership of group 3, and the next group, Runners, moves to the top.
        swipe(rv, 0, -900);
        delete = row(rv, 0).findViewById(R.id.deleteMessageBtn);
        assertEquals(context.getString(R.string.leave), delete.getText().toString());
        delete.performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("Runners", text(row(rv, 0), R.id.userNameTv));
        assertFalse(backend.db.rows("group_members").stream().anyMatch(m -> m.get("group_id").getAsInt() == 3 && m.get("user_id").getAsInt() == 1));
    }

    @Test
    public void aGroupLeftMeanwhileShowsNoLongerMember() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = list(openMessages(home).getView(), R.id.messagesRv, 5);
        // The membership for group 1 is removed on the backend after the list has loaded, so row 1
        // is stale when it is tapped.
        backend.db.removeIf("group_members", m -> m.get("group_id").getAsInt() == 1 && m.get("user_id").getAsInt() == 1);
        row(rv, 1).performClick();
        // Opening it shows an alert with no_longer_member, and the messages list stays on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(context.getString(R.string.no_longer_member),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(screen(home) instanceof MessagesFragment);
    }

    @Test
    public void friendPickerStartsAChat() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View root = openMessages(home).getView();
        list(root, R.id.messagesRv, 5);
        // The floating button opens a choice, and privateMessageLay leads to the friend picker.
        root.findViewById(R.id.createGroupFloatingButton).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.privateMessageLay).getVisibility());
        root.findViewById(R.id.privateMessageLay).performClick();
        advance(100);
        assertTrue(screen(home) instanceof OneToOneFriendListForChatFragment);
        // The picker lists two friends; row 1 is the one chosen.
        RecyclerView friends = list(screen(home).getView(), R.id.myFriendsRv, 2);
        assertEquals("Clara Jensen", text(row(friends, 1), R.id.userNameTv));
        row(friends, 1).performClick();
        ChatFragment chat = openedChat(home);
        assertEquals("Clara Jensen", title(home));
        list(chat.getView(), R.id.oneToOneChatRv, 2);
        ((EditText) chat.getView().findViewById(R.id.msgToSendEdt)).setText("Thanks!");
        chat.getView().findViewById(R.id.laySendMsg).performClick();
        // The backend had ten chats, so the sent message becomes chat 11.
        waitFor(() -> backend.db.table("chats").size() == 11);
        JsonObject sent = backend.db.find("chats", 11);
        // The sent message is addressed to user 3 with chat_type "U".
        assertEquals(3, sent.get("receiver_id").getAsInt());
        assertEquals("U", sent.get("chat_type").getAsString());
        // The chat shows the new message as a third row.
        list(chat.getView(), R.id.oneToOneChatRv, 3);
    }
}
