/*
 * Robolectric tests of the card screen opened by menu item 2, run against the seeded data of the
 * test backend. Each test starts the home screen for a seeded user and opens the screen with open.
 * It then drives the screen only through clicks, scrolls and the fragment's onRefresh, and waits
 * on view state with waitFor before it asserts. The discounts tab is the paged list: its first
 * page holds 10 offers and a scroll to the end brings the last 2, so counts of 10 and 12 mark the
 * two pages. Failures come from a JSON null row added to a backend table before the request that
 * reads it.
 */
package com.peldanix.fragments.navigationSection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonNull;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.activities.utilActivities.ImagePreviewActivity;
import com.peldanix.fragments.PdfViewerWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu entry 2: the group card with its barcode, and the paged offers and gifts lists. */
public class ViewCardTest extends AppTest {

    /**
     * Every later findViewById call goes through the View returned here, so it has to be the
     * screen's view after the menu click has replaced the content, which is why advance and settle
     * run before screen is read.
     */
    private View open(HomeActivity home) {
        home.menuItemClick(2);
        advance(100);
        settle();
        return screen(home).getView();
    }

    /** Shows the discounts tab and waits for its first page; returns its list. */
    private RecyclerView discounts(View v) {
        v.findViewById(R.id.viewDiscountsLay).performClick();
        RecyclerView list = v.findViewById(R.id.offersAndDiscountRv);
        // The count of 10 is the first page only; callers that scroll on expect 12, so the test
        // data gives a first page of 10 and a second page of 2.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    @Test
    public void cardShowsHolderNumberAndItsBarcode() throws Exception {
        View v = open(startHome("user1@peldanix.test"));
        waitFor(() -> v.findViewById(R.id.cardParentLay).getVisibility() == View.VISIBLE);
        assertEquals("Anna Berger", text(v, R.id.userNameTv));
        assertEquals("400001234567", text(v, R.id.cardNumberTv));
        // The drawable must be a BitmapDrawable, or the casts throw.
        Bitmap barcode = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.barcodeIv)).getDrawable()).getBitmap();
        // The expected bars come from encoding the same number with ZXing's Code128Writer at 350
        // by 350. Each pixel of the middle row, y = 175, must then be exactly black or white. The
        // app's bitmap therefore has to be at least 350 pixels wide, unscaled and drawn in pure
        // black on white, or getPixel throws or the colours differ.
        BitMatrix bars = new Code128Writer().encode("400001234567", BarcodeFormat.CODE_128, 350, 350);
        for (int x = 0; x < 350; x++)
            assertEquals(bars.get(x, 175) ? Color.BLACK : Color.WHITE, barcode.getPixel(x, 175));
    }

    @Test
    public void userWithoutCardSeesTheServersReasonOnTheCardTab() throws Exception {
        View v = open(startHome("user5@peldanix.test"));
        waitFor(() -> v.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals("Loyalty card is not available for you.", text(v, R.id.emptyTv));
        // The card tab is left and opened again so the test can check that the message survives a
        // tab switch, not only the first load.
        v.findViewById(R.id.viewGiftsLay).performClick();
        settle();
        v.findViewById(R.id.viewCardLay).performClick();
        // No waitFor comes before these checks, so switching back to the card tab must update the
        // views within performClick itself.
        assertEquals(View.GONE, v.findViewById(R.id.cardParentLay).getVisibility());
        assertEquals("Loyalty card is not available for you.", text(v, R.id.emptyTv));
    }

    @Test
    public void discountsArePagedAndOpenAsImageOrDocument() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = open(home);
        RecyclerView list = discounts(v);
        // The large scroll reaches the end of the list, which is what asks for the second page
        // that brings the count from 10 to 12.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out. The list is
        // scrolled back and the clock advanced so rows 0 and 1 exist before they are clicked.
        list.scrollToPosition(0);
        advance(10);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent image = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), image.getComponent().getClassName());
        // Row 0 is a PNG offer and opens the preview activity by intent. Only the end of the URL
        // is compared, because its host and port come from the test server.
        assertTrue(image.getStringExtra("file").endsWith("/files/misc-offer.png"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        advance(10);
        // Row 1 is a PDF offer. Instead of starting an activity, it replaces the current fragment
        // with PdfViewerWebView and passes the URL as the "file" argument.
        assertTrue(screen(home) instanceof PdfViewerWebView);
        assertTrue(screen(home).getArguments().getString("file").endsWith("/files/misc-offer.pdf"));
    }

    @Test
    public void giftsTabShowsTheThirdPartyOffers() throws Exception {
        View v = open(startHome("user1@peldanix.test"));
        v.findViewById(R.id.viewGiftsLay).performClick();
        RecyclerView gifts = v.findViewById(R.id.DiscountThirdPartyRv);
        // This waits for the gifts adapter to hold all 3 items. The two visibility checks below
        // then require that each tab hides the other tab's list.
        waitFor(() -> gifts.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, gifts.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.offersAndDiscountRv).getVisibility());
        // The clock is advanced so row 0 is bound before its text is read.
        advance(10);
        assertEquals("Cinema gift voucher", text(gifts.findViewHolderForAdapterPosition(0).itemView, R.id.offersNameTv));
    }

    @Test
    public void failedCardRequestLeavesTheCardTabUsable() throws Exception {
        // The row is added before the screen opens, so the very first card request is the one that
        // fails.
        backend.db.table("loyalty_cards").add(JsonNull.INSTANCE); // the server fails
        View v = open(startHome("user1@peldanix.test"));
        v.findViewById(R.id.viewDiscountsLay).performClick();
        settle();
        v.findViewById(R.id.viewCardLay).performClick();
        // After the failure the card tab must still work as a tab. Leaving discounts hides their
        // layout, and the card tab shows the same message as a user who has no card.
        assertEquals(View.GONE, v.findViewById(R.id.offersAndDiscountLay).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.cardParentLay).getVisibility());
        assertEquals("Loyalty card is not available for you.", text(v, R.id.emptyTv));
    }

    @Test
    public void listsKeepToTheirTabsAndPageOnceAfterComingBack() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = open(home);
        RecyclerView list = discounts(v);
        list.scrollBy(0, 100000);
        // The discounts tab is left while the second page is still in flight, so this checks where
        // the late page ends up.
        v.findViewById(R.id.viewGiftsLay).performClick(); // before the next page of discounts arrives
        RecyclerView gifts = v.findViewById(R.id.DiscountThirdPartyRv);
        // Both conditions are waited on together. The late page must still land in the discounts
        // adapter (12 items) while that list stays hidden behind the gifts tab.
        waitFor(() -> gifts.getAdapter().getItemCount() == 3 && list.getAdapter().getItemCount() == 12);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, gifts.getVisibility());

        v.findViewById(R.id.viewDiscountsLay).performClick();
        list.scrollToPosition(0);
        advance(10);
        // Row 1 is the PDF offer, so this click replaces the screen, and popping the back stack
        // below brings the card screen back.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        advance(10);
        home.getSupportFragmentManager().popBackStackImmediate();
        advance(10);
        // A CopyOnWriteArrayList is used because publish can run on OkHttp's network threads while
        // the test thread reads the list.
        List<String> asked = new CopyOnWriteArrayList<>(); // the app's log of its requests
        Handler requests = new Handler() {
            // Only GET lines that mention card-offers are kept, which means only the requests for
            // discount pages are counted.
            @Override public void publish(LogRecord r) { if (String.valueOf(r.getMessage()).startsWith("--> GET") && r.getMessage().contains("card-offers")) asked.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // java.util.logging loggers are shared across the whole JVM, so the handler is removed in
        // finally to keep later tests from feeding this list.
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(requests);
        try {
            list.scrollBy(0, 100000);
            // The test waits both for a request and for the loading bar to hide, so any duplicate
            // request sent during the same load is caught before the count is checked.
            waitFor(() -> asked.size() >= 1 && v.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
            // One scroll to the end after coming back must send exactly one page request, not one
            // for each time the screen was shown.
            assertEquals(1, asked.size()); // the next page, asked for once
        } finally {
            Logger.getLogger(OkHttpClient.class.getName()).removeHandler(requests);
        }
    }

    @Test
    public void failedPageAndRefreshStopTheirProgress() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = open(home);
        RecyclerView list = discounts(v);
        // The bad row goes in after the first page has loaded, so only the next page request and
        // the later refresh fail.
        backend.db.table("card_offers").add(JsonNull.INSTANCE); // the server fails
        // Toasts are counted from this point so that each failure can be detected by the count
        // going up by one.
        int toasts = ShadowToast.shownToastCount();
        list.scrollBy(0, 100000);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // A failed page must hide the bottom loading bar and not leave it spinning.
        assertEquals(View.GONE, v.findViewById(R.id.loading_bar).getVisibility());
        SwipeRefreshLayout pull = v.findViewById(R.id.offersAndDiscountSwipeRefreshLay);
        pull.setRefreshing(true);
        ((ViewCardFragment) screen(home)).onRefresh();
        // The null row is still in the table, so the refresh fails as well. It must show a second
        // toast and clear the refreshing state.
        waitFor(() -> ShadowToast.shownToastCount() > toasts + 1);
        assertFalse(pull.isRefreshing());
    }
}
