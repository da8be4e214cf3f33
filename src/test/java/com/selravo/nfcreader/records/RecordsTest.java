/*
 * Robolectric tests of edge cases in the NDEF record parsers. They cover the end of the URI prefix
 * table, absolute URIs, UTF-16 text, language-code bounds and smart posters that lack a URI. Each
 * test builds raw records by hand, so the payload bytes are exactly what the parser sees.
 */
package com.selravo.nfcreader.records;

import static java.nio.charset.StandardCharsets.UTF_16BE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.google.common.primitives.Bytes;
import com.selravo.nfcreader.parser.RecordParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void uriPrefixTableEndsAtUrnNfc() {
        byte[] rest = "discovery".getBytes(UTF_8);
        // Prefix code 0x23 must expand to "urn:nfc:", the last entry of the table. Code 0x24, one
        // past the end, must be rejected instead of read out of range.
        NdefRecord last = wellKnown(NdefRecord.RTD_URI, Bytes.concat(new byte[]{0x23}, rest));
        assertEquals("urn:nfc:discovery", UriRecord.fromRecord(last).getText(context));
        assertFalse(UriRecord.isUri(wellKnown(NdefRecord.RTD_URI, Bytes.concat(new byte[]{0x24}, rest))));
    }

    @Test
    public void absoluteUriIsReadFromTheTypeField() {
        // For TNF_ABSOLUTE_URI the URI sits in the type field and the payload is empty, so the
        // parser must read the type.
        NdefRecord absolute = new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI,
                "https://example.com/a".getBytes(UTF_8), new byte[0], new byte[0]);
        assertEquals("https://example.com/a",
                RecordParser.parseMessage(new NdefMessage(absolute)).get(0).getText(context));
    }

    @Test
    public void textRecordDecodesUtf16AndRejectsLanguageCodeOverrun() {
        // Status byte 0x82 = 1000 0010: the high bit selects UTF-16, and the low bits give a
        // language code of two bytes, "en". The text is big-endian UTF-16 with no byte-order mark.
        byte[] utf16 = Bytes.concat(new byte[]{(byte) 0x82, 'e', 'n'}, "Grüße".getBytes(UTF_16BE));
        assertEquals("Grüße", TextRecord.fromRecord(wellKnown(NdefRecord.RTD_TEXT, utf16)).getText(context));
        // Status 0x03 announces a three-byte language code, but only two bytes follow.
        assertFalse(TextRecord.isText(wellKnown(NdefRecord.RTD_TEXT, new byte[]{0x03, 'e', 'n'})));
    }

    @Test
    public void smartPosterWithoutUriIsRejected() {
        byte[] titleOnly = new NdefMessage(NdefRecord.createTextRecord("en", "Title")).toByteArray();
        // The poster carries only a title record, and a poster with no URI record must not count
        // as a smart poster.
        assertFalse(SmartPosterRecord.isPoster(wellKnown(NdefRecord.RTD_SMART_POSTER, titleOnly)));
    }

    private static NdefRecord wellKnown(byte[] type, byte[] payload) {
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, type, new byte[0], payload);
    }
}
