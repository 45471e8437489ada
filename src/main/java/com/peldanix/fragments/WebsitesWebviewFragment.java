/*
 * Keeps the parent's web view but empties the title hook, so the page's own title never replaces
 * the company name set in onStart.
 */
package com.peldanix.fragments;

import android.webkit.WebView;

/**
 * A company website in the in-app web view: loads the "url" argument and keeps the website's
 * title, the "companyName" argument, in the toolbar.
 */
public class WebsitesWebviewFragment extends SharedDataWebviewFragment {

    @Override
    protected void onPageLoaded(WebView view) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getArguments() != null) {
            getHomeActivity().toolbar.setTitle(getArguments().getString("companyName"));
        }
    }
}
