/*
 * Holds an NDEF well-known Text record as its language code and text. fromRecord decodes the
 * payload and throws IllegalArgumentException for anything that is not such a record. isText turns
 * that exception into true or false.
 */
package com.selravo.nfcreader.records;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.selravo.nfcreader.history.HistoryEntry;
import com.selravo.nfcreader.pro.R;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * TextRecord class
 */
public class TextRecord implements TagRecord {

  private final String languageCode;
  private final String text;

  public TextRecord(String languageCode, String text) {
    this.languageCode = Preconditions.checkNotNull(languageCode);
    this.text = Preconditions.checkNotNull(text);
  }

  public static TextRecord fromRecord(NdefRecord record) {
    Preconditions.checkArgument(record.getTnf() == NdefRecord.TNF_WELL_KNOWN);
    Preconditions.checkArgument(Arrays.equals(record.getType(), NdefRecord.RTD_TEXT));

    try {
      byte[] payload = record.getPayload();
      Preconditions.checkArgument(payload != null && payload.length > 0);

      // Status byte: bit 7 (octal 0200) picks UTF-16 over UTF-8, and the low six bits (octal 0077)
      // give the language code length. For a first byte of 0x02 followed by "en" and "Hi", the
      // encoding is UTF-8, the code is "en" and the text is "Hi".
      String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";

      int languageCodeLength = payload[0] & 0077;
      // Keeps the language code inside the payload, so the String constructors below never read
      // past its end.
      Preconditions.checkArgument(languageCodeLength + 1 <= payload.length);

      String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");

      String text = new String(payload, languageCodeLength + 1,
              payload.length - languageCodeLength - 1, textEncoding);

      return new TextRecord(languageCode, text);
    } catch (UnsupportedEncodingException e) {
      // Wrapped so that isText, which catches only IllegalArgumentException, answers false.
      throw new IllegalArgumentException(e);
    }
  }

  public static boolean isText(NdefRecord record) {
    try {
      fromRecord(record);
      
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  @Override
  public View createView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
    TextView textView = (TextView) inflater.inflate(R.layout.tag_text, parent, false);

    String content = text;

    // A blank text shows the no_data string instead of an empty view.
    content = (content == null || "".equals(content.trim()))
            ? activity.getString(R.string.no_data) : content;

    textView.setText(content);
    return textView;
  }

  @Override
  public HistoryEntry.RecordType getType() {
    return HistoryEntry.RecordType.TEXT;
  }

  @Override
  public String getText(Context context) {
    String content = text;

    content = (content == null || "".equals(content.trim()))
            ? context.getString(R.string.no_data) : content;

    return content;
  }
}
