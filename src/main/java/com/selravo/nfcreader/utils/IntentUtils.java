/*
 * Opens store pages through AppUtils.openUrl.
 */
package com.selravo.nfcreader.utils;

import android.content.Context;

public class IntentUtils {

    /**
     * Opens the store's page of the app with the given package name.
     */
    public static void openAppPage(Context context, String packageName) {
        AppUtils.openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void startRating(Context context) {
        // Rating means opening the store page of this app's own package.
        openAppPage(context, context.getPackageName());
    }
}
