/*
 * Adds AppCompat support to a framework PreferenceActivity by sending content views, the menu
 * inflater, the title and lifecycle callbacks to one lazily created AppCompatDelegate. Subclasses
 * reach the toolbar through getActionBarCompat, because getActionBar is not overridden here.
 * onCreate hands installViewFactory and onCreate to the delegate before super.onCreate, while the
 * other forwarded lifecycle callbacks run the superclass first and then the delegate.
 */
package com.selravo.nfcreader.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DelegatePreferenceActivity extends PreferenceActivity {
    private AppCompatDelegate appCompatDelegate;

    /**
     * Created on first use with a null callback, so any method may be called before onCreate and
     * all of them share the same delegate for the life of the activity.
     */
    private AppCompatDelegate getAppCompatDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return appCompatDelegate;
    }

    /**
     * Goes only to the delegate, never to super, so the view lands inside the delegate's own
     * decor, which carries the support action bar.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getAppCompatDelegate().addContentView(view, layoutParams);
    }

    public ActionBar getActionBarCompat() {
        return getAppCompatDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getAppCompatDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getAppCompatDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        getAppCompatDelegate().onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // installViewFactory must come before super.onCreate so the delegate's inflater factory is
        // in place before any view is inflated.
        getAppCompatDelegate().installViewFactory();
        getAppCompatDelegate().onCreate(bundle);
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getAppCompatDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        getAppCompatDelegate().onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getAppCompatDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getAppCompatDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence charSequence, int i) {
        super.onTitleChanged(charSequence, i);
        // Copies the new title to the delegate, since the support action bar is separate from the
        // framework title.
        getAppCompatDelegate().setTitle(charSequence);
    }

    @Override
    public void setContentView(int i) {
        getAppCompatDelegate().setContentView(i);
    }

    @Override
    public void setContentView(View view) {
        getAppCompatDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getAppCompatDelegate().setContentView(view, layoutParams);
    }
}
