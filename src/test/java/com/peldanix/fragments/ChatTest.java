/*
 * Exercises one conversation inside HomeActivity against the test backend: each test logs in with
 * startHome, opens a conversation from the messages list by row index, acts on it through taps,
 * swipes, long presses, picker results and a shadowed recorder, and then checks the list's row
 * count and the newest record in backend.db's "chats" table. Attachments come from the Gallery
 * content provider, files written to the cache folder and results fed back with answer. Static
 * state in Dexter, FileProvider, Gallery and DeviceRecorder is set or reset inside each test
 * because statics outlive a single test.
 */
package com.peldanix.fragments;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.navigationSection.MessagesFragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;


import com.google.firebase.messaging.RemoteMessage;
import com.karumi.dexter.Dexter;
import com.peldanix.firebase.MyFirebaseMessagingService;
import com.peldanix.retrofitManager.ApiClient;
import com.peldanix.retrofitManager.ApiInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One chat screen: reading, sending, quoting and deleting messages. */
public class ChatTest extends ChatBaseTest {

    /** Opens the conversation at row i of the messages list and waits for its count messages. */
    RecyclerView openChat(HomeActivity home, int i, int count) {
        // Menu item 3 shows the messages list; waiting for all five conversations before clicking
        // makes a row index name the same conversation in every test.
        home.menuItemClick(3);
        advance(100);
        row(list(screen(home).getView(), R.id.messagesRv, 5), i).performClick();
        // Returns the chat's list only once it holds count messages, laid out so its rows can be
        // looked up.
        return list(openedChat(home).getView(), R.id.oneToOneChatRv, count);
    }

    JsonObject lastChat() {
        // New messages are appended to the end of the "chats" table, so the last element is the
        // one just sent; on an empty table get(-1) would throw.
        return backend.db.table("chats").get(backend.db.table("chats").size() - 1).getAsJsonObject();
    }

    @Test
    public void privateGroupChatQuotesAMessageInTheReply() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = openChat(home, 0, 2);
        View root = screen(home).getView();
        // For a group chat the toolbar title lists the other members' names separated by a comma
        // and a space, and the group members view is shown.
        assertEquals("Ben Kovac, Clara Jensen", title(home));
        assertEquals(View.VISIBLE, home.groupMembersView.getVisibility());
        assertEquals("Sure, the usual place.", text(row(rv, 1), R.id.userMsgTv));
        // Row 1 is itself a reply, so its quoted text sits inside OtherUserMsgRepliedLay.
        assertEquals("Lunch today at 12?", text(row(rv, 1).findViewById(R.id.OtherUserMsgRepliedLay), R.id.quotedMessageTv));

        // A 400-pixel drag to the right on row 1 starts a reply to it: the reply bar appears with
        // the quoted message's sender.
        swipe(rv, 1, 400);
        assertEquals(View.VISIBLE, root.findViewById(R.id.replyLayout).getVisibility());
        assertEquals("Clara Jensen", text(root, R.id.quotedMsgPersonNameTv));
        ((EditText) root.findViewById(R.id.msgToSendEdt)).setText("  See you there  ");
        root.findViewById(R.id.laySendMsg).performClick();
        // Sending is asynchronous, so the test polls for the third row.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("See you there", text(row(rv, 2), R.id.myMsgTv));
        assertEquals("Sure, the usual place.", text(row(rv, 2).findViewById(R.id.myMsgRepliedLay), R.id.quotedMessageTv));
        // After sending, the reply bar hides and the input field is emptied.
        assertEquals(View.GONE, root.findViewById(R.id.replyLayout).getVisibility());
        assertEquals("", text(root, R.id.msgToSendEdt));
        JsonObject sent = lastChat();
        // The stored record keeps the private group's chat type, its group_id and, in reply_to,
        // the id of the quoted message.
        assertEquals("PG", sent.get("chat_type").getAsString());
        assertEquals(3, sent.get("group_id").getAsInt());
        assertEquals(9, sent.get("reply_to").getAsInt());
    }

    @Test
    public void longPressSelectsOwnMessagesAndDeletesThem() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = openChat(home, 3, 3);
        // Row 0 is another user's message, so a long press on it must not start a selection and no
        // delete action appears.
        longPress(rv, 0);
        assertNull("another's message can't be selected", home.findViewById(R.id.action_delete));
        // Row 1 is the user's own; deleting it removes it both from the list and from the server,
        // where its id is 2.
        longPress(rv, 1);
        home.findViewById(R.id.action_delete).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertNull(backend.db.find("chats", 2));
    }

    /** Holds a finger on row i where the window lays the row out, so that a layout while it is held leaves the row under it. */
    void longPress(RecyclerView rv, int i) {
        // requestLayout followed by advance lets the window lay the list out itself instead of
        // row()'s forced layout, so the press coordinates match where the row stays if a layout
        // happens while the finger is held.
        rv.requestLayout();
        advance(100);
        View row = rv.findViewHolderForAdapterPosition(i).itemView;
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1000 ms passes the platform's long-press timeout before the finger is
        // lifted.
        advance(1000);
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        advance(100);
    }

    @Test
    public void sendingAfterRemovalFromTheGroupLeavesTheChat() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = openChat(home, 1, 2);
        View root = screen(home).getView();
        // The membership is removed on the server after the chat is open, so only the send can
        // find out about it.
        backend.db.removeIf("group_members", m -> m.get("group_id").getAsInt() == 1 && m.get("user_id").getAsInt() == 1);
        ((EditText) root.findViewById(R.id.msgToSendEdt)).setText("Anyone?");
        root.findViewById(R.id.laySendMsg).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The failed send is answered with an AlertDialog whose message is the no_longer_member
        // string.
        assertEquals(context.getString(R.string.no_longer_member), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Confirming leaves the chat for the messages list, which now holds four conversations,
        // while the old chat list keeps its two messages because the failed one was never added.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
        assertTrue(screen(home) instanceof MessagesFragment);
        list(screen(home).getView(), R.id.messagesRv, 4);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /** The gallery's answer: a content Uri whose DATA column is the picked file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; each test sets it before a
         * pick, and query would throw NullPointerException if it were still null.
         */
        static File picked;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // query ignores the Uri and selection and always answers one row whose DATA column is
            // the picked file's path, the column the app reads to turn a content Uri into a file.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            c.addRow(new Object[]{picked.getPath()});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    File file(String name, byte[] data) throws Exception {
        // Files go in the cache folder, and a second call with the same name overwrites the first.
        File f = new File(context.getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank bitmap compressed losslessly; only its dimensions matter, so png(40, 30) later
        // shows up as file_width 40.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the attach button (permissions granted) and the option image 0, video 1 or document 2. */
    void attach(View root, int option) {
        // The attach button opens a list dialog, and choose taps the requested option in it.
        root.findViewById(R.id.attachImagesIv).performClick();
        advance(100);
        choose(option);
    }

    /** Taps item i of the list dialog on top. */
    void choose(int i) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick needs no view here; position and id are both i.
        d.getListView().performItemClick(null, i, i);
        advance(100);
    }

    /** The user has given the app these permissions before. */
    void allow(String... permissions) {
        // Granting through the application's shadow makes permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Dexter keeps one request at a time in a static; one that another test's home screen left open would refuse ours
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
    }

    /** Answers the picker that the app started last with the given result. */
    void answer(HomeActivity home, Intent data) {
        // getNextStartedActivityForResult consumes the oldest recorded start, so each answer pairs
        // with one picker; with none recorded it returns null and this line throws.
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, data);
        advance(100);
    }

    @Test
    public void picturesVideosAndDocumentsAreSentShownAndOpened() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        allow(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = openChat(home, 3, 3);
        View root = screen(home).getView();
        Uri picked = Uri.parse("content://media/external/images/media/7");

        Gallery.picked = file("beach.png", png(40, 30));
        attach(root, 0);
        // Image option 0 opens a second list: 1 picks from the gallery, whose result carries a
        // Uri, and 0 takes a photo.
        choose(1);
        answer(home, new Intent().setData(picked));
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        JsonObject sent = lastChat();
        assertEquals("I", sent.get("message_type").getAsString());
        assertEquals(40, sent.get("file_width").getAsInt());
        row(rv, 3).findViewById(R.id.sentImageOrVideoIv).performClick();
        // Tapping a sent picture starts a preview activity whose "file" extra equals the file name
        // the server stored.
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(sent.get("file").getAsString(), preview.getStringExtra("file"));

        cameraApp();
        attach(root, 0);
        choose(0);
        // The camera answers with no data, so the app reads the picture from mPhotoFile; writing a
        // 30 by 40 PNG there gives the file_width 30 checked below.
        Files.write(home.mPhotoFile.toPath(), png(30, 40)); // what the camera app writes
        answer(home, null);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(30, lastChat().get("file_width").getAsInt());

        Gallery.picked = file("clip.mp4", new byte[2048]);
        String clip = Gallery.picked.getPath();
        // The clip is 2048 zero bytes, so the retriever shadow supplies its size, its 2000 ms
        // duration and a frame at 1000000 µs, that is one second, for that path.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(clip, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        attach(root, 1);
        // The same Uri is reused; Gallery now answers with the clip's path.
        answer(home, new Intent().setData(picked));
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        sent = lastChat();
        assertEquals("V", sent.get("message_type").getAsString());
        // The dialog shown while the video is compressed must be dismissed after sending.
        assertTrue("the compression's dialog is gone", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        row(rv, 5).findViewById(R.id.sentImageOrVideoIv).performClick();
        advance(100);
        // A sent video opens inside the app as VideoViewFragment, given the stored file name as
        // its "file" argument.
        assertTrue(screen(home) instanceof VideoViewFragment);
        assertEquals(sent.get("file").getAsString(), screen(home).getArguments().getString("file"));
        // Back returns to the chat so the document's row can be reached next.
        home.onBackPressed();
        advance(100);

        Uri doc = Uri.parse("content://downloads/document/3");
        // Reading this Uri through the content resolver yields bytes that begin with a PDF header.
        shadowOf(context.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream("%PDF-1.4 plan".getBytes()));
        attach(root, 2);
        answer(home, new Intent().setData(doc));
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
        sent = lastChat();
        assertEquals("D", sent.get("message_type").getAsString());
        row(rv, 6).findViewById(R.id.sentImageOrVideoIv).performClick();
        advance(100);
        // A sent document opens in PdfViewerWebView with the stored file name.
        assertTrue(screen(home) instanceof PdfViewerWebView);
        assertEquals(sent.get("file").getAsString(), screen(home).getArguments().getString("file"));
    }

    /** A camera app that answers the app's request for a photo. */
    void cameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering a handler for ACTION_IMAGE_CAPTURE lets the intent resolve, so the app's
        // start for a photo is recorded and can be answered.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void aPhotoThatCantBeReadIsNotSent() throws Exception {
        allow(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = openChat(home, 3, 3);
        cameraApp();
        attach(screen(home).getView(), 0);
        choose(0);
        // With the photo file gone there is nothing to read when the camera answers.
        home.mPhotoFile.delete(); // the camera app kept no picture
        answer(home, null);
        settle();
        assertTrue(screen(home) instanceof ChatFragment);
        // The chat stays open with its three messages, and the server's table keeps its ten
        // records.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(10, backend.db.table("chats").size());
    }

    /** The device's recorder: stop throws when no audio was captured yet, prepare throws when its file can't be written. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Static so the test can switch it between two recordings; it outlives the test, so each
         * test sets it.
         */
        static boolean unwritable;

        @Override @Implementation
        protected void prepare() {
            // sneak throws the checked IOException from a method that does not declare it, as the
            // platform's prepare can.
            if (unwritable) DeviceRecorder.<RuntimeException>sneak(new IOException("read-only folder"));
            super.prepare();
        }

        @Override @Implementation
        protected void stop() {
            // stop always throws, so the cancel path must still free the recorder when stopping
            // fails.
            throw new RuntimeException("stop failed");
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> void sneak(Throwable t) throws T {
            throw (T) t;
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void aVoiceNoteThatFailsFreesTheMicrophoneAndBringsBackTheTextBar() throws Exception {
        allow(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        DeviceRecorder.unwritable = false;
        HomeActivity home = startHome("user1@peldanix.test");
        openChat(home, 3, 3);
        ChatFragment chat = (ChatFragment) screen(home);
        View root = chat.getView();
        root.findViewById(R.id.laySendVoiceMsg).performClick();
        advance(100);
        // The recorder is read before cancelling so its state can be checked after cancel has
        // dealt with it.
        MediaRecorder recorder = ReflectionHelpers.getField(chat, "mRecorder");
        root.findViewById(R.id.cancelVoiceMsgBtn).performClick(); // at once: nothing recorded yet
        // Even though stop threw, the recorder ended up released, which frees the microphone.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

        DeviceRecorder.unwritable = true;
        root.findViewById(R.id.laySendVoiceMsg).performClick();
        advance(100);
        // When prepare fails, the recording bar stays hidden and the text bar remains available.
        assertEquals(View.GONE, root.findViewById(R.id.recordVoiceMsgLay).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.sendMsgLay).getVisibility());
    }

    @Test
    public void picturesWiderThanTheScreenKeepTheirShape() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "media");
        allow(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        // Ben's picture came without its height
        backend.db.find("chats", 3).addProperty("file_width", 640);
        backend.db.find("chats", 3).addProperty("file_height", 0);
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = openChat(home, 3, 3);
        // With file_height 0 the received picture's height comes out as 0 instead of the row
        // failing.
        assertEquals(0, row(rv, 2).findViewById(R.id.recievedImageOrVideoIv).getLayoutParams().height);

        Gallery.picked = file("wide.png", png(640, 480));
        attach(screen(home).getView(), 0);
        choose(1);
        answer(home, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        JsonObject sent = lastChat();
        ViewGroup.LayoutParams shown = row(rv, 3).findViewById(R.id.sentImageOrVideoIv).getLayoutParams();
        // A picture wider than the screen is shown screen width minus 50 wide with its height
        // scaled: a 1080-pixel screen gives a width of 1030 and a height of 1030*480/640 = 772 in
        // integer arithmetic.
        assertEquals(home.getScreenWidth() - 50, shown.width);
        assertEquals(shown.width * sent.get("file_height").getAsInt() / sent.get("file_width").getAsInt(), shown.height);
    }

    @Test
    public void voiceNoteIsRecordedSentAndPlayed() throws Exception {
        allow(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = openChat(home, 3, 3);
        ChatFragment chat = (ChatFragment) screen(home);
        View root = chat.getView();
        root.findViewById(R.id.laySendVoiceMsg).performClick();
        advance(100);
        assertEquals(View.VISIBLE, root.findViewById(R.id.recordVoiceMsgLay).getVisibility());
        // what the device's recorder would have written meanwhile
        String recorded = ReflectionHelpers.getField(chat, "userImagePath");
        Files.write(new File(recorded).toPath(), new byte[1024]);
        ShadowMediaMetadataRetriever.addMetadata(recorded, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        root.findViewById(R.id.sendVoiceBtn).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        JsonObject sent = lastChat();
        assertEquals("A", sent.get("message_type").getAsString());
        // 65000 ms is 65 s, stored and shown as minutes and seconds, "01:05".
        assertEquals("01:05", sent.get("duration").getAsString());
        assertEquals(View.GONE, root.findViewById(R.id.recordVoiceMsgLay).getVisibility());
        assertEquals("01:05", text(row(rv, 3), R.id.audioDurationTv));

        // Until the note can be loaded, a tap stops it again; one tap later, it plays
        row(rv, 3).findViewById(R.id.playAudioIv).performClick();
        // No media info is registered yet, so the player cannot load the note and the first tap
        // ends with a "Stopped" toast.
        waitFor(() -> "Stopped".equals(ShadowToast.getTextOfLatestToast()));
        // Registers a 65000 ms length for the note's stored file name, so the next tap can load
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sent.get("file").getAsString()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        row(rv, 3).findViewById(R.id.playAudioIv).performClick();
        waitFor(() -> "Playing".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aColleaguesMessageArrivesWithItsPush() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        RecyclerView rv = openChat(home, 3, 3);
        // Ben, logged in on his own phone, answers
        Map<String, String> login = new HashMap<>();
        login.put("email", "user2@peldanix.test");
        login.put("password", "secret123");
        login.put("is_huawei", "false");
        JsonObject profile = new ApiClient("1.0", "", "", "", "en").getClient().create(ApiInterface.class)
                .loginApi(login).execute().body().getAsJsonObject("data").getAsJsonObject("profile");
        Map<String, RequestBody> parts = new HashMap<>();
        // The message is addressed to user 1, the one whose chat is open, as a one-to-one text
        // message.
        parts.put("receiver_id", home.createRequestBody("1"));
        parts.put("message", home.createRequestBody("Got it, thanks"));
        parts.put("message_type", home.createRequestBody("T"));
        parts.put("chat_type", home.createRequestBody("U"));
        new ApiClient("1.0", profile.get("loginToken").getAsString(), "2", "", "en").getClient().create(ApiInterface.class)
                .addMessageApi(parts).execute();
        // the push the server sent for it, as Firebase hands it to the app
        JsonObject push = backend.db.table("notifications").get(backend.db.table("notifications").size() - 1).getAsJsonObject();
        new MyFirebaseMessagingService().onMessageReceived(new RemoteMessage.Builder("peldanix")
                .addData("type", push.get("type").getAsString()).addData("table_id", push.get("table_id").getAsString()).build());
        // Handling the push makes the open chat reload, which brings in the fourth row.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("Got it, thanks", text(row(rv, 3), R.id.userMsgTv));
    }
}
