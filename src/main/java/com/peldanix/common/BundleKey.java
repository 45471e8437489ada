package com.peldanix.common;

import com.peldanix.retrofitManager.ApiClient;

/**
 * Keys shared between screens.
 */
public class BundleKey {

    /**
     * Links to the backend's own site (scheme, host and port of ApiClient.BASE_URL) open inside the
     * app; any other link opens in the browser.
     */
    public static String urlToCheckWhileClicking =
            ApiClient.BASE_URL.substring(0, ApiClient.BASE_URL.indexOf('/', ApiClient.BASE_URL.indexOf("//") + 2) + 1);
}
