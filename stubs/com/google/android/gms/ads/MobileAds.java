// Stand-in for Google Mobile Ads' set-up call, which no registry here serves: it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Both arguments are ignored, where the real call sets up the ads SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
