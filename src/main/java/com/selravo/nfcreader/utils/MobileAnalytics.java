/*
 * Keeps one analytics instance shared by the whole process.
 */
package com.selravo.nfcreader.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class MobileAnalytics {

    private static FirebaseAnalytics analytics;

    public static void start(Context context) {
        // The application context is used, so the static field holds no activity; start has to run
        // before log, which reads this field.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    /**
     * Logs one launch of the app.
     */
    public static void log(Context context) {
        analytics.logEvent("app_launch", new Bundle());
    }
}
