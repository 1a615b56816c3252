/*
 * Wraps package lookups and opening the app's market page.
 */
package com.elvitro.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class SystemCallUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string, not null, when the package cannot be found, so callers can format
            // it directly.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Opens this app's page in the installed app market; without a market nothing happens.
     */
    public static void commentApp(Context context) {
        // The market: URI asks whichever installed store handles it to show this package's details
        // page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("SystemCallUtils", "no app market to open", e);
        }
    }
}
