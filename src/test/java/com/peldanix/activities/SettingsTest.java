/*
 * Tests each settings row through the real screens. The shared Before logs in and opens home, and
 * open reaches a row by menu position 14 and a tap. The tests cover language change and restart,
 * password and contact-us validation followed by a successful submit, web pages in the stored
 * language, the store link, and a password request whose reply arrives only after a rotation.
 */
package com.peldanix.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.common.Constants;
import com.peldanix.fragments.navigationSection.SettingsFragment;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings entries: language, password, contact us, the web pages and rating the app. */
public class SettingsTest extends AppTest {

    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        // Runs after AppTest's Before, so the backend is already reset and the URLs already set.
        home = startHome("user1@peldanix.test");
        // Startup intents are dropped, so later checks see only intents from the settings actions.
        shadowOf(home).clearNextStartedActivities();
    }

    /** Opens settings from the menu, taps the row and returns the screen it opens. */
    private View open(int row) {
        home.menuItemClick(14);
        // Commits the fragment switch before its view is searched.
        shadowOf(Looper.getMainLooper()).idle();
        screen(home).getView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the fragment shown after the tap, not the settings list.
        return screen(home).getView();
    }

    @Test
    public void changedLanguageIsSentStoredAndRestartsTheApp() {
        View picker = open(R.id.changeLanguageTv);
        RecyclerView list = picker.findViewById(R.id.selectLanguageRv);
        // Waits for the language list from the server to fill all three rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView binds rows only after a measure and layout pass. Without one,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The third row, position 2, is the one stored as "fr", with language id 3 on the backend
        // according to the assertions below.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        picker.findViewById(R.id.continueLanguageButton).performClick();
        // Polls because the preference is written only after the server accepts the change.
        waitFor(() -> "fr".equals(Constants.getSharedFromPrefData(context, "languageId")));
        assertEquals(3, backend.user(1).get("language_id").getAsInt());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must clear the task, so no screen in the old language stays behind it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void changePasswordRefusesShortOrUnequalPairsThenStoresTheNewOne() {
        View screen = open(R.id.changePasswordTv);
        EditText password = screen.findViewById(R.id.newPasswordEdt), confirm = screen.findViewById(R.id.confirmPasswordEdt);
        // Five characters, below the eight-character minimum, so the length message comes first.
        password.setText("short");
        confirm.setText("short");
        screen.findViewById(R.id.submitPasswordBtn).performClick();
        assertEquals(home.getString(R.string.password_must_have_atleast_8), snackbar(home));
        // Long enough, but the two fields differ in the last character, so the mismatch message
        // shows.
        password.setText("newsecret99");
        confirm.setText("newsecret98");
        screen.findViewById(R.id.submitPasswordBtn).performClick();
        assertEquals(home.getString(R.string.password_does_not_match), snackbar(home));

        confirm.setText("newsecret99");
        screen.findViewById(R.id.submitPasswordBtn).performClick();
        // Polls because the success message comes with the reply. Each snackbar call also moves
        // the clock by 3.8 s.
        waitFor(() -> "Password changed successfully".equals(snackbar(home)));
        // A successful change leaves the user on settings.
        assertTrue(screen(home) instanceof SettingsFragment);
        assertEquals("newsecret99", backend.user(1).get("password").getAsString());
    }

    @Test
    public void contactUsRefusesAnInvalidEmailThenStoresTheMessage() {
        View screen = open(R.id.contactUsTv);
        EditText email = screen.findViewById(R.id.contactUsEmailAddressEdt);
        // No domain after the "@", so the format check rejects it before any request is sent.
        email.setText("anna@");
        ((EditText) screen.findViewById(R.id.subjectEdt)).setText("Parking");
        ((EditText) screen.findViewById(R.id.contactUsMessageEdt)).setText("Can we get more bike racks?");
        screen.findViewById(R.id.submitContactUsBtn).performClick();
        assertEquals(home.getString(R.string.Please_enter_valid_email_address), snackbar(home));

        email.setText("user1@peldanix.test");
        screen.findViewById(R.id.submitContactUsBtn).performClick();
        waitFor(() -> "Thank you, we will get back to you soon".equals(snackbar(home)));
        // The first row of the contact_us table, which is empty at the start after the backend
        // reset.
        JsonObject kept = backend.db.table("contact_us").get(0).getAsJsonObject();
        assertEquals("Parking", kept.get("subject").getAsString());
        // The message is tied to user 1, the account this test logged in as.
        assertEquals(1, kept.get("user_id").getAsInt());
    }

    @Test
    public void pagesLoadInTheStoredLanguageAndRatingOpensTheMarket() {
        int[] rows = {R.id.termsAndConditionsTv, R.id.faqTv, R.id.dosAndDonts, R.id.privacyPolicyTv};
        // The terms page takes the language as a path segment, while the other three take it as a
        // suffix.
        String[] pages = {Constants.TERMS_AND_CONDITIONS + "/de", Constants.FAQ + "-de", Constants.DosAndDonts + "-de", Constants.PRIVACY_POLICY + "-de"};
        // Stored before opening the rows, because each page reads the language when it loads.
        Constants.setDataInSharedPref(context, "languageId", "de");
        for (int i = 0; i < rows.length; i++) {
            WebView page = open(rows[i]).findViewById(R.id.wvTerms);
            assertEquals(pages[i], shadowOf(page).getLastLoadedUrl());
        }
        open(R.id.rateAppTv);
        // The rating row opens the market page for this app's own package name.
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void passwordScreenOutlivesARotationBeforeTheReply() {
        View screen = open(R.id.changePasswordTv);
        ((EditText) screen.findViewById(R.id.newPasswordEdt)).setText("newsecret99");
        ((EditText) screen.findViewById(R.id.confirmPasswordEdt)).setText("newsecret99");
        HomeActivity turned;
        // Holding the lock keeps the backend from answering until the activity has been rebuilt.
        synchronized (backend.db) { // the stand-in answers under this lock: here after the rotation
            screen.findViewById(R.id.submitPasswordBtn).performClick();
            // The rotation runs while the password request is still waiting for its reply.
            turned = rotate(home);
        }
        // The lock is released, so the reply now arrives, even though the screen that sent the
        // request is gone.
        waitFor(() -> "newsecret99".equals(backend.user(1).get("password").getAsString()));
        // Views are looked up again, because the old screen's views belong to the destroyed
        // activity.
        View again = screen(turned).getView();
        ((EditText) again.findViewById(R.id.newPasswordEdt)).setText("newsecret77");
        ((EditText) again.findViewById(R.id.confirmPasswordEdt)).setText("newsecret77");
        again.findViewById(R.id.submitPasswordBtn).performClick();
        // The rebuilt screen must still send requests and show the result.
        waitFor(() -> "Password changed successfully".equals(snackbar(turned)));
        assertTrue(screen(turned) instanceof SettingsFragment);
        assertEquals("newsecret77", backend.user(1).get("password").getAsString());
    }
}
