/*
 * Checks the menu and game flow of the activity under the test host: starting, new game, continue
 * with time away, settings, the like button, and saving on back, pause and destroy. Tests seed the
 * "catcare" preferences with saveCat before starting, press buttons by id and read the results
 * from preferences and from the panel's cat. The rate of need loss, the offline changes and the
 * reuse of the panel on continue are all checked through these values.
 */
package com.ralrilin.cutecatcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.ralrilin.cutecatcare.model.GameAnimation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CatCareActivityTest extends CatCareTestBase {

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void startShowsTheMenuWithConsentAndAds() {
        startActivity();
        assertEquals(View.VISIBLE, visibility(R.id.button2));
        assertEquals(View.VISIBLE, visibility(R.id.button4));
        assertEquals(View.VISIBLE, visibility(R.id.button3));
        // On a fresh start, Continue (button1) and the name form stay hidden until a cat exists or
        // a new game is chosen.
        assertEquals(View.INVISIBLE, visibility(R.id.button5));
        assertEquals(View.INVISIBLE, visibility(R.id.button1));
        assertEquals(View.INVISIBLE, visibility(R.id.buttonname));
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
        assertTrue(activity.rewardLoaded);
    }

    @Test
    public void continueShowsOnlyWhenACatIsSaved() {
        saveCat(1.2f);
        startActivity();
        // A saved cat alone is enough to show Continue.
        assertEquals(View.VISIBLE, visibility(R.id.button1));
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    private EditText nameField() {
        return (EditText) activity.findViewById(R.id.editText1);
    }

    @Test
    public void newGameStartsARandomCatOfThatNameAndGender() {
        saveCat(1.3f);
        // Sound is switched off before start, and the new cat must take that setting over.
        db.edit().putBoolean("enablesound", false).commit();
        startActivity();
        click(R.id.button2);
        assertEquals(View.VISIBLE, visibility(R.id.editText1));
        assertEquals(View.VISIBLE, visibility(R.id.spinner1));
        assertEquals(View.VISIBLE, visibility(R.id.buttonname));
        assertEquals(View.INVISIBLE, visibility(R.id.button2));
        nameField().setText("MIA");
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(1);
        click(R.id.buttonname);

        GameAnimation cat = activity.gamepanel.catAnimation;
        assertTrue(activity.gamepanel.isShown());
        assertEquals("MIA", cat.petname);
        assertEquals("Female", db.getString("catgender", null));
        // The breed is picked at random, so any name ending in "_game" is accepted, and so is
        // "gray_tailless".
        assertTrue(db.getString("cat", "").endsWith("_game") || db.getString("cat", "").equals("gray_tailless"));
        assertTrue(cat.present);
        assertFalse(cat.enablesound);
        assertFalse(db.getBoolean("enablesound", true));
        // A new cat replaces the saved one: hunger starts at 50000 and the age starts at 1.0, not
        // the saved 1.3.
        assertEquals(50000, cat.hungry);
        assertEquals(1.0f, db.getFloat("currentAge", 1.0f), 0f);
    }

    @Test
    public void continueOpensTheSavedCatWithWhatHappenedWhileAway() {
        saveCat(1.2f);
        db.edit().putString("petstate", "Eating").commit();
        startActivity();
        // The last-save time is moved two hours back after the start, so Continue counts two hours
        // away.
        db.edit().putLong("time", System.currentTimeMillis() - 2 * 3600 * 1000L).commit();
        GameAnimation cat = continueGame().catAnimation;
        assertEquals("TOM", cat.petname);
        // two hours away take 7200 from each need; the meal it was eating adds 40000, the litter used meanwhile takes 30000
        assertEquals(82800, cat.hungry, 2);
        // The tolerance of 2 covers the seconds that pass between writing the time and continuing,
        // at one unit a second.
        assertEquals(42800, cat.thirsty, 2);
        assertEquals(12800, cat.hygiene, 2);
        assertEquals(1, cat.currentFrameLitter);
        assertEquals(GameAnimation.PetAction.Idle, cat.petAction);
        // The age grows by 0.00072 over 7200 seconds away, which is 1e-7 a second.
        assertEquals(1.20072f, cat.currentAge, 1e-5f);
        assertFalse(cat.dead);
    }

    @Test
    public void settingsSaveNameAndSoundIntoTheRunningGame() {
        saveCat(1.2f);
        startActivity();
        MainGamePanel panel = continueGame();
        back();
        click(R.id.button4);
        assertEquals(View.VISIBLE, visibility(R.id.toggleButton1));
        assertEquals("TOM", nameField().getText().toString());
        // In settings mode the form's button reads Save and the field is filled with the saved
        // name.
        assertEquals("Save", ((android.widget.Button) activity.findViewById(R.id.buttonname)).getText().toString());
        nameField().setText("FELIX");
        ((ToggleButton) activity.findViewById(R.id.toggleButton1)).setChecked(false);
        click(R.id.buttonname);

        assertEquals("FELIX", db.getString("petname", null));
        assertFalse(db.getBoolean("enablesound", true));
        assertEquals("FELIX", panel.catAnimation.petname);
        assertFalse(panel.catAnimation.enablesound);
        assertEquals(View.VISIBLE, visibility(R.id.button2));
    }

    @Test
    public void settingsWithoutACatAskNoNameAndSaveKitty() {
        startActivity();
        click(R.id.button4);
        // Without a saved cat no name is asked, and saving stores KITTY as the name.
        assertEquals(View.INVISIBLE, visibility(R.id.editText1));
        click(R.id.buttonname);
        assertEquals("KITTY", db.getString("petname", null));
        assertEquals(View.VISIBLE, visibility(R.id.button2));
    }

    @Test
    public void likeUsOpensTheFacebookPageInTheAppOrTheBrowser() {
        startActivity();
        click(R.id.button3);
        // With no app installed for the page, the click opens the web address.
        assertEquals("https://www.facebook.com/examplepage", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once that package is registered with the shadow package manager, the same click opens
        // the page by the app's own scheme instead.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        click(R.id.button3);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("fb://page/000000000000000", page.getDataString());
    }

    @Test
    public void backSavesTheCatAndContinueResumesTheSamePanel() {
        saveCat(1.2f);
        startActivity();
        MainGamePanel panel = continueGame();
        panel.catAnimation.hungry = 1234;
        panel.catAnimation.mppurr.start();
        // Back stores the live values, sets the loop's flag to 0 and stops the purr that was
        // playing.
        back();
        assertEquals(View.VISIBLE, visibility(R.id.button2));
        assertEquals(View.VISIBLE, visibility(R.id.button1));
        assertEquals(1234, db.getLong("hungry", 0));
        assertEquals(0, panel.thread.state);
        assertFalse(panel.catAnimation.mppurr.isPlaying());

        click(R.id.button1);
        // Continue reuses the panel built earlier instead of making a new one.
        assertSame(panel, activity.gamepanel);
        assertTrue(panel.isShown());

        // Back from the new-game form returns to the menu and hides the name field again.
        back();
        click(R.id.button2);
        back();
        assertEquals(View.VISIBLE, visibility(R.id.button2));
        assertEquals(View.INVISIBLE, visibility(R.id.editText1));
    }

    @Test
    public void pauseAndDestroySaveEveryValueAndTheNextStartRestoresThem() {
        saveCat(1.2f);
        startActivity();
        GameAnimation cat = continueGame().catAnimation;
        cat.hungry = 1234;
        cat.catX = 77;
        cat.petname = "ODIN";
        cat.setWall(activity.getResources());
        // A pause alone must already save, including the wall that setWall just changed.
        controller.pause();
        assertEquals(1234, db.getLong("hungry", 0));
        assertEquals("wall3", db.getString("wall", null));
        cat.thirsty = 4321;
        // Changes made after the pause are saved again on destroy, and the next start restores
        // both sets of values.
        controller.stop().destroy();
        assertEquals(4321, db.getLong("thirsty", 0));

        startActivity();
        cat = continueGame().catAnimation;
        assertEquals(1234, cat.hungry, 2);
        assertEquals(4321, cat.thirsty, 2);
        assertEquals(77, cat.catX);
        assertEquals("ODIN", cat.petname);
        assertEquals("wall3", db.getString("wall", null));
    }

    @Test
    public void needsFallAtTheSameRateAfterPausesAndResumes() {
        saveCat(1.2f);
        // The cat is asleep, so the ticks fall at the sleep rate and 2000 ms holds a fixed number
        // of them.
        db.edit().putString("petstate", "Sleeping").commit();
        startActivity();
        GameAnimation cat = continueGame().catAnimation;
        int hungry = cat.hungry;
        idle(2000);
        int fall = hungry - cat.hungry;
        // Three pause and resume cycles must leave the number of ticks per second unchanged.
        for (int i = 0; i < 3; i++)
            controller.pause().resume();
        hungry = cat.hungry;
        idle(2000);
        assertEquals(fall, hungry - cat.hungry);
    }

    @Test
    public void loadingDialogClosesAfterAPauseAndResumeInTheFirstHalfSecond() {
        startActivity();
        click(R.id.button2);
        nameField().setText("MIA");
        click(R.id.buttonname);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The pause and resume come right after the loading dialog appears, and the dialog must
        // still close within a second.
        controller.pause().resume();
        idle(1000);
        assertFalse(loading.isShowing());
    }
}
