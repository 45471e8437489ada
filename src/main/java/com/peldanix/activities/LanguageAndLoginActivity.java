/*
 * Hosts the language, terms and login fragments in one container. It picks the first fragment from
 * the launching intent's "from" and "for" extras and the stored terms_and_conditions_accepted
 * flag. attachBaseContext wraps the context through LocaleHelper so resources follow the saved
 * language. Back from a ChangePasswordFragment leads to the home screen instead of the default
 * back handling.
 */
package com.peldanix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peldanix.R;
import com.peldanix.common.Constants;
import com.peldanix.common.LocaleHelper;
import com.peldanix.fragments.ChangePasswordFragment;
import com.peldanix.fragments.loginSection.LoginFragment;
import com.peldanix.fragments.loginSection.SelectLanguageFragment;
import com.peldanix.fragments.loginSection.TermsConditionForLoginFragment;
import com.google.android.material.snackbar.Snackbar;

public class LanguageAndLoginActivity extends BaseActivity {

    private FrameLayout languageAndLoginFl;
    private RelativeLayout parentLay;

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 123;

    private String from = "";

    private String blockCharacterSet = "@";

    /**
     * Returns "" to drop the inserted text when it is a substring of blockCharacterSet, so typing
     * "@" inserts nothing. Returning null keeps the input unchanged, as InputFilter defines.
     */
    private InputFilter blockCharacterFilter = new InputFilter() {//Init InputFilter Field

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";//This Will Called When User Inputs "@"
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_and_login);
        parentLay = findViewById(R.id.parenrLay);
        // Runs on every onCreate, including recreation, so the start fragment is chosen again from
        // the same intent.
        getIntentFromScreens();
    }

    /**
     * Traced cases: from=splash with terms accepted opens LoginFragment. With terms not accepted,
     * for=simpleLogin or no for opens the language picker, and any other for, such as
     * languageChange, opens the terms screen. Any from other than splash goes straight to login.
     */
    private void getIntentFromScreens() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("from").equalsIgnoreCase("splash")) {
                if (Constants.getBoolean(LanguageAndLoginActivity.this, "terms_and_conditions_accepted")) {
                    openFragmentWithoutStack(R.id.fl_languageAndLogin, new LoginFragment());
                } else {
                    if (getIntent().hasExtra("for")) {
                        if (intent.getStringExtra("for").equalsIgnoreCase("simpleLogin")) {
                            openLanguageFragment();
                        } else {
                            openTermsAndConditionsFragment();
                        }
                    } else {
                        openLanguageFragment();
                    }
                }

            } else {
                openFragmentWithoutStack(R.id.fl_languageAndLogin, new LoginFragment());
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Tags the picker with from=login, then opens it through the same no-stack helper as the login
     * screen.
     */
    public void openLanguageFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "login");
        Fragment fragment = new SelectLanguageFragment();
        fragment.setArguments(bundle);
        openFragmentWithoutStack(R.id.fl_languageAndLogin, fragment);
    }

    /**
     * Uses openFragment, not the no-stack variant used for the other two screens.
     */
    public void openTermsAndConditionsFragment() {
        openFragment(R.id.fl_languageAndLogin, new TermsConditionForLoginFragment());
    }

    /**
     * Anchored on parentLay, so it must be called after onCreate has set it. The context only
     * supplies the background colour.
     */
    public void showSnackBar(Context context, String message) {
        Snackbar snackbar = Snackbar
                .make(parentLay, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.appColor));
        snackbar.show();
    }

    /**
     * Looks up whichever fragment currently fills the container. Only a ChangePasswordFragment
     * diverts back to the home screen.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_languageAndLogin);
        if (currentFragment instanceof ChangePasswordFragment) {
            intentToHomeActivity(LanguageAndLoginActivity.this);
        } else {
            super.onBackPressed();
        }
    }
}
