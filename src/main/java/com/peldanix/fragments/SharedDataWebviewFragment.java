/*
 * Sets up a WebView with JavaScript, DOM storage and page-width fitting, and shows a spinner for
 * each page load. When a page finishes, it calls the overridable onPageLoaded hook.
 * WebsitesWebviewFragment reuses this setup and replaces only that hook.
 */
package com.peldanix.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.peldanix.R;
import com.peldanix.base.BaseFragment;

/**
 * Shows the page of the "url" argument (a link to content shared in the app) in a WebView. Links
 * followed on the page stay inside it; the toolbar shows the page title and a back arrow.
 */
public class SharedDataWebviewFragment extends BaseFragment {

    /**
     * Protected so subclasses can reach the same view.
     */
    protected WebView webView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shared_webview, container, false);
        webView = view.findViewById(R.id.sharedDataWv);
        progressBar = view.findViewById(R.id.webProgressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this view instead
                // of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown for every page, including followed links, and hidden again when each one
                // finishes.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                onPageLoaded(view);
            }
        });
        if (getArguments() != null) {
            // Without arguments nothing is loaded and the view stays blank.
            webView.loadUrl(getArguments().getString("url"));
        }
        return view;
    }

    /**
     * Titles the toolbar with the page's own title.
     */
    protected void onPageLoaded(WebView view) {
        // isAdded skips titling when a load finishes after the fragment has left its activity.
        if (isAdded() && view.getTitle() != null) {
            getHomeActivity().toolbar.setTitle(view.getTitle());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getHomeActivity().toolbar.setNavigationIcon(R.mipmap.left_arrow_grey);
    }
}
