/*
 * Turns an NFC intent into on-screen rows and history entries. onCreate prepares the adapter, a
 * pending intent back to this same activity and the ads, then handles the intent that started the
 * screen. Later tags arrive through onNewIntent while onResume has foreground dispatch switched
 * on, and onPause switches it off again. readTag is the one path for both: it derives id lines and
 * a dump from the tag, then either shows the ids or hands every NDEF message to RecordParser,
 * adding one row and one history entry per record.
 */
package com.selravo.nfcreader.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.common.io.BaseEncoding;
import com.google.common.primitives.Bytes;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.nfcreader.history.HistoryEntry;
import com.selravo.nfcreader.parser.RecordParser;
import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.records.TagRecord;
import com.selravo.nfcreader.utils.NFCReaderApp;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Reads the tags that Android hands to the app, shows their records and saves each one to the
 * history. While the screen is in front, tags come through the NFC foreground dispatch.
 */
public class ScanActivity extends AdBaseActivity {

    @BindView(R.id.root) public View root;
    @BindView(R.id.container) public LinearLayout container;
    @BindView(R.id.adView) public AdView adView;

    /**
     * Null on a device without NFC; every use checks it first, and onResume then shows a message
     * instead of enabling dispatch.
     */
    private NfcAdapter nfcAdapter;
    /**
     * Relaunches this activity with SINGLE_TOP, so a tag read while the screen is in front reaches
     * onNewIntent on this instance instead of stacking a new screen.
     */
    private PendingIntent pendingIntent;
    private FirebaseAnalytics analytics;

    @Override
    public String getScreenName() {
        return "Scan_Pro";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.scan_tag);

        // Binding has to follow setContentView, since it looks the annotated views up in the
        // inflated layout; before it, root, container and adView are null.
        ButterKnife.bind(this);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, ScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        loadInterstitial();

        // Only a banner that the layout shows requests an ad; a hidden or absent one skips the
        // request.
        if (adView != null && adView.getVisibility() != View.GONE) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        analytics = FirebaseAnalytics.getInstance(this);

        // Handles a tag that launched the screen directly; for an ordinary launch the action check
        // in readTag returns without touching the view.
        readTag(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent returns the latest tag's intent rather than the one that first
        // created the screen.
        setIntent(intent);
        readTag(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Foreground dispatch may only stay on while the activity is resumed, so it is switched
        // off before the screen leaves the front.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }

        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The container shows why nothing will be read; because the check repeats on each resume,
        // turning NFC on in the settings and coming back enables dispatch.
        if (nfcAdapter == null) {
            showMessage(getString(R.string.no_nfc));
        } else if (!nfcAdapter.isEnabled()) {
            showMessage(getString(R.string.nfc_disabled));
        } else {
            // Null filters and tech lists make every discovered tag come to this activity while it
            // is in front.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }

        if (adView != null) {
            adView.resume();
        }

        showInterstitial();
        logScreenView(analytics);
    }

    private void showMessage(String message) {
        // Whatever rows the last tag left are cleared, so the screen shows only this message.
        container.removeAllViews();
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.tag_text, container, false);
        textView.setText(message);
        textView.setTypeface(NFCReaderApp.appFont);
        container.addView(textView);
    }

    /**
     * Shows the records of the tag that the intent carries, replacing the last tag's, and saves
     * each one with the tag's dump lines. A tag without NDEF data is shown and saved as its ids.
     */
    private void readTag(Intent intent) {
        String action = intent.getAction();
        // Intents without one of the three discovery actions, such as an ordinary launch, leave
        // the screen unchanged and save nothing.
        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            return;
        }

        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // For id bytes 04 A2, ids becomes "ID (hex): 04:A2", "ID (reversed hex): A2:04", "ID
        // (dec): 1186" and "ID (reversed dec): 41476".
        String[] ids = idLines(tag.getId());
        String[] details = dumpLines(tag, ids);
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        // With no NDEF messages, the four id lines become both the shown text and the history
        // title, saved as UNKNOWN.
        if (messages == null || messages.length == 0) {
            String title = ids[0] + "\n" + ids[1] + "\n" + ids[2] + "\n" + ids[3];
            showMessage(title);
            saveEntry(title, HistoryEntry.RecordType.UNKNOWN, details);
            return;
        }

        // The previous tag's rows go before the new ones are added.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // index runs across all messages, so each record's view gets its place in the whole tag,
        // not within its own message.
        int index = 0;
        for (Parcelable message : messages) {
            // The cast is needed because the extra is only typed as Parcelable.
            List<TagRecord> records = RecordParser.parseMessage((NdefMessage) message);
            for (TagRecord record : records) {
                container.addView(record.createView(this, inflater, container, index++));
                // Every record becomes its own history entry, all sharing the same dump lines.
                saveEntry(record.getText(this), record.getType(), details);
            }
        }
    }

    private void saveEntry(String title, HistoryEntry.RecordType type, String[] details) {
        // Stamped with the current time; storing it is left to HistoryEntry.addEntry.
        HistoryEntry entry = new HistoryEntry(new Date(), title, type);
        entry.setDetails(details);
        HistoryEntry.addEntry(this, entry);
    }

    /**
     * The id as two-digit hex bytes joined by ':', the same reversed, and the bytes read as one
     * unsigned big-endian number and as a little-endian one.
     */
    private static String[] idLines(byte[] id) {
        // Cloned because Bytes.reverse works in place, and id still has to be encoded in its own
        // order.
        byte[] reversed = id.clone();
        Bytes.reverse(reversed);
        // A separator every two characters gives one upper-case hex pair per byte.
        BaseEncoding hex = BaseEncoding.base16().withSeparator(":", 2);

        // Signum 1 reads the bytes as unsigned, so a leading byte of 0x80 or more still gives a
        // positive number.
        return new String[]{
                "ID (hex): " + hex.encode(id),
                "ID (reversed hex): " + hex.encode(reversed),
                "ID (dec): " + new BigInteger(1, id),
                "ID (reversed dec): " + new BigInteger(1, reversed)};
    }

    /**
     * The id lines, then one line per technology that the tag reports, by short class name.
     */
    private static String[] dumpLines(Tag tag, String[] ids) {
        String[] techs = tag.getTechList();
        // copyOf keeps the four id lines at the front and leaves null slots for the technologies,
        // which the loop fills.
        String[] lines = Arrays.copyOf(ids, ids.length + techs.length);

        for (int i = 0; i < techs.length; i++) {
            // A name such as android.nfc.tech.NfcA keeps only NfcA; a name with no dot is kept
            // whole, since lastIndexOf gives -1 and substring starts at 0.
            lines[ids.length + i] = techs[i].substring(techs[i].lastIndexOf('.') + 1);
        }

        return lines;
    }
}
