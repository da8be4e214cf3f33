/*
 * Holds a smart poster as its one URI record and its title texts, built from a raw NDEF record by
 * fromRecord, which parses the nested message through RecordParser. isPoster tests a record by
 * trying that conversion, and both the view and the history text come from getText.
 */
package com.selravo.nfcreader.records;

import android.app.Activity;
import android.content.Context;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.selravo.nfcreader.history.HistoryEntry;
import com.selravo.nfcreader.parser.RecordParser;
import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.utils.NFCReaderApp;

import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Smart Poster Record Class
 */
public class SmartPosterRecord implements TagRecord {

  private final UriRecord uri;
  private final List<TextRecord> titles;

  public SmartPosterRecord(UriRecord uri, List<TextRecord> titles) {
    // Both parts are required; a null one throws NullPointerException at construction.
    this.uri = Preconditions.checkNotNull(uri);
    this.titles = Preconditions.checkNotNull(titles);
  }

  /**
   * The payload of a well-known smart poster record is itself an NDEF message: exactly one URI
   * record and any number of text records, its title. Every mismatch ends as an
   * IllegalArgumentException, which isPoster relies on.
   */
  public static SmartPosterRecord fromRecord(NdefRecord record) {
    // checkArgument throws IllegalArgumentException for any other TNF or type, so a record of
    // another kind is rejected before its payload is parsed.
    Preconditions.checkArgument(record.getTnf() == NdefRecord.TNF_WELL_KNOWN);
    Preconditions.checkArgument(Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER));

    try {
      // A payload that is not a well-formed NDEF message makes the NdefMessage constructor throw
      // FormatException, turned into IllegalArgumentException below.
      List<TagRecord> records = RecordParser.parseRecords(new NdefMessage(record.getPayload()).getRecords());

      // getOnlyElement throws IllegalArgumentException for more than one URI record.
      UriRecord uri = Iterables.getOnlyElement(Iterables.filter(records, UriRecord.class));

      // Records of kinds other than URI and text in the nested message are dropped; the immutable
      // copy keeps the titles from changing later.
      return new SmartPosterRecord(uri, ImmutableList.copyOf(Iterables.filter(records, TextRecord.class)));
    } catch (FormatException e) {
      throw new IllegalArgumentException(e);
    } catch (NoSuchElementException e) {
      // Reached when the nested message has no URI record at all.
      throw new IllegalArgumentException(e);
    }
  }

  public static boolean isPoster(NdefRecord record) {
    try {
      // The payload is parsed in full just to answer, and the result is thrown away.
      fromRecord(record);
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  @Override
  public View createView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
    TextView textView = (TextView) inflater.inflate(R.layout.tag_text, parent, false);
    // Linkify.ALL turns the URI line, and any address or number in the titles, into tappable
    // links.
    textView.setAutoLinkMask(Linkify.ALL);
    textView.setText(getText(activity));

    // apply App font on the TextView
    textView.setTypeface(NFCReaderApp.appFont);

    return textView;
  }

  @Override
  public HistoryEntry.RecordType getType() {
    return HistoryEntry.RecordType.SMART_POSTER;
  }

  /**
   * The title texts one per line, then the URI on the last line.
   */
  @Override
  public String getText(Context context) {
    StringBuilder builder = new StringBuilder();

    for (TextRecord title : titles) {
      // One title Hello and a URI u give Hello, a newline, then u; with no titles only the URI is
      // returned.
      builder.append(title.getText(context)).append("\n");
    }

    return builder.append(uri.getText(context)).toString();
  }
}
