/*
 * Shows a web page, such as the terms or another help page, given by the URL and title arguments,
 * with accept and decline buttons for the onboarding flow. The stored language code is appended to
 * the URL: after a hyphen for the Dos-and-Don'ts and FAQ addresses, after a slash for any other. A
 * progress dialog is shown from the start of loading until the WebView reports that the page has
 * finished. With "from" equal to "settings" the screen sits in HomeActivity, hides its own toolbar
 * and buttons, and either button just pops back. Otherwise, accepting records the acceptance and
 * replaces this screen with the login screen, and declining records the refusal and finishes the
 * activity.
 */
package com.peldanix.fragments.loginSection;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.peldanix.R;
import com.peldanix.activities.HomeActivity;
import com.peldanix.activities.LanguageAndLoginActivity;
import com.peldanix.common.Constants;
import com.peldanix.common.LocaleHelper;

import retrofit2.Call;

public class TermsAndConditionsFragment extends Fragment implements View.OnClickListener {

    private WebView termsAndConditionsWv;
    private Button acceptTermsAndConditionsBtn;
    private Button declineTermsAndConditionsBtn;
    private ProgressDialog progressDialog;
    private Call termsAndConditionsCall;
    private LinearLayout btns;
    /**
     * Defaults to empty, so onStart and onClick can compare it even when no arguments were given.
     */
    private String from = "";
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trems_and_conditions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar=view.findViewById(R.id.toolbar);
        termsAndConditionsWv = view.findViewById(R.id.wvTerms);
        btns = view.findViewById(R.id.btns);
        acceptTermsAndConditionsBtn = view.findViewById(R.id.acceptTermsAndConditions);
        declineTermsAndConditionsBtn = view.findViewById(R.id.declineTermsAndConditions);

        // Applies the stored language before the page and title are set.
        LocaleHelper.setLocale(getContext(), Constants.getSharedFromPrefData(getActivity(), "languageId"));
        acceptTermsAndConditionsBtn.setOnClickListener(this);
        declineTermsAndConditionsBtn.setOnClickListener(this);
        getDataFromBundle();
    }

    private void getDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
            // Loading starts here, so the progress dialog appears as soon as the view is created
            // with a URL.
            prepareData(bundle.getString("url"));
            // In the home screen the title goes on its toolbar; elsewhere on this screen's own.
            (getActivity() instanceof HomeActivity ? ((HomeActivity) getActivity()).toolbar : toolbar).setTitle(bundle.getString("title"));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart rather than at creation, so the home toolbar's back arrow is set again
        // each time the screen becomes visible.
        if (from.equalsIgnoreCase("settings")) {
            toolbar.setVisibility(View.GONE);
            btns.setVisibility(View.GONE);
            ((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
        }
    }

    private void prepareData(String url) {
        progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        termsAndConditionsWv.getSettings().setJavaScriptEnabled(true);
        termsAndConditionsWv.getSettings().setLoadWithOverviewMode(true);
        termsAndConditionsWv.getSettings().setUseWideViewPort(true);
        termsAndConditionsWv.getSettings().setDomStorageEnabled(true);
        termsAndConditionsWv.getSettings().setBuiltInZoomControls(true);
        termsAndConditionsWv.getSettings().setUseWideViewPort(true);
        // For example, with "de" stored, a FAQ address loads with "-de" added, while any other
        // address loads with "/de" added.
        if (url.equalsIgnoreCase(Constants.DosAndDonts) || url.equalsIgnoreCase(Constants.FAQ)) {
            termsAndConditionsWv.loadUrl(url+"-"+Constants.getSharedFromPrefData(getActivity(), "languageId"));
            Log.e("url>>>",url+"-"+Constants.getSharedFromPrefData(getActivity(), "languageId"));
        }
        else termsAndConditionsWv.loadUrl(url+"/"+Constants.getSharedFromPrefData(getActivity(), "languageId"));
        // The client keeps links tapped inside the page in this WebView and closes the progress
        // dialog once a page finishes.
        termsAndConditionsWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps navigation inside this view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including pages reached through links.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acceptTermsAndConditions:
                if (!from.equalsIgnoreCase("settings")) {
                    // The stored flag records the choice. Login replaces this screen without a
                    // back-stack entry, so Back does not return to the terms.
                    Constants.putBoolean(getActivity(), "terms_and_conditions_accepted", true);
                    Fragment loginFragment = new LoginFragment();
                    ((LanguageAndLoginActivity) getActivity()).openFragmentWithoutStack(R.id.fl_languageAndLogin, loginFragment);
                } else getFragmentManager().popBackStack();
                break;
            case R.id.declineTermsAndConditions:
                if (!from.equalsIgnoreCase("settings")) {
                    // The refusal is saved as false, then the whole activity closes.
                    Constants.putBoolean(getActivity(), "terms_and_conditions_accepted", false);
                    getActivity().finish();
                } else getFragmentManager().popBackStack();
                break;
        }
    }
}
