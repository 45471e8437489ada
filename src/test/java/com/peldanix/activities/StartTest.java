package com.peldanix.activities;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.fragments.loginSection.SelectLanguageFragment;
import com.peldanix.fragments.navigationSection.HomeFeedFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The two starts of the app from its launcher. */
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheServedLanguages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(4000);
        LanguageAndLoginActivity login = follow(splash, LanguageAndLoginActivity.class);
        Fragment shown = login.getSupportFragmentManager().findFragmentById(R.id.fl_languageAndLogin);
        assertTrue(shown instanceof SelectLanguageFragment);
        RecyclerView list = shown.getView().findViewById(R.id.selectLanguageRv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void storedLoginOpensHomeWithMenuAndFeed() throws Exception {
        HomeActivity home = startHome("user1@peldanix.test");
        assertTrue(screen(home) instanceof HomeFeedFragment);
        assertEquals("Anna Berger", text(home.getWindow().getDecorView(), R.id.myNameTv));
        ListView menu = home.findViewById(R.id.menu_list);
        assertEquals(16, menu.getAdapter().getCount());
        RecyclerView feed = screen(home).getView().findViewById(R.id.homeFeedRv);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
    }
}
