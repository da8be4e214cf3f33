/*
 * Decides when to ask the user to rate the app and shows the rating dialog. static_init stores the
 * first-launch time and bumps a launch counter in a private preferences file, then copies both,
 * plus an opt-out flag, into static fields. showRatingIfNeeded reads only those fields, so
 * static_init must run first; otherwise the defaults (install time at class load, zero launches)
 * keep the prompt hidden. The dialog buttons write back to the same file: rating or refusing sets
 * the opt-out flag, and postponing wipes the date and count.
 */
package com.selravo.nfcreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.nfcreader.pro.R;

import java.util.Date;

public class AppRater {
    private final static String APP_TITLE = "NFCReader";
    private final static int DAYS_UNTIL_PROMPT = 7;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 10;//Min number of launches

    private static Date installDate = new Date();

    /**
     * The thresholds in force are 3 days or 5 launches, whichever comes first; the constants above
     * apply only through the no-argument Thresholds constructor.
     */
    private static Thresholds criteria = new Thresholds(3, 5);

    /**
     * These three fields are refreshed only in static_init, so setOptOut and clearState change the
     * stored values but not these until the next static_init call.
     */
    private static int launchCount = 0;
    private static boolean optedOut = false;

    public static void static_init(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("AppRater" + APP_TITLE, 0);
        SharedPreferences.Editor editor = prefs.edit();
        // A stored 0 means no install date yet, so the date is written on the first launch and
        // kept afterwards.
        if (prefs.getLong(APP_TITLE + "_install_date", 0) == 0L)
            editor.putLong(APP_TITLE + "_install_date", new Date().getTime());

        editor.putInt(APP_TITLE + "_launch_times", prefs.getInt(APP_TITLE + "_launch_times", 0) + 1);
        editor.commit();

        // commit writes synchronously, so these reads see the values just written, e.g. a stored
        // count of 4 comes back as 5.
        installDate = new Date(prefs.getLong(APP_TITLE + "_install_date", 0L));
        launchCount = prefs.getInt(APP_TITLE + "_launch_times", 0);
        optedOut = prefs.getBoolean(APP_TITLE + "_opt_out", false);
    }

    private static boolean isTimeToRate() {
        if (!optedOut) {
            // Reaching the launch count is enough on its own; the elapsed-time test only runs
            // below it.
            if (launchCount >= criteria.launches)
                return true;

            // Days to milliseconds: 3 days gives 3*24*60*60*1000 = 259,200,000 ms.
            long threshold = criteria.days * 24 * 60 * 60 * 1000L;
            return new Date().getTime() - installDate.getTime() >= threshold;
        }
        return false;
    }

    private static void setOptOut(Context mContext, boolean optOut) {
        SharedPreferences prefs = mContext.getSharedPreferences("AppRater" + APP_TITLE, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(APP_TITLE + "_opt_out", optOut);
        editor.commit();
    }

    public static boolean showRatingIfNeeded(final Context mContext) {
        boolean dlgShown;
        if (dlgShown = isTimeToRate()) {
            showRateDialog(mContext);
        }
        return dlgShown;
    }

    /**
     * Show the rate dialog
     *
     * @param mContext
     */
    public static void showRateDialog(final Context mContext) {
        new MaterialDialog.Builder(mContext)
                .title(R.string.rate_title)
                .content(R.string.rate_msg)
                .positiveText(R.string.rate_yes)
                .neutralText(R.string.rate_later)
                .negativeText(R.string.rate_no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        IntentUtils.openAppPage(mContext, mContext.getPackageName());
                        setOptOut(mContext, true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        setOptOut(mContext, true);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Removing both keys makes the next static_init store a fresh install date
                        // and restart the count at 1, so both waits begin again.
                        clearState(mContext);
                    }
                })
                .show();
    }

    private static void clearState(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("AppRater" + APP_TITLE, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(APP_TITLE + "_install_date");
        editor.remove(APP_TITLE + "_launch_times");
        editor.commit();
    }

    public static class Thresholds {
        private int days;
        private int launches;

        public Thresholds(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }

        public Thresholds() {
            this(AppRater.DAYS_UNTIL_PROMPT, AppRater.LAUNCHES_UNTIL_PROMPT);
        }
    }

}
