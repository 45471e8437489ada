package com.peldanix.fragments.navigationSection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.activities.utilActivities.ImagePreviewActivity;
import com.peldanix.fragments.PdfViewerWebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu entry 2: the group card with its barcode, and the paged offers and gifts lists. */
public class ViewCardTest extends AppTest {

    private View open(HomeActivity home) {
        home.menuItemClick(2);
        advance(100);
        settle();
        return screen(home).getView();
    }

    @Test
    public void cardShowsHolderNumberAndItsBarcode() throws Exception {
        View v = open(startHome("user1@peldanix.test"));
        waitFor(() -> v.findViewById(R.id.cardParentLay).getVisibility() == View.VISIBLE);
        assertEquals("Anna Berger", text(v, R.id.userNameTv));
        assertEquals("400001234567", text(v, R.id.cardNumberTv));
        Bitmap barcode = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.barcodeIv)).getDrawable()).getBitmap();
        BitMatrix bars = new Code128Writer().encode("400001234567", BarcodeFormat.CODE_128, 350, 350);
        for (int x = 0; x < 350; x++)
            assertEquals(bars.get(x, 175) ? Color.BLACK : Color.WHITE, barcode.getPixel(x, 175));
    }

    @Test
    public void userWithoutCardSeesTheServersReasonOnTheCardTab() throws Exception {
        View v = open(startHome("user5@peldanix.test"));
        waitFor(() -> v.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals("Loyalty card is not available for you.", text(v, R.id.emptyTv));
        v.findViewById(R.id.viewGiftsLay).performClick();
        settle();
        v.findViewById(R.id.viewCardLay).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.cardParentLay).getVisibility());
        assertEquals("Loyalty card is not available for you.", text(v, R.id.emptyTv));
    }

    @Test
    public void discountsArePagedAndOpenAsImageOrDocument() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        View v = open(home);
        v.findViewById(R.id.viewDiscountsLay).performClick();
        RecyclerView list = v.findViewById(R.id.offersAndDiscountRv);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        advance(10);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent image = shadowOf(home).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("file").endsWith("/files/misc-offer.png"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        advance(10);
        assertTrue(screen(home) instanceof PdfViewerWebView);
        assertTrue(screen(home).getArguments().getString("file").endsWith("/files/misc-offer.pdf"));
    }

    @Test
    public void giftsTabShowsTheThirdPartyOffers() throws Exception {
        View v = open(startHome("user1@peldanix.test"));
        v.findViewById(R.id.viewGiftsLay).performClick();
        RecyclerView gifts = v.findViewById(R.id.DiscountThirdPartyRv);
        waitFor(() -> gifts.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, gifts.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.offersAndDiscountRv).getVisibility());
        advance(10);
        assertEquals("Cinema gift voucher", text(gifts.findViewHolderForAdapterPosition(0).itemView, R.id.offersNameTv));
    }
}
