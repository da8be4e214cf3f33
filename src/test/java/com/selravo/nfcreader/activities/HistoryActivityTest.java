/*
 * Drives HistoryActivity under Robolectric through real touches and dialog clicks, and checks
 * HistoryEntry and AppUtils rules directly. Each test fills the history through
 * HistoryEntry.addEntry, starts the screen, and lets the main looper run briefly after every step
 * so layout, dialogs and toasts exist before asserting. The touch helpers reach a row by scrolling
 * to it and sending DOWN and UP at its centre, and pick finds a dialog item by its visible text,
 * then climbs to the clickable parent.
 */
package com.selravo.nfcreader.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.nfcreader.history.HistoryEntry;
import com.selravo.nfcreader.history.HistoryEntry.RecordType;
import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /**
     * The four id lines that ScanActivity builds for id bytes 04 A2, in the same order; 0x04A2 is
     * 1186 and 0xA204 is 41476.
     */
    private static final String[] IDS = {"ID (hex): 04:A2", "ID (reversed hex): A2:04",
            "ID (dec): 1186", "ID (reversed dec): 41476"};
    /**
     * Both storage permissions are granted or denied together for the export path.
     */
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * Each test expects to start with empty history, as a fresh Robolectric application gives it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- the screen's jobs ----

    @Test
    public void listsEntriesNewestFirstAndSaysWhenEmpty() {
        // Dates far apart make the order depend on the timestamps; the newer entry must be the
        // first row.
        HistoryEntry older = add(new Date(1_000_000_000_000L), "first", RecordType.TEXT);
        HistoryEntry newer = add(new Date(1_500_000_000_000L), "https://example.com", RecordType.URI);
        HistoryActivity activity = start();

        // In each row the description view holds the title and the title view holds the timestamp
        // text.
        assertEquals(Arrays.asList(newer.title, older.title), rowTexts(activity, R.id.description));
        assertEquals(Arrays.asList(newer.timestamp, older.timestamp), rowTexts(activity, R.id.title));

        // After clearing, a freshly started screen shows the no_history text instead of rows.
        HistoryEntry.clearHistory(app);
        assertNotNull(findText(start().getWindow().getDecorView(), app.getString(R.string.no_history)));
    }

    @Test
    public void tappingAnEntryOffersTheActionsOfItsType() {
        // Rows come newest first, so positions 0 to 3 hold the UNKNOWN, SMART_POSTER, URI and TEXT
        // entries, the reverse of the order they were added.
        add(new Date(), "Hi there", RecordType.TEXT);
        add(new Date(), "https://example.com", RecordType.URI);
        add(new Date(), "Hello\nhttps://example.org", RecordType.SMART_POSTER);
        add(new Date(), String.join("\n", IDS), RecordType.UNKNOWN);
        HistoryActivity activity = start();

        tap(activity, 0);
        // An UNKNOWN entry that holds the four id lines offers one copy item per id; the reversed
        // decimal value is copied bare, without its label.
        pick("Copy ID (reversed dec)");
        assertEquals("41476", clipboard());
        assertNotNull(findText(activity.getWindow().getDecorView(), "41476 copied"));

        tap(activity, 1);
        pick("Copy text");
        // For a smart poster, copying the text takes the lines before the URI, trailing newline
        // included.
        assertEquals("Hello\n", clipboard());
        assertNotNull(findText(activity.getWindow().getDecorView(), "Content copied"));

        tap(activity, 2);
        pick("Open URI");
        // Opening a URI starts an ACTION_VIEW intent whose data is the entry's title.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com", opened.getDataString());

        tap(activity, 3);
        pick("Copy text");
        assertEquals("Hi there", clipboard());
    }

    @Test
    public void dumpIsShownCopiedAndExported() throws Exception {
        HistoryEntry e = new HistoryEntry(new Date(), "Hi", RecordType.TEXT);
        // Details are set before adding, so they are stored with the entry.
        e.setDetails(new String[]{"Tech: NfcA", "ATQA: 0x0044"});
        HistoryEntry.addEntry(app, e);
        HistoryActivity activity = start();
        View screen = activity.getWindow().getDecorView();

        MaterialDialog dump = openDump(activity);
        // The dump dialog joins the detail lines with newlines, and its negative button copies
        // that same text.
        assertNotNull(findText(dump.getWindow().getDecorView(), "Tech: NfcA\nATQA: 0x0044"));
        click(dump.getActionButton(DialogAction.NEGATIVE));
        assertEquals("Tech: NfcA\nATQA: 0x0044", clipboard());

        // With both permissions granted, the neutral button writes the file at once.
        shadowOf(app).grantPermissions(WRITE, READ);
        click(openDump(activity).getActionButton(DialogAction.NEUTRAL));
        // Exactly one file is expected in the dump folder under external storage, named with the
        // dump_ prefix and holding the detail lines one per line.
        File[] files = new File(Environment.getExternalStorageDirectory(), "NFCReader/dump-files").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("dump_"));
        assertEquals(Arrays.asList("Tech: NfcA", "ATQA: 0x0044"),
                Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8));
        assertNotNull(findText(screen, "Dump exported to " + files[0].getAbsolutePath()));

        // Once the permissions are denied, export first shows an explanation; accepting it
        // requests them with code 101, and a denied result shows the permissions_ko toast.
        shadowOf(app).denyPermissions(WRITE, READ);
        click(openDump(activity).getActionButton(DialogAction.NEUTRAL));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The result is passed in by hand, since no user answers the system prompt here.
        activity.onRequestPermissionsResult(101, new String[]{WRITE, READ},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permissions_ko), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removesOneEntryOrClearsAll() {
        for (String title : new String[]{"A", "B", "C"}) {
            add(new Date(), title, RecordType.TEXT);
        }
        // Each resume reloads the list; a long press still asks once.
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().pause().resume().get();
        idle();

        // Position 1 is B, the middle row, as rows run newest first; confirming removes it from
        // both the list and storage.
        longPress(activity, 1);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        idle();
        assertEquals(Arrays.asList("C", "A"), rowTexts(activity, R.id.description));
        assertEquals(2, HistoryEntry.loadHistory(app).size());

        // The clear menu item asks for confirmation and, once confirmed, empties both the adapter
        // and the stored history.
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        idle();
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertTrue(HistoryEntry.loadHistory(app).isEmpty());
    }

    @Test
    public void fastScrollerAppearsAboveTenEntriesAndDragsTheList() {
        // Ten entries are not more than ten, so the scroller stays hidden.
        addMany(10);
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        idle();
        View scroller = controller.get().findViewById(R.id.fastscroller);
        assertEquals(View.INVISIBLE, scroller.getVisibility());

        // Twenty more make thirty; the resume reloads the list, which now shows the scroller.
        addMany(20);
        HistoryActivity activity = controller.pause().resume().get();
        idle();
        assertEquals(View.VISIBLE, scroller.getVisibility());

        TextView bubble = activity.findViewById(R.id.fastscroller_bubble);
        // An x one pixel from the right edge lies over the handle's column, so the DOWN starts a
        // drag; y 1 is near the top.
        float x = scroller.getWidth() - 1;
        long down = SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 1, 0));
        // Moving to half the height must scroll the list away from the top, and the bubble must
        // show the label for the position the list lands on: the letter H followed by that number.
        scroller.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x,
                scroller.getHeight() / 2f, 0));
        idle();
        int first = firstVisible(activity);
        assertNotEquals(0, first);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("H" + first, bubble.getText().toString());

        // Releasing the touch hides the bubble again.
        scroller.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x,
                scroller.getHeight() / 2f, 0));
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }

    /** Leaving and coming back reloads the list (onPause/onResume); recreation goes through saved state. */
    @Test
    public void scrollPositionSurvivesResumeAndRecreation() {
        // Thirty entries make the list longer than the screen, so scrolling to position 20 really
        // moves it.
        addMany(30);
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        idle();
        ((LinearLayoutManager) list(controller.get()).getLayoutManager()).scrollToPositionWithOffset(20, 0);
        idle();
        int before = firstVisible(controller.get());
        assertNotEquals(0, before);

        // pause and resume reload the list, and the first visible row must stay the same.
        controller.pause().resume();
        idle();
        assertEquals(before, firstVisible(controller.get()));

        // recreate destroys and rebuilds the activity, so the position has to come back through
        // saved instance state.
        controller.recreate();
        idle();
        assertEquals(before, firstVisible(controller.get()));
    }

    // ---- rules ----

    @Test
    public void storedEntriesReadBack() {
        HistoryEntry e = new HistoryEntry(new Date(), "Hi", RecordType.URI);
        e.setDetails(new String[]{"a", "b"});
        // serialize and the String constructor must round-trip the time, title, type and details.
        HistoryEntry back = new HistoryEntry(e.serialize());
        assertEquals(e.timestamp, back.timestamp);
        assertEquals("Hi", back.title);
        assertEquals(RecordType.URI, back.type);
        assertArrayEquals(new String[]{"a", "b"}, back.getDetails());

        // A string with only a timestamp and a title, split by '#', reads as UNKNOWN with no
        // details; an unknown type name also falls back to UNKNOWN.
        HistoryEntry bare = new HistoryEntry("01/01/2020  10:00:00#Hi");
        assertEquals(RecordType.UNKNOWN, bare.type);
        assertNull(bare.details);
        assertEquals(RecordType.UNKNOWN, new HistoryEntry("t#Hi#XYZ").type);

        // Separators inside the text are kept apart from the stored ones.
        add(new Date(), "https://example.com/#top", RecordType.URI);
        add(new Date(), "Hi @@ there", RecordType.TEXT);
        // Loaded newest first: the '@@' title is at index 0, and the URI containing '#' keeps both
        // its full text and its type.
        List<HistoryEntry> stored = HistoryEntry.loadHistory(app);
        assertEquals(2, stored.size());
        assertEquals("Hi @@ there", stored.get(0).title);
        assertEquals("https://example.com/#top", stored.get(1).title);
        assertEquals(RecordType.URI, stored.get(1).type);
    }

    @Test
    public void parsesOneTwoOrFourIdLines() {
        // A single unlabelled id line comes back as the first element with the rest null, two
        // lines give null, and four labelled lines give the bare values in order.
        String[] one = AppUtils.parseNfcIds("04:A2");
        assertEquals("04:A2", one[0]);
        assertNull(one[1]);
        assertNull(AppUtils.parseNfcIds("ID (hex): 04:A2\nID (reversed hex): A2:04"));
        assertArrayEquals(new String[]{"04:A2", "A2:04", "1186", "41476"},
                AppUtils.parseNfcIds(String.join("\n", IDS)));
    }

    // ---- helpers ----

    private HistoryEntry add(Date date, String title, RecordType type) {
        // Stores through the same call ScanActivity uses, then returns the entry so its title and
        // timestamp can be compared.
        HistoryEntry e = new HistoryEntry(date, title, type);
        HistoryEntry.addEntry(app, e);
        return e;
    }

    private void addMany(int count) {
        for (int i = 0; i < count; i++) {
            // Titles differ by index, and all share the current time.
            add(new Date(), "entry " + i, RecordType.TEXT);
        }
    }

    private HistoryActivity start() {
        // setup brings the screen up to resumed and visible.
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs queued main-thread work for 100 ms of fake time, enough for posted layout, dialog
        // and adapter updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView list(HistoryActivity activity) {
        return activity.findViewById(R.id.cardList);
    }

    private static int firstVisible(HistoryActivity activity) {
        return ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Only attached children are read, so these are the rows laid out on screen, top to bottom.
     */
    private static List<String> rowTexts(HistoryActivity activity, int id) {
        RecyclerView rv = list(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View findText(View view, String text) {
        // isShown skips hidden views, so text inside an invisible bubble or a dismissed dialog
        // does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap (DOWN then UP) or a long press (DOWN, wait, UP) on the middle of a row. */
    private static void touchRow(HistoryActivity activity, int position, boolean longPress) {
        RecyclerView rv = list(activity);
        // Scrolling first makes sure the row has a view, because findViewByPosition returns null
        // for rows that are not laid out.
        rv.scrollToPosition(position);
        idle();
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Waiting past the long-press timeout lets the pending long-press callback fire before
            // the UP arrives.
            shadowOf(Looper.getMainLooper()).idleFor(
                    Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void tap(HistoryActivity activity, int position) {
        touchRow(activity, position, false);
    }

    private static void longPress(HistoryActivity activity, int position) {
        touchRow(activity, position, true);
    }

    /** Clicks the item with this text in the latest dialog's list. */
    private static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = findText(dialog.getWindow().getDecorView(), item);
        assertNotNull("no item " + item, view);
        // The matched text is often a label inside a clickable row, so the walk climbs to the
        // first clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static void click(View view) {
        // performClick returns false when no click listener is set, so a button that does nothing
        // fails here.
        assertTrue(view.performClick());
        idle();
    }

    private static MaterialDialog openDump(HistoryActivity activity) {
        // Row 0 is the newest entry, and the dump item opens its details dialog.
        tap(activity, 0);
        pick("Show dump");
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the first item of the primary clip, which throws if nothing was copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
