/*
 * Shared base for Robolectric tests that drive the real app against an in-process backend. Each
 * test starts with fresh backend data and points ApiClient's static URLs at that backend. Because
 * the main looper is paused, helpers such as waitFor, settle and advance must run it explicitly;
 * replies come on network threads, so waitFor polls. Helpers log in by calling the real login API,
 * launch the splash and follow it into HomeActivity, and simulate offline use, rotation and
 * content-provider photos. Every BaseActivity they open is recorded so its socket can be closed
 * after the test.
 */
package com.peldanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import com.google.gson.JsonObject;
import com.peldanix.activities.BaseActivity;
import com.peldanix.activities.HomeActivity;
import com.peldanix.activities.SplashActivity;
import com.peldanix.backend.Backend;
import com.peldanix.common.Constants;
import com.peldanix.retrofitManager.ApiClient;
import com.peldanix.retrofitManager.ApiInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in backend runs in-process with fresh seed data for each test, and the app
 * is pointed at it through ApiClient's settings before it starts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    /**
     * Static, so one backend serves every test in the JVM. Only its data is reset between tests.
     */
    protected static Backend backend;
    protected Context context;
    /**
     * Activities brought up through follow or rotate. idleLeftovers closes each one's socket.
     */
    private final List<BaseActivity> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // Started on first use and then reused. reset gives each test the same seed data.
        if (backend == null) backend = Backend.start(0);
        backend.reset();
        // Must be set before any activity or ApiClient is built, since they read these static
        // fields.
        ApiClient.BASE_URL = backend.baseUrl();
        ApiClient.SOCKET_URL = backend.socketUrl();
        context = RuntimeEnvironment.getApplication();
        // Material's snackbar queue is static, and the last test's message never timed out: it would hold up the first one here
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        // The field is private and static, so it must be made accessible before it can be cleared
        // with a null target.
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    @After
    public void idleLeftovers() {
        // Runs whatever the test left posted on the paused main looper before the sockets are
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
        // as onPause would: a test's presence socket left polling would hold one of the few connections the socket client has
        for (BaseActivity a : opened) a.socketUtil.disconnectSocket();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected void waitFor(BooleanSupplier condition) {
        // Ten-second budget. Idling runs posted callbacks, and the short sleep gives network
        // threads time to deliver.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(15); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Reached only when the condition never held within the budget, for example a reply that
        // never arrived.
        fail("condition not met in time");
    }

    /** Waits until every request the screen started has its reply (no loader shows). */
    protected void settle() {
        // Only ProgressDialog counts as pending. That is the loader ApiHitAndHandle shows, so
        // requests made with showLoader false are not waited for.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Lets the delayed tasks of the main looper (e.g. the splash's timer) run. */
    protected void advance(long millis) {
        // Moves the paused looper's clock forward by the given time, so tasks posted with a delay
        // up to that time run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Follows the activity that {@code from} started, checks its class and brings it up. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, so each started activity can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The activity is built from the captured intent so it gets the extras, then taken through
        // create, start and resume.
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        // Recorded so its presence socket is closed in idleLeftovers.
        if (activity instanceof BaseActivity) opened.add((BaseActivity) activity);
        return activity;
    }

    /** Logs in through the app's ApiInterface and stores what LoginFragment and BaseActivity store after a login. */
    protected void storeLogin(String email) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", "secret123");
        params.put("is_huawei", "false");
        // Runs synchronously on the test thread with execute, so no looper is needed. A failed
        // login leaves reply null and the next line throws.
        JsonObject reply = new ApiClient("1.0", "", "", "", "en").getClient().create(ApiInterface.class)
                .loginApi(params).execute().body();
        // The token and id are read from the data.profile object of the login reply.
        JsonObject profile = reply.getAsJsonObject("data").getAsJsonObject("profile");
        Constants.setDataInSharedPref(context, "languageId", "en");
        Constants.setDataInSharedPref(context, "user_data", reply.toString());
        Constants.setDataInSharedPref(context, "loginToken", profile.get("loginToken").getAsString());
        Constants.setDataInSharedPref(context, "userId", profile.get("id").getAsString());
        // The splash reads this flag to decide between the home screen and the login screen.
        Constants.putBoolean(context, "login_bool", true);
    }

    /** Runs a step while the app's requests fail as they do without a network, and waits for the failure. */
    protected void offline(HomeActivity home, Runnable step) {
        // Kept so the working interface can be put back after the offline step.
        ApiInterface live = home.apiInterface;
        String url = ApiClient.BASE_URL;
        ApiClient.BASE_URL = "http://127.0.0.1:1/api/"; // nothing listens there
        // This client is built while BASE_URL points at the closed port, and only afterwards is
        // BASE_URL restored. So only this interface fails, and clients built later reach the
        // backend again.
        home.apiInterface = new ApiClient("1.0", "", "", "", "en").getClient().create(ApiInterface.class);
        ApiClient.BASE_URL = url;
        step.run();
        // Waits until the failing request's loader is gone before the live interface is swapped
        // back. If step throws, the offline interface stays in place.
        settle();
        home.apiInterface = live;
    }

    /** Adds {@code count} colleagues, Zoe 10, Zoe 11 and on, starts the app as Anna and opens menu entry {@code item}. */
    protected HomeActivity openWithColleagues(int count, int item) throws Exception {
        // Numbers start at 10, so a count of 3 adds users 10, 11 and 12, all with type "U".
        for (int i = 10; i < 10 + count; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("name", "Zoe " + i);
            u.addProperty("type", "U");
            backend.db.insert("users", u);
        }
        HomeActivity home = startHome("user1@peldanix.test");
        home.menuItemClick(item);
        // Lets the menu's delayed work run before the caller inspects the screen.
        advance(100);
        return home;
    }

    /** Starts the app as a user does, logged in as the given seeded account, and returns the home screen. */
    protected HomeActivity startHome(String email) throws Exception {
        // The login must be stored before the splash runs, because the splash decides where to go
        // from the stored flag.
        storeLogin(email);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of looper time, so the splash's delayed start of the next screen fires.
        advance(4000);
        HomeActivity home = follow(splash, HomeActivity.class);
        advance(100);
        settle(); // the feed's reply: its loader covers the screen until then
        return home;
    }

    /**
     * A photo app's pictures as a picker hands them on: each streams its bytes, but, as a FileProvider does, its row
     * answers only a name, never a file path.
     */
    public static class Photos extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // A null projection asks for every column, which here means the display name.
            boolean name = p == null || Arrays.asList(p).contains(OpenableColumns.DISPLAY_NAME);
            // The cursor answers the display name only. A projection asking for a file path gets a
            // row without that column.
            MatrixCursor c = new MatrixCursor(name ? new String[]{OpenableColumns.DISPLAY_NAME} : new String[0]);
            c.addRow(name ? new Object[]{u.getLastPathSegment()} : new Object[0]);
            return c;
        }
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A picture of the photo app with the given name and bytes; returns its content uri. */
    protected Uri photo(String name, byte[] data) {
        // Registers the provider under the "photos" authority that the uri below uses.
        Robolectric.setupContentProvider(Photos.class, "photos");
        Uri uri = Uri.parse("content://photos/" + name);
        // The bytes are served through the shadow resolver, not by the provider, which answers
        // only queries.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
        return uri;
    }

    /** Turns the device: the system takes the home screen down with its state and builds it again; returns the new one. */
    protected HomeActivity rotate(HomeActivity home) {
        // Tears the activity down with its saved state and builds a new one, as a configuration
        // change does.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The rebuilt activity is reached through HomeActivity's static instance, which now refers
        // to the new object, and is recorded for socket cleanup.
        opened.add(HomeActivity.getInstance());
        return HomeActivity.getInstance();
    }

    protected Fragment screen(HomeActivity home) {
        // The fragment currently in the home container, or null when none has been added yet.
        return home.getSupportFragmentManager().findFragmentById(R.id.homeContainerFl);
    }

    /**
     * The text of the snackbar shown last (its animations run first), or null. A message that is read is then left to
     * time out, as it does while a user retypes: Material holds a next message only weakly while the shown one hides,
     * so that a collection of garbage meanwhile would drop it.
     */
    protected String snackbar(Activity activity) {
        // Lets the snackbar's show animation finish so its text view is attached.
        advance(300);
        TextView shown = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        if (shown == null) return null;
        // Lets the read snackbar time out before the next action shows another.
        advance(3500);
        return shown.getText().toString();
    }

    protected String text(View root, int id) {
        // Throws ClassCastException when the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
