/*
 * Turns an NDEF message into one TagRecord per record, in record order. Each record is tested as a
 * URI, then as text, then as a smart poster, and the first match builds the result. A record that
 * matches none of these gets an anonymous TagRecord that shows its raw payload as text and reports
 * UNKNOWN.
 */
package com.selravo.nfcreader.parser;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravo.nfcreader.records.SmartPosterRecord;
import com.selravo.nfcreader.records.TagRecord;
import com.selravo.nfcreader.records.TextRecord;
import com.selravo.nfcreader.records.UriRecord;
import com.selravo.nfcreader.history.HistoryEntry;
import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.utils.NFCReaderApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser Class : parse NdefMessage to list of TagRecord
 */
public class RecordParser {

    public static List<TagRecord> parseMessage(NdefMessage message) {
        return parseRecords(message.getRecords());
    }

    public static List<TagRecord> parseRecords(NdefRecord[] records) {
        List<TagRecord> tagRecords = new ArrayList<TagRecord>();

        for (NdefRecord record : records) {
            TagRecord tag = null;

            // The order settles overlaps: a record accepted by UriRecord.isUri is never tried as
            // text or poster. Each isX call parses the record, and the matching fromRecord parses
            // it again.
            if (UriRecord.isUri(record)) {
                tag = UriRecord.fromRecord(record);
            } else if (TextRecord.isText(record)) {
                tag = TextRecord.fromRecord(record);
            } else if (SmartPosterRecord.isPoster(record)) {
                tag = SmartPosterRecord.fromRecord(record);
            } else {
                // Captured by the anonymous record below so its methods can read the payload
                // later.
                final NdefRecord tmpRecord = record;

                tag = new TagRecord() {
                    @Override
                    public View createView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
                        TextView textView = (TextView) inflater.inflate(R.layout.tag_text, parent, false);
                        // Payload bytes are decoded with the platform default charset; a blank
                        // result shows the no_data string instead.
                        String content = new String(tmpRecord.getPayload());

                        content = (content == null || "".equals(content.trim()))
                                ? activity.getString(R.string.no_data) : content;

                        textView.setText(content);

                        // apply App font on the TextView
                        textView.setTypeface(NFCReaderApp.appFont);

                        return textView;
                    }

                    @Override
                    public HistoryEntry.RecordType getType() {
                        return HistoryEntry.RecordType.UNKNOWN;
                    }

                    @Override
                    public String getText(Context context) {
                        // Gives the same text that createView shows, without building a view.
                        String content = new String(tmpRecord.getPayload());

                        content = (content == null || "".equals(content.trim()))
                                ? context.getString(R.string.no_data) : content;

                        return content;
                    }
                };
            }

            tagRecords.add(tag);
        }

        return tagRecords;
    }
}
