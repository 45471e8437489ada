/*
 * Tests the menu entry 12 flow: from the company list to one company's websites, then into a web
 * view. list always reads companyWebsiteRv from whatever screen is shown, so after each tap it
 * returns the new screen's list. tap clicks a row and then waits until the expected fragment class
 * is on screen.
 */
package com.peldanix.fragments.navigationSection;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.fragments.WebsitesWebviewFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu entry 12: companies, then a company's websites, then a site in the web view. */
public class CompanyWebsitesTest extends AppTest {

    private RecyclerView list(HomeActivity home) {
        return screen(home).getView().findViewById(R.id.companyWebsiteRv);
    }

    private void tap(HomeActivity home, int row, Class<?> next) {
        advance(10);
        list(home).findViewHolderForAdapterPosition(row).itemView.performClick();
        // isInstance(null) is false, so the wait also covers the moment before the next fragment
        // is shown.
        waitFor(() -> next.isInstance(screen(home)));
        advance(10);
    }

    private HomeActivity open() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        home.menuItemClick(12);
        advance(100);
        waitFor(() -> list(home).getAdapter() != null);
        return home;
    }

    @Test
    public void companyThenItsSiteOpensInTheWebView() throws Exception {
        HomeActivity home = open();
        // There are three companies: row 0 has two websites and row 2 has none.
        assertEquals(3, list(home).getAdapter().getItemCount());
        advance(10);
        assertEquals("Peldanix Logistics", text(list(home).findViewHolderForAdapterPosition(1).itemView, R.id.companyNameTv));
        tap(home, 0, SubBranchesOfCompanyFragment.class);
        // The toolbar title becomes the name of the tapped company, and later of the tapped
        // website.
        assertEquals("Peldanix Retail", home.toolbar.getTitle().toString());
        assertEquals(2, list(home).getAdapter().getItemCount());
        assertEquals("South branch", text(list(home).findViewHolderForAdapterPosition(1).itemView, R.id.companyNameTv));
        tap(home, 1, WebsitesWebviewFragment.class);
        assertEquals("South branch", home.toolbar.getTitle().toString());
        WebView web = screen(home).getView().findViewById(R.id.sharedDataWv);
        // Only the end of the URL is compared, leaving out the server part.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/files/misc-site-south.html"));
    }

    @Test
    public void companyWithoutWebsitesShowsTheEmptyText() throws Exception {
        HomeActivity home = open();
        tap(home, 2, SubBranchesOfCompanyFragment.class);
        View v = screen(home).getView();
        // The company with no websites shows emptyView with the no_websites text instead of rows.
        assertEquals(View.VISIBLE, v.findViewById(R.id.emptyView).getVisibility());
        assertEquals(context.getString(R.string.no_websites), text(v, R.id.emptyTv));
    }
}
