/*
 * Helpers that read the app's manifest meta-data and build the day string used in the daily ad
 * count keys.
 */
package com.tendcloud.wd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WdUtils {

    /**
     * The application's meta-data value for key in the manifest, or null when there is none.
     */
    public static String getMETA_Data(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for an absent key, so missing meta-data and a missing
            // key both give null.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getCurrentDay() {
        // Locale.US keeps the digits ASCII whatever the device locale. The format uses the default
        // time zone, so counts roll over at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
