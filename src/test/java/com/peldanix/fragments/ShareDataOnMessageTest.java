/*
 * Opens ShareDataOnMessageFragment with a library file link as its sharePost argument and sends
 * that link from its friend and group lists, checking the backend's chats table. The first test
 * also shows that a second Send tap adds nothing and that the search field filters the group list.
 * The second empties the friends table before start, so a friend search finds nobody while groups
 * are still listed.
 */
package com.peldanix.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Sharing a library file's link into a chat with a friend or a group. */
public class ShareDataOnMessageTest extends ChatBaseTest {

    /** Opens the screen as FileManagerFragment and StarredFilesFragment do for "share with: message". */
    private View open(HomeActivity home, String link) {
        Bundle args = new Bundle();
        args.putString("sharePost", link);
        ShareDataOnMessageFragment share = new ShareDataOnMessageFragment();
        share.setArguments(args);
        // Opened straight into the home container; the advance lets the transaction create the
        // view returned below.
        home.openFragment(R.id.homeContainerFl, share);
        advance(100);
        return share.getView();
    }

    @Test
    public void linkIsSentOnceToAFriendAndToAGroup() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        String link = backend.fileUrl("misc-library-guide.pdf");
        View root = open(home, link);
        RecyclerView rv = list(root, R.id.shareMessageRv, 2);
        assertEquals("Ben Kovac", text(row(rv, 0), R.id.userNameTv));
        row(rv, 0).findViewById(R.id.sendTv).performClick();
        // The label turns to the sent string before chat 11, the chat just added, is checked.
        waitFor(() -> text(row(rv, 0), R.id.sendTv).equals(context.getString(R.string.sent)));
        JsonObject sent = backend.db.find("chats", 11);
        assertEquals(link, sent.get("message").getAsString());
        assertEquals(2, sent.get("receiver_id").getAsInt());
        // A second tap on the same row adds no chat, so the table stays at 11.
        row(rv, 0).findViewById(R.id.sendTv).performClick();
        advance(500);
        assertEquals(11, backend.db.table("chats").size());

        root.findViewById(R.id.groupTv).performClick();
        RecyclerView groups = list(root, R.id.shareMessageRv, 4);
        MenuItem search = home.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("lunch", false);
        // Setting the query without submitting filters the group list in place; "lunch" leaves one
        // group, group 6.
        assertEquals(1, groups.getAdapter().getItemCount());
        row(groups, 0).findViewById(R.id.sendTv).performClick();
        waitFor(() -> backend.db.table("chats").size() == 12);
        sent = backend.db.find("chats", 12);
        // The group message is stored with chat_type "PG" and group_id 6.
        assertEquals("PG", sent.get("chat_type").getAsString());
        assertEquals(6, sent.get("group_id").getAsInt());
        waitFor(() -> text(row(groups, 0), R.id.sendTv).equals(context.getString(R.string.sent)));
    }

    @Test
    public void searchWithoutFriendsShowsNoneFound() throws Exception {
        // Every friendship is removed before the app starts, so no friend can match the search.
        backend.db.removeIf("friends", f -> true);
        HomeActivity home = startHome("user1@peldanix.test");
        View root = open(home, backend.fileUrl("misc-library-guide.pdf"));
        settle();
        MenuItem search = home.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("ben", false);
        assertEquals(View.VISIBLE, root.findViewById(R.id.emptyView).getVisibility());
        root.findViewById(R.id.groupTv).performClick();
        // The group list still shows four with no friends left.
        list(root, R.id.shareMessageRv, 4);
    }
}
