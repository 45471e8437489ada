/*
 * Owns at most one Socket.IO connection, identified by a userId query parameter. initialiseSocket
 * first tears down any earlier socket, then registers the two presence listeners before
 * connecting. Each event goes, with its first argument as a user id, to whichever of ChatFragment
 * or MessagesFragment currently fills the home container; other screens ignore it.
 */
package com.peldanix.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.peldanix.R;
import com.peldanix.fragments.ChatFragment;
import com.peldanix.fragments.navigationSection.MessagesFragment;
import com.peldanix.retrofitManager.ApiClient;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The presence socket. The server emits "connected" or "disconnted" with a user id when that user
 * comes online or goes offline; the open chat or messages screen shows it.
 */
public class SocketUtil {

    private final FragmentActivity activity;
    private Socket socket;

    public SocketUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Connects to ApiClient.SOCKET_URL as the given user, replacing any earlier connection.
     */
    public void initialiseSocket(String userId) {
        disconnectSocket();
        IO.Options options = new IO.Options();
        // Creates a new Manager on every call, so the new userId query does not share an earlier
        // cached connection.
        options.forceNew = true;
        options.query = "userId=" + userId;
        try {
            // IO.socket throws on a malformed URL. The failure is only logged and socket stays
            // null, so a later disconnectSocket does nothing.
            socket = IO.socket(ApiClient.SOCKET_URL, options);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        socket.on("connected", presenceListener("connected"));
        socket.on("disconnted", presenceListener("disconnted"));
        socket.connect();
    }

    /**
     * Safe before any connect and when called twice.
     */
    public void disconnectSocket() {
        if (socket != null) {
            // off() with no arguments removes every listener first, so no presence event arrives
            // after the disconnect.
            socket.off();
            socket.disconnect();
            socket = null;
        }
    }

    private Emitter.Listener presenceListener(final String event) {
        return new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                // Events without a payload are dropped; the first argument is turned into text
                // with String.valueOf, so numeric ids arrive as strings.
                if (args.length == 0) return;
                final String userId = String.valueOf(args[0]);
                // Socket callbacks run on the client's own thread, so the fragment lookup and UI
                // update are moved to the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Looks up the fragment when the event is delivered, so the event goes to
                        // whichever screen is showing then; the event name is passed on unchanged.
                        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.homeContainerFl);
                        if (fragment instanceof ChatFragment) {
                            ((ChatFragment) fragment).setOnlineStatus(userId, event);
                        } else if (fragment instanceof MessagesFragment) {
                            ((MessagesFragment) fragment).setOnlineStatus(userId, event);
                        }
                    }
                });
            }
        };
    }
}
