/*
 * Binds PrefsActivity's optional banner, leaving adView null when the layout lacks it; unbind
 * clears both the stored target and that field.
 */
package com.selravo.nfcreader.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.selravo.nfcreader.pro.R;

public class PrefsActivity_ViewBinding implements Unbinder {
    private PrefsActivity target;

    public PrefsActivity_ViewBinding(PrefsActivity target, View root) {
        this.target = target;

        target.adView = Utils.findOptionalViewAsType(root, R.id.adView, "field 'adView'", AdView.class);
    }

    @Override
    public void unbind() {
        PrefsActivity target = this.target;
        // Clearing target first means a second unbind call would dereference null.
        this.target = null;

        target.adView = null;
    }
}
