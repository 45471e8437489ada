/*
 * Drives the library screen of the home activity against the stub backend. It checks folder
 * listing and search, opening each kind of file, starring, copying and sharing links, downloading,
 * and paging and refreshes when the server fails. Every helper reads the `home` field, so a test
 * must start the activity before it calls list, row or menu. The helpers act on whichever screen
 * is on top: the folder list while MyLibraryFragment shows, otherwise a folder's contents or the
 * starred files. Data and server failures are arranged through backend.db before or during a load,
 * and waits poll until the views match.
 */
package com.peldanix.fragments.navigationSection;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.activities.utilActivities.ImagePreviewActivity;
import com.peldanix.fragments.FileManagerFragment;
import com.peldanix.fragments.PdfViewerWebView;
import com.peldanix.fragments.PostStatusFragment;
import com.peldanix.fragments.ShareDataOnMessageFragment;
import com.peldanix.fragments.StarredFilesFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu entry 9: folders, a folder's files and what can be done with them, and the starred files. */
public class MyLibraryTest extends AppTest {
    /**
     * The activity every helper reads from; it stays null until startInLibrary assigns it.
     */
    private HomeActivity home;

    /**
     * Picks the recycler by the type of the top screen: folder rows on the library itself, and
     * filesRv on every other screen this class opens.
     */
    private RecyclerView list() {
        View v = screen(home).getView();
        return v.findViewById(screen(home) instanceof MyLibraryFragment ? R.id.foldersRv : R.id.filesRv);
    }

    private int count() {
        // Gives -1 while the list or its adapter is missing, so a wait such as count() == 5 keeps
        // polling through a screen change instead of throwing.
        return list() == null || list().getAdapter() == null ? -1 : list().getAdapter().getItemCount();
    }

    private View row(int i) {
        // Scrolling and then advancing the clock lets the recycler bind the row, because
        // findViewHolderForAdapterPosition finds only bound rows and an unbound index would give
        // null.
        list().scrollToPosition(i);
        advance(10);
        return list().findViewHolderForAdapterPosition(i).itemView;
    }

    private String title(int i) {
        // Uses the same switch as list(): the folder name on the library, the file name everywhere
        // else.
        return text(row(i), screen(home) instanceof MyLibraryFragment ? R.id.folderNameTv : R.id.fileNameTv);
    }

    /**
     * Waits until the top screen has the given type and holds exactly that many rows. For example,
     * open(0, FileManagerFragment.class, 4) waits for the first folder's four items.
     */
    private void open(int row, Class<?> screen, int rows) {
        row(row).performClick();
        advance(10);
        waitFor(() -> screen.isInstance(screen(home)) && count() == rows);
    }

    private void back() {
        // The pop runs synchronously, so the previous screen is on top before the clock advance
        // lets it redraw.
        home.getSupportFragmentManager().popBackStackImmediate();
        advance(10);
    }

    /** Picks an entry of a file row's menu, as the row's pop-up menu hands it on. */
    private void menu(int row, int menu, int entry) {
        // Clicking the row's options button comes first, so whatever the fragment does for that
        // button has run before the item arrives.
        row(row).findViewById(R.id.layShowOption).performClick();
        // This PopupMenu is inflated only to get a MenuItem with the chosen id, which is handed
        // straight to the fragment's listener. The menu resource must therefore contain the entry;
        // for example, actionUnfav is taken from file_manager_with_unfav_options.
        PopupMenu popup = new PopupMenu(home, list());
        popup.inflate(menu);
        ((PopupMenu.OnMenuItemClickListener) screen(home)).onMenuItemClick(popup.getMenu().findItem(entry));
        advance(10);
    }

    /** Pulls the list down as a finger does, and returns the layout that spins meanwhile. */
    private SwipeRefreshLayout pull() {
        SwipeRefreshLayout pull = screen(home).getView().findViewById(R.id.swipeToRefreshLay);
        // Calling onRefresh directly does not start the layout's spinner, so it is switched on
        // first as a swipe would. Tests then wait for isRefreshing() to turn false as the sign
        // that the fragment stopped it.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) screen(home)).onRefresh();
        return pull;
    }

    /** Starts the app as Anna and opens her library from the menu. */
    private void startInLibrary() throws Exception {
        // Starts the load and advances 100 ms but does not wait for rows, so each test can wait
        // for its own row count.
        home = startHome("user1@peldanix.test");
        home.menuItemClick(9);
        advance(100);
    }

    private void openLibrary() throws Exception {
        startInLibrary();
        // Five is the number of top-level folders in the seed, the baseline the other tests
        // compare against.
        waitFor(() -> count() == 5);
    }

    /** Fifteen more folders at the top, Project 0 to Project 14: with the five seeded, two full pages and an empty third. */
    private void addProjectFolders() {
        // parent_id 0 puts these folders at the top level. With the five seeded folders that makes
        // 20, which is two pages of ten as the waits for 10 and 20 show, so the third request
        // returns nothing.
        for (int i = 0; i < 15; i++) {
            JsonObject folder = new JsonObject();
            folder.addProperty("parent_id", 0);
            folder.addProperty("title", "Project " + i);
            folder.addProperty("type", "folder");
            backend.db.insert("library", folder);
        }
    }

    private boolean starred(int file) {
        // Returns true on the first favourites row linking user 1 to the file and false if there
        // is none, so duplicate rows make no difference.
        for (JsonObject s : backend.db.rows("favourites"))
            if (s.get("user_id").getAsInt() == 1 && s.get("file_id").getAsInt() == file) return true;
        return false;
    }

    @Test
    public void foldersSearchAndAFoldersItemsOpen() throws Exception {
        // A query string is added to the stored path, so the viewer URL can be checked to carry
        // the whole path, query included.
        String signed = backend.fileUrl("misc-library-guide.pdf") + "?expires=1767225600&signature=ab12";
        backend.db.find("library", 7).addProperty("path", signed);
        openLibrary();
        MenuItem search = home.toolbar.getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("mark", true);
        // setQuery with submit true sends the search. "mark" leaves one folder, and collapsing the
        // search view brings all five back.
        waitFor(() -> count() == 1);
        assertEquals("Marketing", title(0));
        search.collapseActionView();
        waitFor(() -> count() == 5);

        open(0, FileManagerFragment.class, 4); // HR
        // In the first folder, row 0 is a sub-folder, row 1 a PDF, row 2 an image and row 3 a
        // link, as the clicks below show.
        assertEquals("Staff handbook.pdf", title(1));
        assertEquals("545 B 07 Dec 2024", text(row(1), R.id.fileSizeAndDateTv));
        row(1).performClick();
        advance(10);
        // A PDF opens inside the app in a web view. The URL it last loaded must be the viewer
        // address with the signed path encoded by Uri.encode as one parameter.
        WebView pdf = screen(home).getView().findViewById(R.id.wv_pdfViewer);
        String url = shadowOf(pdf).getLastLoadedUrl();
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(signed), url);
        back();
        row(2).performClick();
        // getNextStartedActivity takes the next queued intent, so each click is followed by
        // exactly one read to keep the image and link intents apart.
        Intent image = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("file").endsWith("/files/misc-library-photo.png"));
        row(3).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/files/misc-site-north.html"));
        open(0, FileManagerFragment.class, 1); // the sub-folder
        assertEquals("Travel policy.pdf", title(0));
    }

    @Test
    public void starUnstarAndTheStarredFiles() throws Exception {
        openLibrary();
        open(0, FileManagerFragment.class, 4);
        // Starring row 2 adds a favourites row for file 8. Row 1's file 7 is already starred,
        // which is why its menu comes from the unfav resource.
        menu(2, R.menu.file_manager_options, R.id.actionFav);
        waitFor(() -> "Added to starred files".equals(snackbar(home)));
        assertTrue(starred(8));
        menu(1, R.menu.file_manager_with_unfav_options, R.id.actionUnfav);
        waitFor(() -> !starred(7));
        // Lets the work of the last menu action finish before the next pick.
        settle();
        menu(1, R.menu.file_manager_options, R.id.actionFav);
        waitFor(() -> starred(7));
        settle();
        back();
        shadowOf(home).clickMenuItem(R.id.actionStarredFiles);
        advance(10);
        // The starred screen lists both starred files. Unstarring there removes the rows one at a
        // time until the empty view shows.
        waitFor(() -> screen(home) instanceof StarredFilesFragment && count() == 2);
        assertEquals("Staff handbook.pdf", title(1));
        menu(0, R.menu.file_manager_with_unfav_options, R.id.actionUnfav);
        waitFor(() -> count() == 1 && !starred(8));
        menu(0, R.menu.file_manager_with_unfav_options, R.id.actionUnfav);
        waitFor(() -> count() == 0);
        assertEquals(View.VISIBLE, screen(home).getView().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void fileLinkIsCopiedAndSharedToAPostOrAChat() throws Exception {
        openLibrary();
        open(0, FileManagerFragment.class, 4);
        menu(1, R.menu.file_manager_options, R.id.actionCopy);
        String copied = ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The clipboard holds the file's URL as plain text.
        assertTrue(copied.endsWith("/files/misc-library-guide.pdf"));
        // In the share dialog, choice 0 must open the post composer and choice 1 the message
        // screen, and each gets the copied link in its sharePost argument.
        for (int choice = 0; choice < 2; choice++) {
            menu(1, R.menu.file_manager_options, R.id.actionShare);
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            choices.performItemClick(choices.getChildAt(choice), choice, choice);
            advance(10);
            assertTrue((choice == 0 ? PostStatusFragment.class : ShareDataOnMessageFragment.class).isInstance(screen(home)));
            assertEquals(copied, screen(home).getArguments().getString("sharePost"));
            settle();
            back();
        }
    }

    @Test
    public void documentIsDownloaded() throws Exception {
        openLibrary();
        open(0, FileManagerFragment.class, 4);
        row(1).performClick();
        advance(10);
        // Sets up the permission and mounted storage that the download needs in this run.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Dexter keeps one request at a time in a static; the notification request of the start is never answered here.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        screen(home).getView().findViewById(R.id.downloadFile).performClick();
        // The file is written to the app's Downloads directory under the name taken from the
        // stored path. The wait polls until bytes appear, then the file is compared byte for byte
        // with the seed file.
        File saved = new File(home.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "misc-library-guide.pdf");
        waitFor(() -> saved.length() > 0);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/seed/files/misc-library-guide.pdf")), Files.readAllBytes(saved.toPath()));
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void lastFullPageOfFoldersKeepsTheGrid() throws Exception {
        addProjectFolders();
        startInLibrary();
        waitFor(() -> count() == 10);
        // The h320dp screen is short, so a large scroll reaches the end of the list and asks for
        // the next page.
        list().scrollBy(0, 100000);
        waitFor(() -> count() == 20);
        list().scrollBy(0, 100000);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the empty third page has arrived
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(20, count());
        // The last loader dialog is kept so the test can check it is still the latest. A different
        // latest dialog would mean scrolling at the end asked for another page.
        Dialog loader = ShadowDialog.getLatestDialog();
        list().scrollBy(0, -10); // back and forth at the end: there is no page to ask for
        advance(10);
        assertSame(loader, ShadowDialog.getLatestDialog());
        ((MyLibraryFragment) screen(home)).onRefresh(); // a refresh pages again
        // A refresh starts again from page one, so the count drops to ten and the next scroll
        // loads page two again.
        waitFor(() -> count() == 10);
        list().scrollBy(0, 100000);
        waitFor(() -> count() == 20);
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void failedLoadsPagesAndRefreshesCanBeRetried() throws Exception {
        addProjectFolders();
        backend.db.table("library").add(JsonNull.INSTANCE); // the server fails
        startInLibrary();
        settle();
        // Even after the first load fails, the library layout stays visible.
        View library = screen(home).getView().findViewById(R.id.layMyLibrary);
        assertEquals(View.VISIBLE, library.getVisibility());
        backend.db.table("library").remove(JsonNull.INSTANCE);
        // With the failure removed, the pull succeeds, and the wait needs both the first page and
        // a stopped spinner.
        SwipeRefreshLayout pull = pull();
        waitFor(() -> count() == 10 && !pull.isRefreshing());

        backend.db.table("library").add(JsonNull.INSTANCE);
        list().scrollBy(0, 100000);
        settle(); // the next page has failed
        backend.db.table("library").remove(JsonNull.INSTANCE);
        // A small scroll, now that the failure is gone, asks again for the page that failed and
        // brings the count to 20.
        list().scrollBy(0, -10);
        waitFor(() -> count() == 20);

        backend.db.table("library").add(JsonNull.INSTANCE);
        // Recording the toast count before the failing refresh lets the wait spot the new toast,
        // and the spinner must also have stopped.
        int toasts = ShadowToast.shownToastCount();
        pull();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(pull.isRefreshing());
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void folderPageAndRefreshThatFailGoOnAfterwards() throws Exception {
        // Eight more files in the first folder give it twelve items: a page of ten, then two more.
        for (int i = 0; i < 8; i++) {
            JsonObject file = new JsonObject();
            file.addProperty("parent_id", 1);
            file.addProperty("title", "Minutes " + i + ".pdf");
            file.addProperty("type", "file");
            file.addProperty("file_type", "D");
            file.addProperty("path", backend.fileUrl("misc-library-guide.pdf"));
            file.addProperty("size", "545 B");
            file.addProperty("updated_at", "2024-12-20 10:00:00");
            backend.db.insert("library", file);
        }
        openLibrary();
        open(0, FileManagerFragment.class, 10); // HR's first page
        JsonObject hr = backend.db.find("library", 1);
        hr.addProperty("type", "file"); // the folder is away on the server for a moment
        list().scrollBy(0, 100000);
        // While the row is not a folder, the second-page request fails with this toast.
        waitFor(() -> "Folder not found".equals(ShadowToast.getTextOfLatestToast()));
        hr.addProperty("type", "folder");
        // Once the folder is back, scrolling away and to the end again asks for the second page
        // and adds the last two items.
        list().scrollBy(0, -100);
        list().scrollBy(0, 100000);
        waitFor(() -> count() == 12);
        assertEquals("Minutes 7.pdf", title(11));
        // With the folder gone again the refresh fails, but its spinner must still stop.
        hr.addProperty("type", "file");
        SwipeRefreshLayout pull = pull();
        waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void starredFilesRefreshStopsWhenTheServerRefuses() throws Exception {
        openLibrary();
        shadowOf(home).clickMenuItem(R.id.actionStarredFiles);
        advance(10);
        waitFor(() -> screen(home) instanceof StarredFilesFragment && count() == 1);
        home.apiInterface.logoutApi().execute(); // the login ends on the server
        // The refused refresh must stop its spinner and leave the one row it already had.
        SwipeRefreshLayout pull = pull();
        waitFor(() -> !pull.isRefreshing());
        assertEquals(1, count());
    }
}
