/*
 * Robolectric tests of ScanActivity. Each one builds a mock tag intent, launches the scan screen
 * with it and reads back the TextViews the screen shows. The tests then check the entries saved to
 * history, one per NDEF record, or one holding the tag IDs when there is no NDEF data. scan() sets
 * the NFC hardware flag and the adapter's enabled state before launch. That is how the no-NFC and
 * NFC-off messages are reached.
 */
package com.selravo.nfcreader.activities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravo.nfcreader.history.HistoryEntry;
import com.selravo.nfcreader.history.HistoryEntry.RecordType;
import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * The expected lines derive from these two bytes. In hex they read 04:A2, and reversed A2:04.
     * As a decimal number 0x04A2 = 4*256+162 = 1186, and reversed 0xA204 = 162*256+4 = 41476.
     */
    private static final byte[] ID = {0x04, (byte) 0xA2};
    private static final String[] ID_LINES = {
            "ID (hex): 04:A2", "ID (reversed hex): A2:04", "ID (dec): 1186", "ID (reversed dec): 41476"};

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * ShadowNfcAdapter's hardware flag is static, so a test that clears it would otherwise leave
     * later tests with no adapter.
     */
    @After
    public void restoreNfcHardware() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
    }

    @Test
    public void ndefTagShowsAndSavesEachRecordWithTheTagDump() {
        // A smart poster's payload is itself an NDEF message, here a text record and a URI record.
        // Its shown text joins them with a newline.
        NdefRecord poster = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0],
                new NdefMessage(NdefRecord.createTextRecord("en", "Shop"),
                        NdefRecord.createUri("https://example.com/shop")).toByteArray());
        NdefMessage message = new NdefMessage(
                NdefRecord.createTextRecord("en", "Hello"),
                NdefRecord.createUri("https://example.com"),
                poster,
                NdefRecord.createMime("application/x-demo", "raw data".getBytes(UTF_8)));
        Intent intent = tagIntent(NfcAdapter.ACTION_NDEF_DISCOVERED, TagTechnology.NFC_A, TagTechnology.NDEF)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message});

        List<String> texts = Arrays.asList("Hello", "https://example.com", "Shop\nhttps://example.com/shop", "raw data");
        List<RecordType> types = Arrays.asList(RecordType.TEXT, RecordType.URI, RecordType.SMART_POSTER, RecordType.UNKNOWN);
        assertEquals(texts, shownTexts(scan(intent, true)));

        List<HistoryEntry> history = HistoryEntry.loadHistory(context);
        assertEquals(4, history.size());
        // copyOf pads the ID lines to six slots, and the tag's technology names fill the last two.
        // Every saved record carries the same tag dump.
        String[] details = Arrays.copyOf(ID_LINES, 6);
        details[4] = "NfcA";
        details[5] = "Ndef";
        for (int i = 0; i < 4; i++) {
            // History lists the newest entry first, so the first record shown is the last one
            // saved.
            HistoryEntry entry = history.get(3 - i);  // newest first
            assertEquals(texts.get(i), entry.title);
            assertEquals(types.get(i), entry.type);
            assertArrayEquals(details, entry.getDetails());
        }
    }

    @Test
    public void tagWithoutNdefDataShowsAndSavesItsIds() {
        ScanActivity activity = scan(tagIntent(NfcAdapter.ACTION_TAG_DISCOVERED, TagTechnology.NFC_A), true);

        // With no NDEF data, one view shows all four ID lines joined by newlines.
        assertEquals(Arrays.asList(String.join("\n", ID_LINES)), shownTexts(activity));
        List<HistoryEntry> history = HistoryEntry.loadHistory(context);
        assertEquals(1, history.size());
        assertEquals(RecordType.UNKNOWN, history.get(0).type);
        assertArrayEquals(new String[]{"04:A2", "A2:04", "1186", "41476"}, AppUtils.parseNfcIds(history.get(0).title));
    }

    @Test
    public void missingOrSwitchedOffNfcIsReported() {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        // With no hardware, getDefaultAdapter gives null and scan() skips setEnabled. With
        // hardware but disabled, the screen reports NFC as off. An empty intent carries no tag.
        assertEquals(Arrays.asList(context.getString(R.string.no_nfc)), shownTexts(scan(new Intent(), false)));

        ShadowNfcAdapter.setNfcHardwareExists(true);
        assertEquals(Arrays.asList(context.getString(R.string.nfc_disabled)), shownTexts(scan(new Intent(), false)));
    }

    private Intent tagIntent(String action, int... techs) {
        // Every technology gets a null extras bundle, and the service handle is 0.
        Tag tag = Tag.createMockTag(ID, techs, new Bundle[techs.length], 0L);
        return new Intent(action).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    private ScanActivity scan(Intent intent, boolean nfcOn) {
        // The feature flag lets getDefaultAdapter return an adapter whenever the hardware flag is
        // true.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter != null) {
            shadowOf(adapter).setEnabled(nfcOn);
        }
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    private static List<String> shownTexts(ScanActivity activity) {
        LinearLayout container = activity.findViewById(R.id.container);
        List<String> texts = new ArrayList<>();
        // Every child of the container is cast to TextView, so any other view type would throw
        // here.
        for (int i = 0; i < container.getChildCount(); i++) {
            texts.add(((TextView) container.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
