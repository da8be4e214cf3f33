package com.selravo.nfcreader.records;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selravo.nfcreader.history.HistoryEntry;

/**
 * TagRecord interface class
 */
public interface TagRecord {

  /**
   * Create the View for the given TagRecord.
   */
  View createView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset);

  /**
   * The RecordType of the TagRecord
   */
  HistoryEntry.RecordType getType();

  /**
   * A text description of the TagRecord content
   */
  String getText(Context context);
}
