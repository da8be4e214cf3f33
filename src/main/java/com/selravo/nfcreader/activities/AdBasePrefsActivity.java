/*
 * Gives preference screens built on DelegatePreferenceActivity the same screen-view logging and
 * interstitial loading as AdBaseActivity, using a static ad field of its own. The class loads and
 * reloads the ad but has no method that displays it.
 */
package com.selravo.nfcreader.activities;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.nfcreader.utils.CoreUtils;

public abstract class AdBasePrefsActivity extends DelegatePreferenceActivity {

    public abstract String getScreenName();
    /**
     * Separate from AdBaseActivity.interstitialAd, so an ad created here is not seen by
     * AdBaseActivity subclasses, and the reverse.
     */
    public static InterstitialAd interstitialAd;

    protected void logScreenView(FirebaseAnalytics firebaseAnalytics) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(getScreenName(), new Bundle());
        }
    }

    protected void loadInterstitial() {
        // Replaces the ad only when none exists or a() on the current one returns false.
        if (!CoreUtils.isPro() && (interstitialAd == null || !interstitialAd.a())) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
            requestAd();

            interstitialAd.setAdListener(new AdListener() {
                @Override public void a() {
                    super.a();
                }

                // Every c() callback triggers a fresh request through requestAd.
                @Override public void c() {
                    requestAd();
                }
            });
        }
    }

    protected void requestAd() {
        // Skips silently for pro builds or before loadInterstitial has created the ad.
        if (!CoreUtils.isPro() && interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

}
