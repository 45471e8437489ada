/*
 * Shows the privacy policy web page inside the layout shared with the terms screen, with its
 * accept and decline buttons hidden. The stored "languageId" both sets the locale and picks the
 * page URL. A loading dialog stays up until the web client reports a finished page. The API
 * callbacks are present but do nothing.
 */
package com.peldanix.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.peldanix.R;
import com.peldanix.base.BaseFragment;
import com.peldanix.common.Constants;
import com.peldanix.common.LocaleHelper;
import com.peldanix.retrofitManager.ApiResponse;

import retrofit2.Call;

public class PrivacyPolicyFragment extends BaseFragment implements ApiResponse {

    private Toolbar toolbar;
    private String from="";
    private LinearLayout btns;
    private WebView termsAndConditionsWv;
    private ProgressDialog progressDialog;
    private Button acceptTermsAndConditionsBtn, declineTermsAndConditionsBtn;
    private Call termsAndConditionsCall;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trems_and_conditions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        termsAndConditionsWv = view.findViewById(R.id.wvTerms);
        btns = view.findViewById(R.id.btns);
        acceptTermsAndConditionsBtn = view.findViewById(R.id.acceptTermsAndConditions);
        declineTermsAndConditionsBtn = view.findViewById(R.id.declineTermsAndConditions);
        // Applies the saved language as the locale using the same "languageId" preference that
        // later picks the page URL.
        LocaleHelper.setLocale(getContext(), Constants.getSharedFromPrefData(getActivity(),"languageId"));

        // The button row is hidden because this screen only displays the policy.
        btns.setVisibility(View.GONE);

        prepareData();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The layout's own toolbar is hidden, and the activity toolbar shows the title and back
        // arrow instead.
        toolbar.setVisibility(View.GONE);
        getHomeActivity().toolbar.setTitle(getString(R.string.privacy_policy));
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }

    private void prepareData() {
        // Cannot be dismissed by touching outside it; only onPageFinished closes it.
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Loading...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


        WebSettings settings = termsAndConditionsWv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        // The URL is the constant with a dash and the language id appended, e.g. languageId "en"
        // gives PRIVACY_POLICY + "-en".
        termsAndConditionsWv.loadUrl(Constants.PRIVACY_POLICY + "-" + Constants.getSharedFromPrefData(getActivity(), "languageId"));
        termsAndConditionsWv.setWebViewClient(new myWebClient());

    }

    @Override
    public void onSuccess(Call call, Object response) {
    }

    @Override
    public void onError(Call call, String response, ApiResponse apiResponse) {

    }

    /**
     * Loads each followed link in this same WebView and returns true, so navigation never leaves
     * the app.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("url>>>", url);
            // Closes the loading dialog once a page has finished loading.
            progressDialog.dismiss();
        }
    }


}
