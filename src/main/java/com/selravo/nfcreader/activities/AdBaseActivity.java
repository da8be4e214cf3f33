/*
 * Base for activities that log a Firebase screen-view event and manage one interstitial ad held in
 * a static field. Subclasses supply getScreenName, which logScreenView uses as the event name.
 * loadInterstitial creates the ad, starts the first load through requestAd and installs a listener
 * whose c() asks for another load. showInterstitial calls b() only when a() returns true, and
 * every ad path does nothing when CoreUtils.isPro() returns true.
 */
package com.selravo.nfcreader.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.nfcreader.utils.CoreUtils;

public abstract class AdBaseActivity extends AppCompatActivity {

    /**
     * Static, so one ad object is shared by every subclass instance and outlives any single
     * activity; it stays null until loadInterstitial first runs.
     */
    public static InterstitialAd interstitialAd;

    protected void logScreenView(FirebaseAnalytics firebaseAnalytics) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(getScreenName(), new Bundle());
        }
    }

    public abstract String getScreenName();

    protected void loadInterstitial() {
        // A new ad is built only when none exists or a() on the current one returns false, so an
        // existing ad for which a() is true is kept.
        if (!CoreUtils.isPro() && (interstitialAd == null || !interstitialAd.a())) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
            requestAd();

            interstitialAd.setAdListener(new AdListener() {
                @Override public void a() {
                    super.a();
                }

                // Each c() callback starts a new request on the shared ad.
                @Override public void c() {
                    requestAd();
                }
            });
        }
    }

    protected void requestAd() {
        // Does nothing if loadInterstitial has not yet created the ad, so calling it early is
        // harmless.
        if (!CoreUtils.isPro() && interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    protected void showInterstitial() {
        if (!CoreUtils.isPro() && (interstitialAd != null && interstitialAd.a()))
            interstitialAd.b();
    }

}
