/*
 * Loads the terms page for the stored language id into a WebView while a loading dialog covers the
 * screen, then waits for the user to accept or decline. The locale is applied before any string is
 * read, so the toolbar title and dialog text appear in that language. Both buttons record the
 * answer under terms_and_conditions_accepted before leaving the screen.
 */
package com.peldanix.fragments.loginSection;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.peldanix.R;
import com.peldanix.activities.LanguageAndLoginActivity;
import com.peldanix.common.Constants;
import com.peldanix.common.LocaleHelper;

/**
 * The terms page of the first run, in the stored language. Accepting stores
 * terms_and_conditions_accepted and opens login; declining stores false and closes the app.
 */
public class TermsConditionForLoginFragment extends Fragment implements View.OnClickListener {

    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; the wiring happens in onViewCreated once the view exists.
        return inflater.inflate(R.layout.fragment_trems_and_conditions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        WebView termsAndConditionsWv = view.findViewById(R.id.wvTerms);
        Button acceptTermsAndConditionsBtn = view.findViewById(R.id.acceptTermsAndConditions);
        Button declineTermsAndConditionsBtn = view.findViewById(R.id.declineTermsAndConditions);

        String languageId = Constants.getSharedFromPrefData(getActivity(), "languageId");
        // Must come before the getString calls below, or they would resolve in the previous
        // locale.
        LocaleHelper.setLocale(getContext(), languageId);
        toolbar.setTitle(getString(R.string.terms_and_conditions));
        acceptTermsAndConditionsBtn.setOnClickListener(this);
        declineTermsAndConditionsBtn.setOnClickListener(this);

        progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage(getString(R.string.loading));
        // Outside taps can't dismiss it; it closes when a page finishes loading.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        termsAndConditionsWv.getSettings().setJavaScriptEnabled(true);
        termsAndConditionsWv.getSettings().setLoadWithOverviewMode(true);
        termsAndConditionsWv.getSettings().setUseWideViewPort(true);
        termsAndConditionsWv.getSettings().setDomStorageEnabled(true);
        termsAndConditionsWv.getSettings().setBuiltInZoomControls(true);
        termsAndConditionsWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links stay in this view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including pages reached through followed links.
                progressDialog.dismiss();
            }
        });
        // The language id forms the last path segment: a stored id of 2 requests
        // TERMS_AND_CONDITIONS + "/2".
        termsAndConditionsWv.loadUrl(Constants.TERMS_AND_CONDITIONS + "/" + languageId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acceptTermsAndConditions:
                // The answer is saved first. Login then replaces this screen without a back-stack
                // entry, so back cannot return to the terms.
                Constants.putBoolean(getActivity(), "terms_and_conditions_accepted", true);
                ((LanguageAndLoginActivity) getActivity()).openFragmentWithoutStack(R.id.fl_languageAndLogin, new LoginFragment());
                break;
            case R.id.declineTermsAndConditions:
                Constants.putBoolean(getActivity(), "terms_and_conditions_accepted", false);
                // Finishing the activity leaves the first-run flow with the refusal recorded.
                getActivity().finish();
                break;
        }
    }
}
