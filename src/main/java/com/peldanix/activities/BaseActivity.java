/*
 * Every screen's helpers are built in onCreate: ApiHitAndHandle, SocketUtil and an ApiInterface
 * made from values read from shared preferences at that moment. Login and logout therefore change
 * the preferences and then rebuild the client or leave the screen. Images take one path: loadImage
 * records the wanted source for the view, a shared pool reads the bytes from the web, a content or
 * file Uri, or a path, decode subsamples them, and the main thread sets the bitmap only if the
 * view still wants that source. The pool, the HTTP client and the pending map are static and
 * shared by all activities.
 */
package com.peldanix.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.PojoResponse.UserDataResponse;
import com.peldanix.R;
import com.peldanix.common.Constants;
import com.peldanix.common.SocketUtil;
import com.peldanix.interfaces.RefreshPreviousFragment;
import com.peldanix.retrofitManager.ApiClient;
import com.peldanix.retrofitManager.ApiHitAndHandle;
import com.peldanix.retrofitManager.ApiInterface;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared base of HomeActivity and LanguageAndLoginActivity: the API client, the presence socket,
 * fragment transactions, image loading, dates, dialogs and file helpers the screens use.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so every activity shares these three threads. At most three images are fetched and
     * decoded at once, and the rest wait in the queue.
     */
    private static final ExecutorService IMAGE_EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * One client for all image downloads, so connections are reused between loads.
     */
    private static final OkHttpClient IMAGE_CLIENT = new OkHttpClient();
    /**
     * The source last asked for each view (main thread only), so a recycled row shows only its
     * latest image.
     */
    private static final Map<ImageView, String> PENDING_IMAGES = new WeakHashMap<>();

    /**
     * Replaced whenever initialiseClient runs. Read this field each time instead of keeping a
     * copy, since a kept copy was built from the earlier stored values.
     */
    public ApiInterface apiInterface;
    public ApiHitAndHandle apiHitAndHandle;
    public SocketUtil socketUtil;
    /**
     * Null until registerRefreshPrevious is called. It holds one listener, and a new registration
     * replaces the old one.
     */
    public RefreshPreviousFragment refreshPreviousFragment;

    /**
     * Drops emoji and other symbol characters from typed text.
     */
    public InputFilter EMOJI_FILTER = new InputFilter() {
        // Under the InputFilter rule, returning null keeps the inserted text as it is and
        // returning "" drops all of it. One emoji in a paste therefore rejects the whole paste.
        // For example, pasting "hi😀" inserts nothing, because the emoji's surrogate chars fail the
        // check.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // Emoji outside the Basic Multilingual Plane arrive as surrogate pairs.
                // Single-char symbols such as ☺ have the OTHER_SYMBOL type.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first. After it, the helpers are made with this activity, so subclasses must
        // call super.onCreate before touching apiInterface, apiHitAndHandle or socketUtil, which
        // are null until then.
        super.onCreate(savedInstanceState);
        apiHitAndHandle = new ApiHitAndHandle(this);
        socketUtil = new SocketUtil(this);
        initialiseClient();
    }

    private void initialiseClient() {
        // Stays "" if the package lookup fails, and the client is still built with that value.
        String appVersion = "";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The four stored strings are passed in as they stand now. Later changes to the
        // preferences, such as a new token or language, reach the client only after
        // initialiseClient runs again.
        apiInterface = new ApiClient(appVersion, Constants.getSharedFromPrefData(this, "loginToken"),
                Constants.getSharedFromPrefData(this, "userId"), Constants.getSharedFromPrefData(this, "firebaseToken"),
                Constants.getSharedFromPrefData(this, "languageId")).getClient().create(ApiInterface.class);
    }

    /**
     * Called once login succeeded and its token is stored: marks the user logged in and rebuilds the
     * client so the next requests carry the token.
     */
    public void initialiseClientAfterLogin() {
        // The flag is set first and then the client is rebuilt, so the new client reads the token
        // the caller has just stored.
        Constants.putBoolean(this, "login_bool", true);
        initialiseClient();
    }

    public void intentToHomeActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity below, so Back from the home screen
        // cannot reach this one. finish() also ends this instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Forgets the stored login and opens the login screen in a new task.
     */
    public void logoutFromAppIntent(Context context) {
        // Clears only the login values. firebaseToken and languageId are kept, so the language
        // choice survives a logout.
        Constants.putBoolean(context, "login_bool", false);
        Constants.setDataInSharedPref(context, "loginToken", "");
        Constants.setDataInSharedPref(context, "userId", "");
        Constants.setDataInSharedPref(context, "user_data", "");
        // The socket is closed before the screen is left, while socketUtil still exists.
        socketUtil.disconnectSocket();
        Intent intent = new Intent(context, LanguageAndLoginActivity.class);
        // Marks the launch with from=logout for the login screen to read.
        intent.putExtra("from", "logout");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void initialiseSocket(String userId) {
        // Passes the id to the SocketUtil made in onCreate. Calling it before onCreate would hit a
        // null socketUtil.
        socketUtil.initialiseSocket(userId);
    }

    public void registerRefreshPrevious(RefreshPreviousFragment refreshPreviousFragment) {
        this.refreshPreviousFragment = refreshPreviousFragment;
    }

    public UserDataResponse getUserModel(Context context) {
        // Parses the stored JSON on every call and returns a new object each time. Changes to that
        // object are not saved unless they are written back to user_data.
        return new Gson().fromJson(Constants.getSharedFromPrefData(context, "user_data"), UserDataResponse.class);
    }

    // ------------------------------------------------------------------ fragments

    public void openFragment(int containerId, Fragment fragment) {
        // addToBackStack lets Back return to the fragment being replaced. commitAllowingStateLoss
        // does not throw after the state has been saved, but the transaction may then be lost if
        // the activity is rebuilt.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public void openFragmentWithoutStack(int containerId, Fragment fragment) {
        // Nothing goes on the back stack, so Back skips the fragment being replaced.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public LinearLayoutManager setRecyclerViewLayoutManager(Context context, RecyclerView recyclerView) {
        // Returned so callers can read scroll positions, for example to load the next page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        return layoutManager;
    }

    // ------------------------------------------------------------------ images

    public void loadImageFromServer(String url, ImageView imageView) {
        // Uses the same placeholder and the screen-width target as loadUserImageFromServer.
        loadImage(url, imageView, R.drawable.user_empty_img, 0);
    }

    public void loadUserImageFromServer(String url, ImageView imageView) {
        loadImage(url, imageView, R.drawable.user_empty_img, 0);
    }

    public void loadPostImageFromServer(String url, ImageView imageView) {
        loadImage(url, imageView, R.mipmap.ic_placeholder_image, 0);
    }

    public void loadPostImageFromServer(String url, ImageView imageView, int placeholder) {
        loadImage(url, imageView, placeholder, 0);
    }

    public void loadImageWithCustomPlaceholder(String url, ImageView imageView, int placeholder) {
        loadImage(url, imageView, placeholder, 0);
    }

    public void loadImageChat(String url, ImageView imageView, int height, int width) {
        // width becomes the decode target, so chat pictures are subsampled for their own size and
        // not for the whole screen width.
        loadImage(url, imageView, R.mipmap.ic_placeholder_image, width);
    }

    /**
     * A local path, a content:// or file:// Uri, or a URL.
     */
    public void loadImageAsFile(String pathOrUri, ImageView imageView) {
        // Placeholder 0 leaves the view's current picture in place until the new one is decoded.
        loadImage(pathOrUri, imageView, 0, 0);
    }

    /**
     * Shows the placeholder (0 for none), then reads the source on a background thread and sets the
     * decoded picture on the main thread, scaled down to about the target width (the screen's when
     * 0).
     */
    private void loadImage(final String source, final ImageView imageView, int placeholder, int width) {
        // The placeholder goes in first, so a recycled row does not show its old picture while the
        // new one loads.
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        // Recorded before the empty check, so a null or empty source still cancels an earlier load
        // for this view. For example, if a row had been asked for "A" and is then rebound with
        // null, the late "A" result fails the equals check and is dropped.
        PENDING_IMAGES.put(imageView, source);
        if (source == null || source.isEmpty()) {
            return;
        }
        final int targetWidth = width > 0 ? width : getScreenWidth();
        // The resolver and the main-thread Handler are taken here, so the worker thread does not
        // call into the activity itself.
        final ContentResolver resolver = getContentResolver();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        IMAGE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    // Network, file and decode failures all end here silently, and the view keeps
                    // its placeholder.
                    bitmap = decode(readBytes(resolver, source), targetWidth);
                } catch (Exception e) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared with the source most recently asked for this view. If the row
                        // was rebound to another source in the meantime, this result is thrown
                        // away. bitmap is null when the bytes are not a picture.
                        if (bitmap != null && source.equals(PENDING_IMAGES.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static byte[] readBytes(ContentResolver resolver, String source) throws IOException {
        // A blocking OkHttp call, which is allowed because it runs on a pool thread. A non-2xx
        // status becomes an IOException, and try-with-resources closes the response either way.
        if (source.startsWith("http://") || source.startsWith("https://")) {
            try (Response response = IMAGE_CLIENT.newCall(new Request.Builder().url(source).build()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                return response.body().bytes();
            }
        }
        // content: and file: go through the resolver, which opens both schemes. Any other text is
        // read as a plain path, such as a path under external storage.
        return readAll(source.startsWith("content:") || source.startsWith("file:")
                ? resolver.openInputStream(Uri.parse(source)) : new FileInputStream(source));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The whole source is read into memory because decode needs two passes over the same
        // bytes: one for the size and one for the pixels.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    /**
     * Copies the whole stream and closes both ends.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        // openInputStream can return null instead of throwing, and this turns that case into an
        // IOException.
        if (in == null) throw new IOException("No stream");
        // try-with-resources closes both streams even when read fails. Closing a
        // ByteArrayOutputStream has no effect, so readAll can still call toByteArray afterwards.
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) output.write(buffer, 0, n);
        }
    }

    private static Bitmap decode(byte[] bytes, int targetWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth without allocating pixels. If the bytes are not a
        // picture, outWidth is -1, the loop does not run, and the second decode returns null.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = 1;
        // inSampleSize doubles while halving once more still leaves at least the target width. For
        // example, a 4000 px source with a 1080 target gives 4000/2=2000≥1080, so the size becomes
        // 2, then 4000/4=1000<1080 stops the loop, and the picture decodes 2000 px wide. The
        // targetWidth>0 guard matters because with a target of 0 every quotient is ≥0 and the loop
        // would never end.
        while (targetWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= targetWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Decodes a picked or captured picture, scaled down to at most about 1024 px wide.
     */
    public Bitmap getThumbnail(Uri uri) throws IOException {
        // Runs on the calling thread. By the decode rule, a source wider than 2048 px ends up
        // between 1024 and 2047 px wide, for example 3000 becomes 1500. BitmapFactory ignores EXIF
        // orientation, so pair this with getExifOrientation and rotate.
        return decode(readAll(getContentResolver().openInputStream(uri)), 1024);
    }

    /**
     * The rotation in degrees that the picture's EXIF data asks for.
     */
    public int getExifOrientation(String path) {
        try {
            // ExifInterface takes a file path here, so a content Uri needs getRealPath first.
            // Mirrored and transposed orientations fall through, and so do read errors, which all
            // give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Bitmap rotate(Bitmap bitmap, int degrees) {
        // Returns the same object for null or 0 degrees and a new bitmap otherwise, so callers
        // cannot assume they hold a copy.
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter=true smooths the result. For 90 and 270 the width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG into the app's pictures folder and returns its path.
     */
    public String saveImageToSdCard(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The app-specific pictures folder needs no storage permission. The cache folder is used
        // when external storage is unavailable and the call returns null. The name comes from the
        // current millisecond, so two saves in the same millisecond use the same file.
        File file = new File(dir != null ? dir : context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, so it may point to a missing or partial
        // file.
        return file.getAbsolutePath();
    }

    // ------------------------------------------------------------------ files

    /**
     * A file path for the Uri: its path for a file or scheme-less Uri, the media store's path for
     * content, else a copy of the content in the cache folder.
     */
    public String getRealPath(Context context, Uri uri) {
        // A Uri parsed from a bare path has no scheme, so its path is the file path itself.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Many providers have no DATA column or return null for it. Either case falls through to
        // the copy below. try-with-resources closes the cursor, and a null cursor is allowed.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the Uri has no last segment, "null" is appended as text. Copies stay in the cache
        // folder after use.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try {
            copy(context.getContentResolver().openInputStream(uri), new FileOutputStream(copy));
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null, which is returned when the content cannot be copied.
            return null;
        }
    }

    public String getRealPathFromURI(Context context, Uri uri) {
        return getRealPath(context, uri);
    }

    public long calculateSizeOfSelectedFileInMB(String path) {
        // Integer division rounds down. For example, 5,000,000 bytes / 1,048,576 gives 4, and
        // anything under 1 MB, or a missing file of length 0, gives 0.
        return new File(path).length() / (1024 * 1024);
    }

    /**
     * A plain-text form part.
     */
    public RequestBody createRequestBody(String value) {
        // The media type has no charset, so OkHttp encodes the value as UTF-8 and adds
        // charset=utf-8 to the type.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    // ------------------------------------------------------------------ dates and text

    /**
     * The server's UTC time ("yyyy-MM-dd HH:mm:ss" or ISO "yyyy-MM-ddTHH:mm:ss") as relative text
     * such as "5 minutes ago"; unparsable text is shown as it came.
     */
    public CharSequence convertDateToRelativeTime(String serverDate) {
        Date date = parseServerDate(serverDate);
        if (date == null) {
            return serverDate;
        }
        // MINUTE_IN_MILLIS sets minutes as the finest unit, so gaps under a minute are not shown
        // in seconds. A time ahead of the device clock reads as a future time.
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * The local day ("yyyy-MM-dd") of a UTC "yyyy-MM-dd HH:mm".
     */
    public String convertUTCToLocal(String utcDateTime) throws ParseException {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        // The parser works in UTC and the formatter in the device's zone, which can move the day.
        // For example, 23:30 UTC seen at UTC+2 is 01:30 on the next day. parse reads from the
        // start and ignores trailing text, so a time with seconds also parses.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(utc.parse(utcDateTime));
    }

    /**
     * A server time as a local date such as "05 Mar 2024".
     */
    public String changeDateFormat(String serverDate) {
        Date date = parseServerDate(serverDate);
        // Month names follow the device's language and the day follows its time zone. Unparsable
        // text is returned unchanged.
        return date == null ? serverDate : new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
    }

    private static Date parseServerDate(String serverDate) {
        if (serverDate == null) {
            return null;
        }
        // The patterns are tried in order and the first one that parses wins. A "T" in the input
        // fails the first pattern, so the ISO form falls through to the second. Trailing text such
        // as fractions or "Z" is ignored, and the time is always read as UTC. New formatters are
        // made on each call because SimpleDateFormat keeps state between parses.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(serverDate);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * The month's name for a zero-based month number.
     */
    public String getMonthForInt(int month) {
        // Uses the device's language. Valid from 0 (January) to 11, so a caller holding a 1-based
        // month must subtract one first.
        return new DateFormatSymbols().getMonths()[month];
    }

    /**
     * The job title followed by the companies text (" @A,B") in the app colour.
     */
    public CharSequence setSpannableForName(String jobTitle, String companies) {
        // A null job title becomes empty text. The companies text is appended as given, so the
        // caller adds any separator.
        SpannableStringBuilder builder = new SpannableStringBuilder(jobTitle == null ? "" : jobTitle);
        if (companies != null && !companies.isEmpty()) {
            int start = builder.length();
            builder.append(companies);
            // Only the appended part is coloured. For example, "Dev" plus " @A" spans from 3 to 6.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.appColor)),
                    start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * The HTML as styled text, keeping its links and adding links for the plain URLs, emails and
     * numbers the mask names.
     */
    public CharSequence linkifyHtml(String html, int linkifyMask) {
        Spanned text = Html.fromHtml(html);
        // The HTML links are collected first because Linkify.addLinks removes the URLSpans already
        // in the buffer. They are then put back at the same offsets, which match because the copy
        // holds the same characters.
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        SpannableString buffer = new SpannableString(text);
        Linkify.addLinks(buffer, linkifyMask);
        for (URLSpan span : spans) {
            buffer.setSpan(span, text.getSpanStart(span), text.getSpanEnd(span), 0);
        }
        return buffer;
    }

    public boolean isEmailValid(String email) {
        // matches() requires the whole text to be one address, so surrounding spaces make it fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // ------------------------------------------------------------------ screen and system

    public int getScreenWidth() {
        // In pixels, for the current orientation, so the value changes when the screen rotates.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public float pxFromDp(Context context, int dp) {
        // Converts with the screen density. For example, 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void hideKeyBoardEdt(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the EditText's window token, so the view must still be attached to its window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public boolean checkInternetConnection() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only when an active network is connected. It does not test whether the server can
        // be reached.
        return info != null && info.isConnected();
    }

    public AlertDialog oneButtonDialog(Context context, String message, String button, DialogInterface.OnClickListener listener) {
        // Not cancelable, so Back and taps outside do nothing and the button is the only way out.
        // The dialog is created but not shown, so the caller must call show().
        return new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(button, listener).create();
    }

    /**
     * This app's page in the system settings, where denied permissions can be granted.
     */
    public void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public void openBrowser(String url) {
        // Throws if no installed app can open the Uri. ACTION_VIEW picks its app from the scheme,
        // so the url should include one.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
