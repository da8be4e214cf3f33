/*
 * Robolectric tests that build MainActivity and check its title and font, its buttons, its info
 * menu, its analytics logging and the rating prompt. Each test starts from a fresh Robolectric
 * application, so the rating tests count launches from zero. They launch the screen several times
 * in a row, and the launch count kept in shared preferences carries across those launches. A
 * dialog counts as shown by a launch only if it differs from the latest dialog seen before that
 * launch.
 */
package com.selravo.nfcreader.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.nfcreader.pro.R;
import com.selravo.nfcreader.utils.NFCReaderApp;
import com.selravo.nfcreader.utils.RatingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The rate button and RatingHelper must both open exactly this listing, because the tests
     * compare the intent data to it character by character.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.selravo.nfcreader.pro";

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        // setup() drives the activity through create, start and resume, so its launch-time work
        // runs once per call: analytics, fonts and the rating counter. Earlier activities from the
        // same test are left undestroyed.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Launches the main screen and answers the rating prompt that it shows, or null. */
    private MaterialDialog launchForPrompt() {
        // getLatestDialog keeps returning the last dialog of an earlier launch, so only a
        // different object after launch() proves that this launch showed one. Any new dialog is
        // assumed to be a MaterialDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != before ? (MaterialDialog) dialog : null;
    }

    @Test
    public void startsWithTitleAndButtonsInTheAppFont() {
        MainActivity activity = launch();

        // This is checked first so that the typeface comparisons below cannot pass with both sides
        // null.
        assertNotNull(NFCReaderApp.appFont);
        assertEquals(context.getString(R.string.app_name_pro), activity.getSupportActionBar().getTitle());
        for (int id : new int[]{R.id.button_tag, R.id.button_history, R.id.button_prefs}) {
            assertEquals(NFCReaderApp.appFont, ((Button) activity.findViewById(id)).getTypeface());
        }
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity activity = launch();
        // These two arrays run in parallel: index i pairs a button with the screen it must start.
        Class<?>[] screens = {ScanActivity.class, HistoryActivity.class, PrefsActivity.class};
        int[] buttons = {R.id.button_tag, R.id.button_history, R.id.button_prefs};

        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The buttons' listener drops a click that follows another before the next frame.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void infoItemShowsAbout() {
        MainActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.action_info);

        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.app_name_pro), about.getTitleView().getText().toString());
        assertEquals("Version 1.0", about.getContentView().getText().toString());
    }

    @Test
    public void analyticsLogsTheLaunchAndEachScreenView() {
        launch();
        // Each screen is built only so that its launch code logs its screen-view event.
        for (Class<? extends Activity> screen : new Class[]{ScanActivity.class, HistoryActivity.class, PrefsActivity.class}) {
            Robolectric.buildActivity(screen).setup();
        }

        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        for (String event : new String[]{"app_launch", "Main_Pro", "Scan_Pro", "History_Pro", "Prefs_Pro"}) {
            // The space after the name stops a longer event name that starts with the same text
            // from matching. It follows the "event <name> <params>" format of the
            // FirebaseAnalytics stub.
            assertTrue(event, logged.contains("event " + event + " "));
        }
    }

    @Test
    public void ratingPromptComesAtTheFifthLaunchAndRateOpensTheStorePage() {
        // Launches one to four must show nothing. The fifth launch, below, shows the prompt.
        for (int i = 1; i < 5; i++) {
            assertNull(launchForPrompt());
        }
        MaterialDialog prompt = launchForPrompt();
        assertEquals(context.getString(R.string.rate_title), prompt.getTitleView().getText().toString());

        prompt.getActionButton(DialogAction.POSITIVE).performClick();

        // The store intent is started from the application rather than from the activity, so it is
        // read from the application's shadow.
        assertEquals(STORE_PAGE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // After the user rates, a sixth launch shows no prompt.
        assertNull(launchForPrompt());
    }

    @Test
    public void ratingPromptNoStopsItAndLaterCountsAgain() {
        for (int i = 1; i < 5; i++) {
            launch();
        }
        // The fifth launch prompts and "later" is chosen. Launches six to nine then stay quiet,
        // and the tenth prompts again. "No" on that prompt ends it for good, so the eleventh
        // launch shows nothing.
        launchForPrompt().getActionButton(DialogAction.NEUTRAL).performClick();
        for (int i = 1; i < 5; i++) {
            assertNull(launchForPrompt());
        }
        launchForPrompt().getActionButton(DialogAction.NEGATIVE).performClick();
        assertNull(launchForPrompt());
    }

    @Test
    public void ratingPromptComesThreeDaysAfterTheFirstLaunch() {
        // This backdates the install time by 3*24*3600*1000 = 259,200,000 ms. The first launch
        // then prompts on time alone, with a launch count of one. The preference file and key must
        // match what the rating code reads.
        context.getSharedPreferences("AppRaterNFCReader", 0).edit()
                .putLong("NFCReader_install_date", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).commit();

        assertNotNull(launchForPrompt());
    }

    @Test
    public void ratingHelperOpensTheStorePage() {
        MainActivity activity = launch();

        RatingHelper.start(activity);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(STORE_PAGE, page.getDataString());
    }
}
