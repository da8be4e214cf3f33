/*
 * Dialog and mail helpers that label themselves with the app's name, chosen by build through
 * CoreUtils.isPro.
 */
package com.selravo.nfcreader.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.nfcreader.pro.R;

public class UiUtils {

    private static int appName() {
        // Resource id of the pro or the plain name, as the loaded R class decides.
        return CoreUtils.isPro() ? R.string.app_name_pro : R.string.app_name;
    }

    /**
     * Shows the app's name and the version that the manifest gives.
     */
    public static void showAbout(Activity activity) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be looked up, the dialog still shows, with an empty
            // version.
            version = "";
        }

        new MaterialDialog.Builder(activity)
                .title(appName())
                .content(activity.getString(R.string.version, version))
                .positiveText(R.string.ok)
                .show();
    }

    public static void contactDeveloper(Activity activity) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps; the subject is the app's
        // name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:nfcreader@developer.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(appName()));
        activity.startActivity(intent);
    }
}
