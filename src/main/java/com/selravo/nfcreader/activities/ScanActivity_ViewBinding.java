package com.selravo.nfcreader.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.selravo.nfcreader.pro.R;

/**
 * root is looked up with findRequiredView, so binding fails if the layout lacks it. container and
 * adView are bound through Utils.findOptionalViewAsType instead.
 */
public class ScanActivity_ViewBinding implements Unbinder {
    private ScanActivity target;

    public ScanActivity_ViewBinding(ScanActivity target, View root) {
        this.target = target;

        target.root = Utils.findRequiredView(root, R.id.root, "field 'root'");
        target.container = Utils.findOptionalViewAsType(root, R.id.container, "field 'container'", LinearLayout.class);
        target.adView = Utils.findOptionalViewAsType(root, R.id.adView, "field 'adView'", AdView.class);
    }

    @Override
    public void unbind() {
        ScanActivity target = this.target;
        this.target = null;

        target.root = null;
        target.container = null;
        target.adView = null;
    }
}
