/*
 * Holds app-wide values: fixed page sizes, a language code, backend page URLs built from
 * ApiClient.BASE_URL, a few mutable static flags shared between screens and services, and thin
 * helpers over one private SharedPreferences file. The helpers write with apply(), so the next
 * read in this process sees a new value at once while the disk write happens in the background.
 */
package com.peldanix.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldanix.retrofitManager.ApiClient;

/**
 * Stored preferences, page sizes, shared flags and the backend's web pages.
 */
public class Constants {

    public static final int PAGE_SIZE = 10;
    public static final int PAGE_SIZE_FOR_POSTS = 10;
    public static final String ENGLISH_LANGUAGE = "en";

    /**
     * Pages the backend serves; taken from ApiClient.BASE_URL when this class is first used, so the
     * URL must be set before then. The callers append "/lang" (terms) or "-lang" (the others).
     */
    public static final String HR_LEARNING = ApiClient.BASE_URL + "hr-learning";
    public static final String TERMS_AND_CONDITIONS = ApiClient.BASE_URL + "terms-and-conditions";
    public static final String FAQ = ApiClient.BASE_URL + "faq";
    public static final String DosAndDonts = ApiClient.BASE_URL + "dos-and-donts";
    public static final String PRIVACY_POLICY = ApiClient.BASE_URL + "privacy-policy";

    /**
     * Set by the chat screen while it is open, with the user or group it shows; the messaging
     * service then refreshes the chat instead of posting a notification for it.
     */
    public static boolean IS_CHAT_SCREEN_OPEN;
    public static int USER_ID_FOR_CHAT_NOTIFICATION;
    /**
     * No method here resets this flag, so whoever sets it must also clear it.
     */
    public static boolean IS_POST_DELETED;

    /**
     * Every accessor uses this one file name in private mode, so keys from all callers share one
     * namespace.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("peldanix_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getSharedFromPrefData(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setDataInSharedPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * An absent key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
