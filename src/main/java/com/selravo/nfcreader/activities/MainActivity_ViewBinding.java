/*
 * Binds MainActivity's three buttons and optional banner to its fields and routes every button
 * click to manageBtnClick through a DebouncingOnClickListener. The button views are also kept in
 * fields of this class so unbind can remove their listeners after clearing the target's fields.
 * unbind may run only once: it nulls target first, so a second call would dereference null.
 */
package com.selravo.nfcreader.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.selravo.nfcreader.pro.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Kept so unbind can detach listeners even after the target's button fields have been cleared.
     */
    private View buttonTagView;
    private View buttonHistoryView;
    private View buttonPrefsView;

    /**
     * The buttons are looked up with findRequiredView, so binding fails at once if the layout
     * lacks one of them. adView goes through Utils.findOptionalViewAsType instead.
     */
    public MainActivity_ViewBinding(MainActivity target, View root) {
        this.target = target;

        View view;
        // The description string names the field and method and appears in the error raised when
        // the view is missing or castView finds another type.
        view = Utils.findRequiredView(root, R.id.button_tag, "field 'buttonTag' and method 'manageBtnClick'");
        target.buttonTag = Utils.castView(view, R.id.button_tag, "field 'buttonTag'", Button.class);
        buttonTagView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // tap reaches manageBtnClick once.
        buttonTagView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.manageBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(root, R.id.button_history, "field 'buttonHistory' and method 'manageBtnClick'");
        target.buttonHistory = Utils.castView(view, R.id.button_history, "field 'buttonHistory'", Button.class);
        buttonHistoryView = view;
        buttonHistoryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.manageBtnClick(p0);
            }
        });
        view = Utils.findRequiredView(root, R.id.button_prefs, "field 'buttonPrefs' and method 'manageBtnClick'");
        target.buttonPrefs = Utils.castView(view, R.id.button_prefs, "field 'buttonPrefs'", Button.class);
        buttonPrefsView = view;
        buttonPrefsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.manageBtnClick(p0);
            }
        });
        target.adView = Utils.findOptionalViewAsType(root, R.id.adView, "field 'adView'", AdView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field cleared before any other work, and the
        // rest of unbind uses the local copy.
        MainActivity target = this.target;
        this.target = null;

        target.buttonTag = null;
        target.buttonHistory = null;
        target.buttonPrefs = null;
        target.adView = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // anonymous listeners.
        buttonTagView.setOnClickListener(null);
        buttonTagView = null;
        buttonHistoryView.setOnClickListener(null);
        buttonHistoryView = null;
        buttonPrefsView.setOnClickListener(null);
        buttonPrefsView = null;
    }
}
