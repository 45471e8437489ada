/*
 * Receives push messages and sends each one down a single path. A chat message for the chat on
 * screen only triggers a refresh on the main thread. Group messages also go to the open group
 * request screen as a local broadcast. Everything the chat branch does not consume ends as a
 * system notification. The chat callback and currentFragment are static, so screens that register
 * them reach whichever service instance handles the message.
 */
package com.peldanix.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldanix.R;
import com.peldanix.activities.SplashActivity;
import com.peldanix.common.Constants;
import com.peldanix.interfaces.RefreshChatOnMessageRecieved;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Push messages. Data keys: type, table_id (the user, group, post or event the message is about),
 * sender_name, wish_text, and title/message for the text shown. A message for the chat that is
 * open refreshes it instead of notifying; a group message reaches an open group request screen as
 * the local broadcast "broadcast"; every other message is posted as a notification whose tap opens
 * the app at its item.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Used both for the channel created on Android O and later and for every builder; the two must
     * match for notifications to appear in that channel.
     */
    private static final String CHANNEL_ID = "peldanix";

    /**
     * The group request screen while it is resumed.
     */
    public static Fragment currentFragment;
    private static RefreshChatOnMessageRecieved chatCallback;

    public void setFragmentCallback(RefreshChatOnMessageRecieved callback) {
        chatCallback = callback;
    }

    @Override
    public void onNewToken(String token) {
        // Stored under "firebaseToken" whenever a token is issued or rotated.
        Constants.setDataInSharedPref(this, "firebaseToken", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // String.valueOf turns a missing type into the text "null", which matches no branch and
        // ends as a plain notification.
        String type = String.valueOf(data.get("type"));
        String tableId = data.get("table_id");
        int id;
        try {
            id = Integer.parseInt(tableId);
        } catch (NumberFormatException e) {
            // A missing or non-numeric table_id yields 0, because parseInt throws this exception
            // for null as well.
            id = 0;
        }
        boolean chatMessage = type.equals("add_chat") || type.equals("add_group_chat") || type.equals("PG");
        if (chatMessage && Constants.IS_CHAT_SCREEN_OPEN && Constants.USER_ID_FOR_CHAT_NOTIFICATION == id) {
            // Copied to a local so the posted refresh uses the callback registered when the
            // message arrived.
            final RefreshChatOnMessageRecieved callback = chatCallback;
            if (callback != null) {
                // onMessageReceived runs off the main thread, so the UI refresh is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.refreshFragment();
                    }
                });
            }
            // Returns even when no callback is registered, so a message for the open chat never
            // produces a notification.
            return;
        }
        if (currentFragment != null && (type.startsWith("group_") || type.equals("add_group_member"))) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast").putExtra("table_id", id));
        }
        // Also reached after a group broadcast, so such messages both update the open screen and
        // post a notification.
        showNotification(data, type, tableId);
    }

    private void showNotification(Map<String, String> data, String type, String tableId) {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("type", type);
        // The raw string is passed on, not the parsed id.
        intent.putExtra("table_id", tableId);
        intent.putExtra("sender_name", data.get("sender_name"));
        intent.putExtra("wish_text", data.get("wish_text"));
        // The current time truncated to int gives each message its own request code and
        // notification id. Notifications therefore don't replace one another, and each
        // PendingIntent keeps its own extras.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        String title = data.get("title");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title != null ? title : getString(R.string.app_name))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(requestCode, builder.build());
    }
}
