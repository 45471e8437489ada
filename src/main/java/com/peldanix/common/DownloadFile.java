/*
 * Runs one HTTP GET off the main thread with a fresh OkHttp client and streams the body to a file
 * named after the URL's last path segment. Then, on the main thread, it shows a toast with the
 * saved path or the failure message. The Activity is held weakly: if it is gone before the work
 * starts, nothing is downloaded, and if it is gone by the end, no toast appears.
 */
package com.peldanix.common;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.peldanix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the URL given to execute() into the app's Downloads folder and tells the user where the
 * file went, or why it failed.
 */
public class DownloadFile extends AsyncTask<String, Void, String> {

    private final WeakReference<Activity> activity;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders these two
     * steps.
     */
    private String error;

    public DownloadFile(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected String doInBackground(String... urls) {
        Activity context = activity.get();
        if (context == null) return null;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to internal storage when the external files directory is unavailable.
        if (dir == null) dir = context.getFilesDir();
        String name = Uri.parse(urls[0]).getLastPathSegment();
        // A URL ending in "/" has an empty last segment and gets a timestamped name instead; an
        // existing file with the same name is overwritten.
        File file = new File(dir, name == null || name.isEmpty() ? "download_" + System.currentTimeMillis() : name);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(urls[0]).build()).execute()) {
            // Turns non-success statuses into an exception, with a message such as "HTTP 404", so
            // they go through the same cleanup as other failures.
            if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Deletes any partial file, so a failed download leaves nothing behind.
            file.delete();
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        Activity context = activity.get();
        if (context == null) return;
        // On success the toast shows the localized document label, a colon and the absolute path.
        Toast.makeText(context, path != null ? context.getString(R.string.document) + ": " + path
                : String.valueOf(error), Toast.LENGTH_LONG).show();
    }
}
