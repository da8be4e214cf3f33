/*
 * Shows the stored NFC scan history as a scrolling list and lets the user copy, open, remove or
 * clear entries, and view, copy or export a dump of an entry's details. Each onResume reloads the
 * list from HistoryEntry storage, rebuilds the adapter and item touch listener, and restores the
 * scroll position captured in onPause or read from the saved bundle. A tap opens a menu chosen by
 * the entry's type, and the dump option is listed only when the entry has details. showDump stores
 * the entry's detail lines in dumpLines, which copyDump and exportDumpFile read afterwards. Export
 * first checks storage permissions and may request them, finishing in onRequestPermissionsResult
 * under request code 101.
 */
package com.selravo.nfcreader.activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selravo.nfcreader.adapters.HistoryAdapter;
import com.selravo.nfcreader.storage.FileHelper;
import com.selravo.nfcreader.history.HistoryEntry;
import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.utils.AppUtils;
import com.selravo.nfcreader.views.FastScroller;
import com.selravo.nfcreader.views.RecyclerTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AdBaseActivity {

    private List<HistoryEntry> history;
    private HistoryAdapter adapter;
    private FastScroller fastScroller;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll state of the list, captured in onPause or read from the saved bundle under "lmstate";
     * onResume applies it once and then clears it.
     */
    private Parcelable layoutState;
    private FirebaseAnalytics analytics;
    /**
     * Touch listener added by the latest loadHistory, kept so the next load can remove it before
     * adding a new one.
     */
    private RecyclerTouchListener touchListener;

    /**
     * Detail lines of the entry whose dump was last shown; shared with copyDump and
     * exportDumpFile, and null until showDump has run for an entry with details.
     */
    private String[] dumpLines;

    /**
     * recList and adView are bound as optional views and may be null, which is why loadHistory and
     * the ad calls check them; main is required and anchors every Snackbar.
     */
    @BindView(R.id.cardList) public RecyclerView recList;
    @BindView(R.id.main) public View main;
    @BindView(R.id.adView) public AdView adView;

    /**
     * Fixed screen name this activity reports to its base class.
     */
    @Override
    public String getScreenName() {
        return "History_Pro";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.history);

        // Binding has to follow setContentView, because the fields are looked up in the inflated
        // layout and stay null before this call.
        ButterKnife.bind(this);

        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        recList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(layoutManager);

        fastScroller = (FastScroller)findViewById(R.id.fastscroller);

        // Only set on recreation; the state saved by onSaveInstanceState is applied in onResume
        // once the items have been loaded.
        if (savedInstanceState != null) {
            layoutState = savedInstanceState.getParcelable("lmstate");
        }

        // AdMob initialization
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        loadInterstitial();

        // A banner is requested only when the layout holds an ad view that is not gone.
        if (adView != null && adView.getVisibility() != View.GONE) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        analytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // layoutState is filled in onPause, so this usually saves the scroll position captured
        // when the activity paused.
        outState.putParcelable("lmstate", layoutState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.history, menu);
        return super.onCreateOptionsMenu(menu);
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
        int id = item.getItemId();

        // The up arrow closes the activity, the clear item asks for confirmation first, and any
        // other item goes to the base class.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_clear:
                confirmClearHistory();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The position is captured here because onResume reloads the list with a new adapter,
        // which would otherwise start again at the top.
        layoutState = (layoutManager != null) ? layoutManager.onSaveInstanceState() : null;

        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Load history
        loadHistory();

        // Applied after loadHistory so the position fits the freshly set adapter; clearing it
        // means it is used only once.
        if (layoutManager != null && layoutState != null) {
            layoutManager.onRestoreInstanceState(layoutState);
            layoutState = null;
        }

        if (adView != null) {
            adView.resume();
        }

        showInterstitial();
        logScreenView(analytics);
    }

    /**
     * Item 0 copies the entry's text; item 1 exists only in the dump variant of the array, so
     * showDump is reached only for entries with details.
     */
    private void showTextMenu(final HistoryEntry entry) {
        new MaterialDialog.Builder(HistoryActivity.this)
                .title(R.string.history_text)
                .items(entry.hasDetails() ? R.array.history_text_items_dump : R.array.history_text_items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                copyToClipboard("NFC Text", entry.title, false);
                                break;
                            case 1:
                                showDump(entry);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Copies content to the clipboard as plain text under the given label and confirms with a
     * Snackbar. When is_ascii is true the message starts with the copied value itself, otherwise
     * with the generic content string from resources.
     */
    private void copyToClipboard(final String clipDataLabel, final String content, final boolean is_ascii) {
        ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText(clipDataLabel, content);
        clipboard.setPrimaryClip(data);

        String contentType;
        if(!is_ascii) {
            contentType = getString(R.string.content);
        } else {
            contentType = content;
        }

        String successMessage = contentType + " " + getString(R.string.copied);

        Snackbar.make(main, successMessage, Snackbar.LENGTH_SHORT).show();
    }

    private void showSmartPosterMenu(final HistoryEntry entry) {
        // The last line of the title is used as the URI and the lines before it as the text. With
        // three lines, joinLines gets a count of 2 and lines[2] is copied or opened.
        final String[] lines = AppUtils.splitLines(entry.title);

        new MaterialDialog.Builder(HistoryActivity.this)
                .title(R.string.history_smart_poster)
                .items(entry.hasDetails() ? R.array.history_smart_poster_items_dump : R.array.history_smart_poster_items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                String t_content = AppUtils.joinLines(lines, lines.length - 1);
                                copyToClipboard("NFC Text", t_content, false);
                                break;
                            case 1:
                                // Copied with is_ascii set, so the confirmation shows the URI
                                // itself.
                                copyToClipboard("NFC URI", lines[lines.length - 1], true);
                                break;
                            case 2:
                                copyToClipboard("NFC Smart Poster", entry.title, false);
                                break;
                            case 3:
                                String url = lines[lines.length - 1];
                                AppUtils.openUrl(HistoryActivity.this, url);
                                break;
                            case 4:
                                showDump(entry);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * The whole title is the URI: item 0 copies it, item 1 opens it, and item 2 shows the dump
     * when the array lists it.
     */
    private void showUriMenu(final HistoryEntry entry) {
        new MaterialDialog.Builder(HistoryActivity.this)
                .title(R.string.history_uri)
                .items(entry.hasDetails() ? R.array.history_uri_items_dump : R.array.history_uri_items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                copyToClipboard("NFC URI", entry.title, true);
                                break;
                            case 1:
                                String url = entry.title;
                                AppUtils.openUrl(HistoryActivity.this, url);
                                break;
                            case 2:
                                showDump(entry);
                                break;
                        }
                    }
                })
                .show();
    }

    private void showUnknownMenu(final HistoryEntry entry) {
        // The four parsed values are copied under the labels hex, reversed hex, decimal and
        // reversed decimal below.
        final String[] lines = AppUtils.parseNfcIds(entry.title);

        // With a null result or three or fewer values, the tap does nothing.
        if (lines == null || lines.length <= 3) {
            return;
        }

        // When only the first value is present, it is copied at once and no menu is shown.
        if (lines[0] != null && lines[1] == null) {
            copyToClipboard("NFC Text", lines[0], true);
            return;
        }

        new MaterialDialog.Builder(HistoryActivity.this)
                .title(R.string.history_unknown)
                .items(entry.hasDetails() ? R.array.history_unkown_items_dump : R.array.history_unkown_items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                copyToClipboard("NFC Hex", lines[0], true);
                                break;
                            case 1:
                                copyToClipboard("NFC Rev Hex", lines[1], true);
                                break;
                            case 2:
                                copyToClipboard("NFC Dec", lines[2], true);
                                break;
                            case 3:
                                copyToClipboard("NFC Rev Dec", lines[3], true);
                                break;
                            case 4:
                                showDump(entry);
                                break;

                        }
                    }
                })
                .show();
    }

    /**
     * Does nothing for a null entry or one without details. Otherwise it keeps the detail lines in
     * dumpLines and joins them with newlines and no trailing one, so {"A","B"} becomes "A\nB". The
     * result goes into a dialog whose negative button copies the dump and whose neutral button
     * exports it.
     */
    private void showDump(final HistoryEntry entry) {
        if (entry == null || !entry.hasDetails()) {
            return;
        }

        dumpLines = entry.getDetails();
        StringBuilder dumpBuilder = new StringBuilder();

        for(int j = 0; j < dumpLines.length; j++) {
            dumpBuilder.append(dumpLines[j]);

            if (j < (dumpLines.length - 1)) {
                dumpBuilder.append("\n");
            }
        }

        // The custom view is cast to TextView, so the root of R.layout.dump_text has to be a
        // TextView; its text is set after the dialog is shown.
        TextView view = (TextView) new MaterialDialog.Builder(this)
                .title(R.string.dump)
                .customView(R.layout.dump_text, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.copy_dump)
                .neutralText(R.string.export_dump)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        exportDump();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        copyDump();
                    }
                })
                .show().getCustomView();
        view.setText(dumpBuilder.toString());
    }

    /**
     * Does nothing when recList was not bound. Each call reads the history again and sets a new
     * adapter and touch listener, so removing or clearing entries just calls this again.
     */
    private void loadHistory() {
        if (recList != null) {
            history = HistoryEntry.loadHistory(getApplicationContext());

            if (history != null) {
                adapter = new HistoryAdapter(HistoryActivity.this, history);
                recList.setAdapter(adapter);

                // Item Click. The listener of the previous load is removed, so a touch reaches one.
                recList.removeOnItemTouchListener(touchListener);
                touchListener = new RecyclerTouchListener(HistoryActivity.this, new RecyclerTouchListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View v, int position) {
                        // Positions index the same list the adapter was built from, so a tap maps
                        // to the row the user sees.
                        HistoryEntry entry = history.get(position);

                        if (entry != null) {
                            // Each entry type opens its own menu.
                            switch (entry.type) {
                                case TEXT:
                                    showTextMenu(entry);
                                    break;
                                case SMART_POSTER:
                                    showSmartPosterMenu(entry);
                                    break;
                                case URI:
                                    showUriMenu(entry);
                                    break;
                                case UNKNOWN:
                                    showUnknownMenu(entry);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, final int position) {
                        HistoryEntry h = history.get(position);

                        if (h != null) {
                            new MaterialDialog.Builder(HistoryActivity.this)
                                    .content(R.string.do_you_want_remove_history)
                                    .positiveText(R.string.remove_history)
                                    .negativeText(R.string.cancel_history)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                            // The row position is passed as the index into stored
                                            // history, so it relies on storage keeping the order
                                            // loadHistory returned; the reload then rebuilds the
                                            // list and listener.
                                            HistoryEntry.removeEntry(HistoryActivity.this, position);
                                            loadHistory();
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {

                                        }
                                    })
                                    .show();
                        }
                    }
                });
                recList.addOnItemTouchListener(touchListener);

                // The fast scroller is used only for more than 10 entries: 11 entries show it, 10
                // hide it.
                if (history.size() > 10) {
                    fastScroller.setRecyclerView(recList);
                    fastScroller.setVisibility(View.VISIBLE);
                } else {
                    fastScroller.setVisibility(View.INVISIBLE);
                }
            }

            // An empty history hides the scroller and tells the user there is nothing to show.
            if (history.isEmpty()) {
                fastScroller.setVisibility(View.INVISIBLE);
                Snackbar.make(main, R.string.no_history, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears all stored history only after the user confirms, then reloads, which shows the
     * empty-history message; cancel just dismisses the dialog.
     */
    private void confirmClearHistory() {
        new MaterialDialog.Builder(HistoryActivity.this)
                .content(R.string.do_you_want_clear_history)
                .positiveText(R.string.clear_history)
                .negativeText(R.string.cancel_history)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        HistoryEntry.clearHistory(HistoryActivity.this);
                        loadHistory();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {

                    }
                })
                .show();

    }

    /**
     * Every dump export goes through the permission check first.
     */
    private void exportDump() {
        checkPermissionsAndExport();
    }

    // Runs when a request is completed
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 from checkPermissionsAndExport is handled. The export runs when
        // the first result is granted; any other outcome shows the failure toast.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    exportDumpFile();
                } else {
                    String msgError = "";
                    int length = permissions.length;

                    // List of incomplete permissions
                    for (int i = 0; i < length; i++) {
                        msgError = msgError + "\n" + permissions[i];
                    }

                    Toast.makeText(HistoryActivity.this,
                            R.string.permissions_ko,
                            Toast.LENGTH_SHORT).show();
                }

                return;
        }
    }

    /**
     * Storage permissions checked before export; only those not yet granted are requested.
     */
    String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Writes dumpLines to a new file named by AppUtils.createDumpFileName inside the dump-files
     * directory from FileHelper. On success, the "#filename#" placeholder in the message is
     * replaced with the file's absolute path; on failure, a toast is shown.
     */
    private void exportDumpFile() {
        File exportDir = FileHelper.getDirectory("/NFCReader/" + "dump-files");
        // Creates the directory and any missing parents before the file is written.
        exportDir.mkdirs();

        String fileName = AppUtils.createDumpFileName();

        File exportedFile = new File(exportDir.getPath(), fileName);
        boolean exported = FileHelper.writeLines(exportedFile, dumpLines, true, this);

        if (exported) {
            String exportMsg = getString(R.string.export_dump_ok).replace("#filename#",
                    exportedFile.getAbsolutePath());
            Snackbar.make(main, exportMsg, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(HistoryActivity.this,
                    R.string.export_dump_ko, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Joins dumpLines the same way as showDump; it is called only from the dump dialog's button,
     * after showDump has set dumpLines.
     */
    private void copyDump() {
        StringBuilder dumpBuilder = new StringBuilder();

        for(int j = 0; j < dumpLines.length; j++) {
            dumpBuilder.append(dumpLines[j]);

            if (j < (dumpLines.length - 1)) {
                dumpBuilder.append("\n");
            }
        }

        ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("NFC Dump", dumpBuilder.toString());
        clipboard.setPrimaryClip(data);

        Snackbar.make(main, R.string.dump_copied, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Collects the permissions not yet granted and exports straight away when none are missing.
     * Otherwise a dialog that cannot be cancelled explains why: OK requests only the missing ones
     * under code 101, and quit shows the failure toast.
     */
    private void checkPermissionsAndExport() {
        final List<String> missing = new ArrayList<>();

        for (String s : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(HistoryActivity.this, s) != PackageManager.PERMISSION_GRANTED) {
                missing.add(s);
            }
        }

        if (!missing.isEmpty()) {
            new AlertDialog.Builder(HistoryActivity.this)
                    .setTitle(R.string.permissions_title)
                    .setMessage(R.string.permissions_msg)
                    .setPositiveButton(R.string.permissions_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            android.support.v4.app.ActivityCompat.requestPermissions(HistoryActivity.this,
                                    missing.toArray(new String[missing.size()]), 101);
                        }
                    })
                    .setNegativeButton(R.string.permissions_quit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(HistoryActivity.this,
                                    R.string.permissions_ko, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            exportDumpFile();
        }
    }
}
