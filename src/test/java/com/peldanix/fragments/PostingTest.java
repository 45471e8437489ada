/*
 * Base for the posting and likes tests: it plays the device's media store, camera and picker apps
 * so the app's attach flows run end to end. deviceFile and deviceVideo put real files into the
 * static media list and answer reads of their content uris. The pick helpers tap the app's list
 * dialogs and answer the activity it started for a result. row lays a RecyclerView out to reach
 * one holder. deviceMedia runs before each test because media and Dexter's instance are static.
 */
package com.peldanix.fragments;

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
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.karumi.dexter.Dexter;
import com.peldanix.activities.HomeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the posting, comment and likes tests share: the device's media as pickers see it, dialogs and rows. */
public abstract class PostingTest extends AppTest {
    /**
     * Files put on the device in the current test, in order; a file's content uri id is its index
     * plus one, which query and deviceFile both rely on.
     */
    static final List<File> media = new ArrayList<>();

    /** The device's media store: every file in {@code media} is a row whose DATA column is its path, with its name. */
    public static class MediaStore extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "_display_name"});
            for (int i = 0; i < media.size(); i++)
                if (!u.getLastPathSegment().matches("\\d+") || u.getLastPathSegment().equals("" + (i + 1)))
                    c.addRow(new Object[]{i + 1, media.get(i).getPath(), media.get(i).getName()});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void deviceMedia() {
        media.clear();
        // Registers MediaStore under the "media" authority that deviceFile's uris name.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        // Granted up front so the app's checks for these permissions pass without a prompt.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.CAMERA", "android.permission.POST_NOTIFICATIONS");
        // Dexter keeps one request at a time in a static; a request another test left open would refuse ours.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
    }

    /** A small real file on the device, in the media store; returns its content uri. */
    protected Uri deviceFile(String name, byte[] data) throws Exception {
        // A real file, so code reading the _data path and code reading the uri see the same bytes.
        File f = new File(context.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(data); }
        media.add(f);
        // The id is the new size of media, matching the row id query gives this file.
        Uri uri = Uri.parse("content://media/external/file/" + media.size());
        // Each read of the uri gets a fresh stream over the file, so it can be opened more than
        // once.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try { return new FileInputStream(f); } catch (FileNotFoundException e) { throw new RuntimeException(e); }
        });
        return uri;
    }

    /** A tiny PNG image. */
    protected static byte[] png() {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A small video on the device, in the media store, whose frame the device can read; returns its content uri. */
    protected Uri deviceVideo(String name) throws Exception {
        // Width, height, duration and a frame at time 0 read through MediaMetadataRetriever come
        // by path from the values registered below, not from these bytes.
        Uri uri = deviceFile(name, "\0\0\0\030ftypmp42".getBytes());
        // deviceFile has just appended the file, so it is the last entry.
        String path = media.get(media.size() - 1).getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        return uri;
    }

    /** A JPEG photo 4 wide and 2 high whose EXIF data says it is to be turned 90 degrees, as a camera held upright writes. */
    protected byte[] uprightPhoto() throws Exception {
        File f = new File(context.getCacheDir(), "upright.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only the orientation tag changes; the pixels stay 4 wide and 2 high, so only code that
        // honours the tag turns them.
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return Files.readAllBytes(f.toPath());
    }

    /** Picks the camera in the home screen's picker and lets it write the picture where it is asked to. */
    protected void cameraReturns(HomeActivity home, byte[] picture) throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        // Registering a resolver for ACTION_IMAGE_CAPTURE lets the app find a camera to start.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // FileProvider keeps the folders of the first test that used it; each test has its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Item 0 of the open list dialog starts the camera; its intent is read next.
        pickInDialog(home, 0);
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        // The picture is written into home.mPhotoFile, and the result is RESULT_OK with no data
        // intent, so the app has to read the photo from that file.
        Files.write(home.mPhotoFile.toPath(), picture);
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, null);
        advance(100);
    }

    /** On a post screen, a first pick of a video that the picker cancels, then clip.mp4 picked there. */
    protected void addVideoAfterACancelledPick(HomeActivity home, View post) throws Exception {
        post.findViewById(R.id.uploadedPostIv).performClick();
        pickInDialog(home, 1);
        // The first pick is answered RESULT_CANCELED; the second tap must open the dialog again
        // for clip.mp4 to be picked.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        post.findViewById(R.id.uploadedPostIv).performClick();
        pickInDialog(home, 1);
        pickerReturns(home, deviceVideo("clip.mp4"));
    }

    /** On a post screen, a small PDF document of each name, picked one after the other. */
    protected void addDocuments(HomeActivity home, View post, String... names) throws Exception {
        for (String name : names) {
            post.findViewById(R.id.uploadedPostIv).performClick();
            // Item 2 of the first list dialog leads to the picker for documents; each name gets
            // its own round, so files get media ids in order.
            pickInDialog(home, 2);
            // The content is "%PDF-1.4 " plus the name, which PostStatusTest reads back from the
            // server.
            pickerReturns(home, deviceFile(name, ("%PDF-1.4 " + name).getBytes()));
        }
    }

    /** On a post screen, a photo taken with the camera held upright. */
    protected void addCameraPhoto(HomeActivity home, View post) throws Exception {
        post.findViewById(R.id.uploadedPostIv).performClick();
        pickInDialog(home, 0);
        cameraReturns(home, uprightPhoto());
    }

    /** The photo of an attachment stands upright: the server keeps it 2 wide and 4 high, turned from {@link #uprightPhoto}. */
    protected void assertSentUpright(int attachment) throws Exception {
        // The server's stored file is downloaded and decoded; 2 by 4 means the 4 by 2 pixels of
        // uprightPhoto were turned by the EXIF 90 degrees.
        Bitmap sent = BitmapFactory.decodeStream(new URL(backend.db.find("attachment", attachment).get("file").getAsString()).openStream());
        assertEquals(2, sent.getWidth());
        assertEquals(4, sent.getHeight());
    }

    /** Taps item i of the list dialog shown last. */
    protected void pickInDialog(HomeActivity home, int i) {
        advance(100);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog may be the AppCompat or the framework AlertDialog; each exposes its ListView
        // through its own class.
        ListView l = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        // performItemClick needs the row view, built from the adapter at i; the advance after it
        // lets what the tap started come up.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        advance(100);
    }

    /** Answers the activity the home screen started last for a result, as the picker app does. */
    protected void pickerReturns(HomeActivity home, Uri picked) {
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        // The pick goes back as the result's data uri, with RESULT_OK.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
        advance(100);
    }

    /** The row at a position of a list, laid out as the user sees it. */
    protected static View row(RecyclerView rv, int position) {
        // scrollToPosition only acts on the next layout, so measure and layout follow at a fixed
        // 1080 by 1920; without them the holder may be null and itemView would throw.
        rv.scrollToPosition(position);
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
