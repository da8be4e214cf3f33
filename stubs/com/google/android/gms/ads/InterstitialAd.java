// Stand-in for Google Mobile Ads' interstitial, which no registry here serves: it loads no ad, so
// it never answers loaded and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * This requests nothing, unlike the real interstitial, which fetches an ad and reports to its
     * listener.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Show. */
    public void b() {
    }
}
