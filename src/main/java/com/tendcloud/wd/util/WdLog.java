/*
 * Writes error messages to the log under one fixed tag.
 */
package com.tendcloud.wd.util;

import android.util.Log;

public class WdLog {
    private static final String TAG = "WD";

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
}
