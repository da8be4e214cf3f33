/*
 * Holds a URI read from an NDEF record, which is either a well-known URI record, whose first
 * payload byte selects a prefix from the table, or an absolute-URI record, whose type field is the
 * URI. fromRecord picks the path by TNF and throws IllegalArgumentException for any other TNF or
 * for a malformed payload. isUri turns that into true or false. Both views show the URI string and
 * fall back to no_data when it is blank.
 */
package com.selravo.nfcreader.records;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.google.common.base.Preconditions;
import com.selravo.nfcreader.history.HistoryEntry;
import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.utils.NFCReaderApp;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Uri Record Class
 */
public class UriRecord implements TagRecord {

  /**
   * URI identifier codes of the NFC URI record type, each mapped to the prefix it stands for; code
   * 0x00 adds nothing. Codes above 0x23 are not listed and are rejected.
   */
  private static final ImmutableMap<Byte, String> prefixes = ImmutableMap.<Byte, String>builder()
          .put((byte) 0x00, "")
          .put((byte) 0x01, "http://www.")
          .put((byte) 0x02, "https://www.")
          .put((byte) 0x03, "http://")
          .put((byte) 0x04, "https://")
          .put((byte) 0x05, "tel:")
          .put((byte) 0x06, "mailto:")
          .put((byte) 0x07, "ftp://anonymous:anonymous@")
          .put((byte) 0x08, "ftp://ftp.")
          .put((byte) 0x09, "ftps://")
          .put((byte) 0x0A, "sftp://")
          .put((byte) 0x0B, "smb://")
          .put((byte) 0x0C, "nfs://")
          .put((byte) 0x0D, "ftp://")
          .put((byte) 0x0E, "dav://")
          .put((byte) 0x0F, "news:")
          .put((byte) 0x10, "telnet://")
          .put((byte) 0x11, "imap:")
          .put((byte) 0x12, "rtsp://")
          .put((byte) 0x13, "urn:")
          .put((byte) 0x14, "pop:")
          .put((byte) 0x15, "sip:")
          .put((byte) 0x16, "sips:")
          .put((byte) 0x17, "tftp:")
          .put((byte) 0x18, "btspp://")
          .put((byte) 0x19, "btl2cap://") // Bluetooth
          .put((byte) 0x1A, "btgoep://")
          .put((byte) 0x1B, "tcpobex://")
          .put((byte) 0x1C, "irdaobex://")
          .put((byte) 0x1D, "file://")
          .put((byte) 0x1E, "urn:epc:id:")
          .put((byte) 0x1F, "urn:epc:tag:")
          .put((byte) 0x20, "urn:epc:pat:")
          .put((byte) 0x21, "urn:epc:raw:")
          .put((byte) 0x22, "urn:epc:")
          .put((byte) 0x23, "urn:nfc:")
          .build();

  private static final byte[] EMPTY_PAYLOAD = new byte[0];

  private final Uri uri;

  public UriRecord(Uri uri) {
    this.uri = Preconditions.checkNotNull(uri);
  }

  public static UriRecord fromRecord(NdefRecord record) {
    // Only these two TNFs can hold a URI here; every other value ends in the exception, which
    // isUri reads as false.
    switch (record.getTnf()) {
      case NdefRecord.TNF_WELL_KNOWN:
        return fromWellKnownUri(record);
      case NdefRecord.TNF_ABSOLUTE_URI:
        return fromAbsoluteUri(record);
      default:
        throw new IllegalArgumentException("Unknown TNF " + record.getTnf());
    }
  }

  public static boolean isUri(NdefRecord record) {
    try {
      fromRecord(record);
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * The type field is the whole URI, decoded as UTF-8. An empty type still passes and gives an
   * empty Uri, which the views show as no_data.
   */
  private static UriRecord fromAbsoluteUri(NdefRecord record) {
    byte[] type = record.getType();
    Preconditions.checkArgument(type != null);

    Uri uri = Uri.parse(new String(type, Charset.forName("UTF-8")));

    return new UriRecord(uri);
  }

  private static UriRecord fromWellKnownUri(NdefRecord record) {
    Preconditions.checkArgument(Arrays.equals(record.getType(), NdefRecord.RTD_URI));

    byte[] payload = record.getPayload();
    Preconditions.checkArgument(payload != null && payload.length > 0);

    String prefix = prefixes.get(payload[0]);
    Preconditions.checkArgument(prefix != null);
    // The prefix and the remaining bytes are joined as bytes and decoded once as UTF-8.
    byte[] fullUri = com.google.common.primitives.Bytes.concat(prefix.getBytes(Charset.forName("UTF-8")),
            Arrays.copyOfRange(payload, 1, payload.length));

    Uri uri = Uri.parse(new String(fullUri, Charset.forName("UTF-8")));

    return new UriRecord(uri);
  }

  @Override
  public View createView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
    TextView textView = (TextView) inflater.inflate(R.layout.tag_text, parent, false);
    // Linkify.ALL makes web addresses, email addresses, phone numbers and map addresses in the URI
    // tappable.
    textView.setAutoLinkMask(Linkify.ALL);

    String content = uri.toString();

    content = (content == null || "".equals(content.trim()))
            ? activity.getString(R.string.no_data) : content;

    textView.setText(content);

    // apply App font on the TextView
    textView.setTypeface(NFCReaderApp.appFont);

    return textView;
  }

  @Override
  public HistoryEntry.RecordType getType() {
    return HistoryEntry.RecordType.URI;
  }

  @Override
  public String getText(Context context) {
    // Same fallback as createView, so a blank URI reads as the no_data string.
    String content = uri.toString();

    content = (content == null || "".equals(content.trim()))
            ? context.getString(R.string.no_data) : content;

    return content;
  }
}
