/*
 * Loads the bundled font once at application start into a static field that other code shares.
 */
package com.selravo.nfcreader.utils;

import android.app.Application;
import android.graphics.Typeface;

public class NFCReaderApp extends Application {

    public static Typeface appFont;

    @Override
    public void onCreate() {
        super.onCreate();
        appFont = Typeface.createFromAsset(getAssets(), "fonts/Exo2-Regular.otf");
    }
}
