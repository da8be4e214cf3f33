/*
 * Robolectric test of the preferences screen. It clicks each of its five list entries in order and
 * checks the result of each: an about dialog, a cookies dialog, a mail intent, a store link and a
 * privacy-policy link. It then checks that the Up item finishes the screen.
 */
package com.selravo.nfcreader.activities;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.selravo.nfcreader.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The entry's view is built fresh from the adapter and never attached. It is only needed to
     * route the click to the list's item listener, with the position passed as the id.
     */
    private void click(PrefsActivity activity, int position) {
        ListView list = activity.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private String dialogText() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The title and content are joined with "|" so that one assertEquals checks both.
        return dialog.getTitleView().getText() + "|" + dialog.getContentView().getText();
    }

    @Test
    public void entriesDoTheirActionsAndUpFinishes() {
        PrefsActivity activity = Robolectric.buildActivity(PrefsActivity.class).setup().get();

        assertEquals(context.getString(R.string.prefs), activity.getActionBarCompat().getTitle());
        // Five entries are expected, at positions 0 to 4, in the order clicked below.
        assertEquals(5, activity.getListView().getAdapter().getCount());

        click(activity, 0);
        assertEquals(context.getString(R.string.app_name_pro) + "|Version 1.0", dialogText());

        click(activity, 1);
        // Only the ending is checked, so the cookies dialog's title is left free.
        assertTrue(dialogText().endsWith(context.getString(R.string.msg_cookies)));

        click(activity, 2);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:nfcreader@developer.example", mail.getDataString());

        click(activity, 3);
        assertEquals("https://play.google.com/store/apps/developer?id=Selravo",
                shadowOf(activity).getNextStartedActivity().getDataString());

        click(activity, 4);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://www.developer.example/nfcreader/pro/privacy_policy.html", policy.getDataString());

        // The home item stands for the action bar's Up arrow, and handling it must finish the
        // activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
