/*
 * Wraps the platform's external storage state in a single yes-or-no check for callers that write
 * files there.
 */
package com.peldanix.common;

import android.os.Environment;

public class CheckForSDCard {

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
