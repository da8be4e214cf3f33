/*
 * Static answers about the build, plus a link out to the store.
 */
package com.selravo.nfcreader.utils;

import android.app.Activity;

import com.selravo.nfcreader.pro.R;

public class CoreUtils {

    /**
     * The pro build is the one whose resources live in the ".pro" package.
     */
    public static boolean isPro() {
        // Decided from the package of the generated R class, so the result follows whichever
        // build's resources were compiled in.
        return R.class.getPackage().getName().endsWith(".pro");
    }

    public static boolean isAnalyticsEnabled() {
        return true;
    }

    /**
     * Opens the store's page of the publisher's apps.
     */
    public static void showMoreApps(Activity activity) {
        AppUtils.openUrl(activity, "https://play.google.com/store/apps/developer?id=Selravo");
    }
}
