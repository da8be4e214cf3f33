/*
 * Home screen with three buttons that open the scan, history and preferences screens, plus a
 * banner, an interstitial and analytics. onCreate binds views, applies the shared font,
 * initialises Mobile Ads, loads the banner when present and not GONE, and runs the rating prompt.
 * onResume logs the screen view, onStart sends analytics only when enabled, and the banner is
 * paused, resumed and destroyed with the activity.
 */
package com.selravo.nfcreader.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.utils.AppRater;
import com.selravo.nfcreader.utils.CoreUtils;
import com.selravo.nfcreader.utils.MobileAnalytics;
import com.selravo.nfcreader.utils.NFCReaderApp;
import com.selravo.nfcreader.utils.UiUtils;

public class MainActivity extends AdBaseActivity {

    /**
     * Bound as optional, so it is null when the layout has no adView; every use below checks for
     * null.
     */
    @BindView(R.id.adView) public AdView adView;
    @BindView(R.id.button_tag) public Button buttonTag;
    @BindView(R.id.button_history) public Button buttonHistory;
    @BindView(R.id.button_prefs) public Button buttonPrefs;

    private FirebaseAnalytics analytics;

    /**
     * Shared by all three buttons so the intent and its flags are built in one place.
     */
    private void launchActivity(Class<? extends Activity> activityClass) {
        Intent intentAction = new Intent(this, activityClass);
        intentAction.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentAction);
    }

    @Override
    public String getScreenName() {
        // Also the Firebase event name used by logScreenView; it is the same whatever
        // CoreUtils.isPro() returns.
        return "Main_Pro";
    }

    /**
     * One handler for all three buttons; an id outside the switch returns without starting
     * anything.
     */
    @OnClick({R.id.button_tag, R.id.button_history, R.id.button_prefs})
    public void manageBtnClick(View button) {
        Class<? extends Activity> activityClass;
        switch (button.getId()) {
            case R.id.button_history:
                activityClass = HistoryActivity.class;
                break;

            case R.id.button_prefs:
                activityClass = PrefsActivity.class;
                break;

            case R.id.button_tag:
                activityClass = ScanActivity.class;
                break;

            default:
                return;
        }
        launchActivity(activityClass);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title depends on CoreUtils.isPro(): app_name_pro when true, app_name otherwise.
        getSupportActionBar().setTitle(CoreUtils.isPro() ? R.string.app_name_pro : R.string.app_name);
        setContentView(R.layout.activity_main);
        // bind must follow setContentView, because the binding looks the buttons up in the
        // inflated layout and fails if they are absent.
        ButterKnife.bind(this);

        buttonTag.setTypeface(NFCReaderApp.appFont);
        buttonHistory.setTypeface(NFCReaderApp.appFont);
        buttonPrefs.setTypeface(NFCReaderApp.appFont);

        // Mobile Ads is initialised before the interstitial and banner requests that follow.
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        loadInterstitial();

        // A banner that is hidden with GONE is never requested.
        if (adView != null && adView.getVisibility() != View.GONE) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // mobile analytics
        analytics = FirebaseAnalytics.getInstance(this);

        // static_init runs before showRatingIfNeeded on every onCreate.
        AppRater.static_init(this);
        AppRater.showRatingIfNeeded(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Destroying the banner here releases it together with the activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item is handled; any other item goes to the superclass.
        if (item.getItemId() == R.id.action_info) {
            UiUtils.showAbout(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Logged on each resume, so returning to the screen counts as a view; analytics was set in
        // onCreate, which always precedes onResume.
        logScreenView(analytics);
    }

    @Override protected void onStart() {
        super.onStart();
        // Both calls run on each onStart, but only when CoreUtils.isAnalyticsEnabled() returns
        // true.
        if (CoreUtils.isAnalyticsEnabled()) {
            MobileAnalytics.start(this);
            MobileAnalytics.log(this);
        }
    }
}
