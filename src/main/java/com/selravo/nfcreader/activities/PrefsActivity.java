/*
 * Preference screen built from R.xml.preferences that routes clicks on five entries to an about
 * box, a cookies dialog, developer contact, more apps and a privacy page, and loads a banner and
 * interstitial like MainActivity. onCreate adds the preferences, sets the layout, configures the
 * compat action bar and binds views before wiring the listeners. The up arrow finishes the
 * activity, and each resume logs a screen view.
 */
package com.selravo.nfcreader.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.utils.AppUtils;
import com.selravo.nfcreader.utils.CoreUtils;
import com.selravo.nfcreader.utils.UiUtils;

public class PrefsActivity extends AdBasePrefsActivity {

    /**
     * Bound as optional, so it is null when the prefs layout has no adView; each use checks for
     * null.
     */
    @BindView(R.id.adView) public AdView adView;

    private FirebaseAnalytics analytics;

    /**
     * One listener serves all five keys; comparing with the literal first means a preference with
     * a null key matches nothing and is ignored.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            if ("about".equals(key)) {
                UiUtils.showAbout(PrefsActivity.this);
            } else if ("cookies".equals(key)) {
                new MaterialDialog.Builder(PrefsActivity.this).content(R.string.msg_cookies).positiveText(android.R.string.ok).show();
            } else if ("contact_developer".equals(key)) {
                UiUtils.contactDeveloper(PrefsActivity.this);
            } else if ("more_apps".equals(key)) {
                CoreUtils.showMoreApps(PrefsActivity.this);
            } else if ("privacy_policy".equals(key)) {
                AppUtils.openUrl(PrefsActivity.this, "https://www.developer.example/nfcreader/pro/privacy_policy.html");
            }

            // Returning false marks the click as not consumed, so the preference's default
            // handling still runs, such as any intent given in XML.
            return false;
        }
    };

    /**
     * Must run after addPreferencesFromResource: findPreference returns null for a key not yet
     * added, and the chained call would then throw NullPointerException.
     */
    private void setupPreferenceListeners() {
        findPreference("about").setOnPreferenceClickListener(preferenceClickListener);
        findPreference("cookies").setOnPreferenceClickListener(preferenceClickListener);
        findPreference("contact_developer").setOnPreferenceClickListener(preferenceClickListener);
        findPreference("more_apps").setOnPreferenceClickListener(preferenceClickListener);
        findPreference("privacy_policy").setOnPreferenceClickListener(preferenceClickListener);
    }

    @Override
    public String getScreenName() {
        // Used as the Firebase event name by logScreenView.
        return "Prefs_Pro";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are added before the layout is set, and both happen before
        // setupPreferenceListeners looks the keys up.
        addPreferencesFromResource(R.xml.preferences);
        setContentView(R.layout.prefs);
        // getActionBarCompat is used because this bar belongs to the AppCompat delegate, not the
        // framework.
        getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        getActionBarCompat().setTitle(R.string.prefs);
        // bind follows setContentView so the optional adView can be found in the inflated layout.
        ButterKnife.bind(this);

        setupPreferenceListeners();
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        loadInterstitial();

        if (adView != null && adView.getVisibility() != View.GONE) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // mobile analytics
        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.prefs, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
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
        // analytics was set in onCreate, which always runs before onResume, so each resume logs
        // one event.
        logScreenView(analytics);
    }
}
