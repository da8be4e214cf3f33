/*
 * Connects HistoryActivity's annotated view fields to views in its layout and sets them back to
 * null on unbind. recList and adView are looked up as optional and stay null when the layout lacks
 * those ids, while main is required.
 */
package com.selravo.nfcreader.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.selravo.nfcreader.pro.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity activity;

  public HistoryActivity_ViewBinding(HistoryActivity activity, View source) {
    this.activity = activity;

    activity.recList = Utils.findOptionalViewAsType(source, R.id.cardList, "field 'recList'", RecyclerView.class);
    activity.main = Utils.findRequiredView(source, R.id.main, "field 'main'");
    activity.adView = Utils.findOptionalViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  public void unbind() {
    HistoryActivity activity = this.activity;
    this.activity = null;

    activity.recList = null;
    activity.main = null;
    activity.adView = null;
  }
}
