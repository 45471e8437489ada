/*
 * Drives the launcher from SplashActivity into LanguageAndLoginActivity and checks the first run
 * (language picker, terms, login), declining terms, successful and failed login, the
 * forgot-password screen and a titled terms page. start builds the splash and follows it to the
 * login activity. shown settles the main looper and returns whatever fragment occupies
 * fl_languageAndLogin, so every check made after a click goes through it. startAfterFirstRun
 * writes the preference values a finished first run leaves, so those tests begin on login. The
 * preference keys languageId, terms_and_conditions_accepted and login_bool are the state the tests
 * read back.
 */
package com.peldanix.fragments.loginSection;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldanix.AppTest;
import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.activities.LanguageAndLoginActivity;
import com.peldanix.activities.SplashActivity;
import com.peldanix.common.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first run (language, terms), login and the password link, from the launcher. */
public class LoginTest extends AppTest {

    private LanguageAndLoginActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // advance(4000) comes before follow so that the splash has had its time to start the next
        // activity.
        advance(4000);
        return follow(splash, LanguageAndLoginActivity.class);
    }

    private Fragment shown(LanguageAndLoginActivity activity) {
        // Idling the main looper first runs any pending fragment transaction, so the lookup sees
        // the fragment the last click put in place and not the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_languageAndLogin);
    }

    /** Starts as a user who went through the first run in English. */
    private LanguageAndLoginActivity startAfterFirstRun() {
        // A stored language plus accepted terms stand for a finished first run.
        Constants.setDataInSharedPref(context, "languageId", "en");
        Constants.putBoolean(context, "terms_and_conditions_accepted", true);
        return start();
    }

    @Test
    public void firstRunStoresTheLanguageAndAcceptedTermsOpenLoginFromThenOn() {
        LanguageAndLoginActivity activity = start();
        View picker = shown(activity).getView();
        RecyclerView list = picker.findViewById(R.id.selectLanguageRv);
        // Until the picker holds its three languages, the view holder lookups below would return
        // null.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The list is measured and laid out by hand because findViewHolderForAdapterPosition
        // returns null for rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Position 0 is checked before any tap, so a default choice is already selected.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkIv).getVisibility());
        // Tapping position 1 picks the language stored as de.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.continueLanguageButton).performClick();
        assertEquals("de", Constants.getSharedFromPrefData(context, "languageId"));

        Fragment terms = shown(activity);
        assertTrue(terms instanceof TermsConditionForLoginFragment);
        WebView page = terms.getView().findViewById(R.id.wvTerms);
        // The terms URL ends with the chosen language, so the page follows the picker's choice.
        assertEquals(Constants.TERMS_AND_CONDITIONS + "/de", shadowOf(page).getLastLoadedUrl());
        terms.getView().findViewById(R.id.acceptTermsAndConditions).performClick();
        assertTrue(shown(activity) instanceof LoginFragment);
        // A second launch with the stored preferences skips the picker and terms and goes straight
        // to login.
        assertTrue(shown(start()) instanceof LoginFragment);
    }

    @Test
    public void declinedTermsCloseTheApp() {
        // With these two extras the activity opens directly on the terms page, which the decline
        // button below needs.
        Intent intent = new Intent(context, LanguageAndLoginActivity.class).putExtra("from", "splash").putExtra("for", "languageChange");
        LanguageAndLoginActivity activity = Robolectric.buildActivity(LanguageAndLoginActivity.class, intent).setup().get();
        shown(activity).getView().findViewById(R.id.declineTermsAndConditions).performClick();
        // Declining finishes the activity and leaves the accepted flag false.
        assertTrue(activity.isFinishing());
        assertFalse(Constants.getBoolean(context, "terms_and_conditions_accepted"));
    }

    @Test
    public void loginOpensHomeAndTheNextStartStaysLoggedIn() {
        LanguageAndLoginActivity activity = startAfterFirstRun();
        View login = shown(activity).getView();
        ((EditText) login.findViewById(R.id.userEmailEdt)).setText("user3@peldanix.test");
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("secret123");
        login.findViewById(R.id.loginButton).performClick();
        // The activity finishes only once the server accepts the login, so this wait covers the
        // network reply.
        waitFor(activity::isFinishing);
        HomeActivity home = follow(activity, HomeActivity.class);
        assertEquals("Clara Jensen", text(home.getWindow().getDecorView(), R.id.myNameTv));
        assertTrue(Constants.getBoolean(context, "login_bool"));

        // Clearing the queue of started activities makes the later follow read the intent that the
        // new splash starts, not the earlier HomeActivity start.
        shadowOf(home).clearNextStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(4000);
        // With login_bool stored, the splash goes to HomeActivity and not to the login screen.
        follow(splash, HomeActivity.class);
        settle();
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersError() {
        LanguageAndLoginActivity activity = startAfterFirstRun();
        View login = shown(activity).getView();
        // Both fields are empty, and the email check runs first, so its snackbar is the one shown.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(activity.getString(R.string.Please_enter_registered_email_address), snackbar(activity));
        ((EditText) login.findViewById(R.id.userEmailEdt)).setText("user1@peldanix.test");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(activity.getString(R.string.please_enter_password), snackbar(activity));

        ((EditText) login.findViewById(R.id.passwordEdt)).setText("wrong");
        login.findViewById(R.id.loginButton).performClick();
        // The wrong password passes the local checks, so the message is the server's reply shown
        // as a toast, and the user stays on login.
        waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(Constants.getBoolean(context, "login_bool"));
    }

    @Test
    public void forgotPasswordRefusesAnInvalidEmailAndShowsTheServersMessage() {
        LanguageAndLoginActivity activity = startAfterFirstRun();
        shown(activity).getView().findViewById(R.id.forgotPasswordTxt).performClick();
        View screen = shown(activity).getView();
        EditText email = screen.findViewById(R.id.emailEdt);
        // An address with no domain fails local validation and shows the valid-email snackbar.
        email.setText("user2@");
        screen.findViewById(R.id.submitEmailBtn).performClick();
        assertEquals(activity.getString(R.string.Please_enter_valid_email_address), snackbar(activity));

        email.setText("user2@peldanix.test");
        screen.findViewById(R.id.submitEmailBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("A link to reset your password has been sent to user2@peldanix.test",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The backend user 2 now has a reset_token, which shows that the request reached it.
        assertTrue(backend.user(2).has("reset_token"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shown(activity) instanceof LoginFragment);
    }

    @Test
    public void termsPageWithItsTitleOpensLoginOnAccept() {
        Intent intent = new Intent(context, LanguageAndLoginActivity.class).putExtra("from", "splash").putExtra("for", "languageChange");
        LanguageAndLoginActivity activity = Robolectric.buildActivity(LanguageAndLoginActivity.class, intent).setup().get();
        // The bundle carries from, url and title: the title is read back from the toolbar, and
        // from=login makes accept open login and store the acceptance.
        Bundle page = new Bundle();
        page.putString("from", "login");
        page.putString("url", Constants.TERMS_AND_CONDITIONS);
        page.putString("title", "Terms and Conditions");
        Fragment terms = new TermsAndConditionsFragment();
        terms.setArguments(page);
        activity.openFragmentWithoutStack(R.id.fl_languageAndLogin, terms);
        View v = shown(activity).getView();
        assertEquals("Terms and Conditions", ((Toolbar) v.findViewById(R.id.toolbar)).getTitle().toString());
        v.findViewById(R.id.acceptTermsAndConditions).performClick();
        assertTrue(shown(activity) instanceof LoginFragment);
        assertTrue(Constants.getBoolean(context, "terms_and_conditions_accepted"));
    }
}
