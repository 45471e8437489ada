package com.peldanix.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.MessagesFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The conversation list (menu entry "messages") and the friend picker for a new chat. */
public class MessagesTest extends ChatBaseTest {

    @Test
    public void listShowsNewestFirstAndOpensAChat() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        home.menuItemClick(3);
        advance(100);
        assertTrue(screen(home) instanceof MessagesFragment);
        RecyclerView rv = list(screen(home).getView(), R.id.messagesRv, 5);
        for (int i = 0; i < 5; i++)
            System.out.println(text(row(rv, i), R.id.userNameTv) + " | " + text(row(rv, i), R.id.userLastMessageTv) + " | " + text(row(rv, i), R.id.messageTimeTv));
        assertEquals("Clara Jensen", text(row(rv, 2), R.id.userNameTv));
        assertEquals("Document", text(row(rv, 2), R.id.userLastMessageTv));
        row(rv, 2).performClick();
        ChatFragment chat = openedChat(home);
        assertEquals("Clara Jensen", title(home));
        RecyclerView messages = list(chat.getView(), R.id.oneToOneChatRv, 2);
        assertEquals("Could you send me the report?", text(row(messages, 0), R.id.myMsgTv));
    }
}
