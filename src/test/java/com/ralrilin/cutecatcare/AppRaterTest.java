/*
 * Checks the rating prompt through the running activity. Each test seeds the rater's preferences
 * with a launch count and a first-launch age. It then opens the new-game form and goes back to the
 * menu, which counts as one more launch, and looks at the latest alert dialog. Six launches four
 * days back reach seven launches and four days on the next return, so the prompt shows.
 */
package com.ralrilin.cutecatcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppRaterTest extends CatCareTestBase {

    private static final long DAY = 24 * 3600 * 1000L;

    // the rater's own count: launches so far and the first one's date
    private void launched(long count, long daysAgo) {
        // Mode 0 is the private mode, and this is the same file AppRater reads.
        SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
        // The first launch is dated daysAgo before now, so each test sets the day threshold
        // directly.
        prefs.edit().putLong("launch_count", count).putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).commit();
    }

    // back from the new-game form to the menu: one more launch
    private AlertDialog backToMenu() {
        click(R.id.button2);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        // This answers the last dialog shown in the test, not only one shown by this return, so a
        // repeat of an earlier dialog means no new one appeared.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    @Test
    public void noPromptBelowEitherThreshold() {
        startActivity();
        launched(20, 0);
        // Twenty launches today become 21 but fail the three-day test. Five launches four days
        // back become only 6, below seven.
        assertNull(backToMenu());
        launched(5, 4);
        assertNull(backToMenu());
    }

    @Test
    public void rateOpensTheStorePageAndStopsAsking() {
        startActivity();
        launched(6, 4);
        AlertDialog dialog = backToMenu();
        assertNotNull(dialog);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.ralrilin.cutecatcare", store.getDataString());
        // The rate button set the opt-out flag, so no dialog is built and the latest one is still
        // the answered dialog.
        assertSame(dialog, backToMenu());
    }

    @Test
    public void laterAsksAgainAndNoThanksStopsAsking() {
        startActivity();
        launched(6, 4);
        AlertDialog later = backToMenu();
        press(later, AlertDialog.BUTTON_NEUTRAL);
        AlertDialog again = backToMenu();
        assertNotNull(again);
        // Later leaves the flag unset, so the next return builds a second, different dialog.
        assertNotSame(later, again);
        press(again, AlertDialog.BUTTON_NEGATIVE);
        assertSame(again, backToMenu());
        // The never button starts no activity, unlike the rate button.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
