/*
 * Drives the game screen by touch: the present, dragging food, water and the litter scoop,
 * stroking, the lamp, tapping the cat, the gear menu and the reward. Touches go straight to the
 * panel's onTouchEvent at points taken from the cat's own position fields, so they follow the
 * layout. Time passes through idle for the looper's timers, or through Thread.sleep followed by
 * explicit panel.update calls for the walk to the bowl and the eating.
 */
package com.ralrilin.cutecatcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ralrilin.cutecatcare.model.GameAnimation;
import com.ralrilin.cutecatcare.model.GameAnimation.PetAction;

import org.junit.Test;

import java.util.function.IntSupplier;

public class GameScreenTest extends CatCareTestBase {

    // the top of a button in the gear menu, as the panel places it
    private int menuRowY(GameAnimation cat, double row) {
        // Example: with wallTop 100, row 4.2 gives 200 + 50 * 4.2 = 410, plus 5 is 415, which
        // lands just inside that button.
        return (int) (cat.wallTop * 2 + cat.wallTop / 2 * row) + 5;
    }

    // updates the scene until the cat eats or drinks at the bowl, then until it is done; answers what the need gained meanwhile
    private int eatUp(MainGamePanel panel, PetAction eating, IntSupplier need) throws InterruptedException {
        GameAnimation cat = panel.catAnimation;
        idle(500);
        assertTrue(cat.petAction == PetAction.goEating || cat.petAction == PetAction.goDrinking);
        // The 5000 cap stops the test if the cat never reaches the bowl.
        for (int i = 0; i < 5000 && cat.petAction != eating; i++)
            panel.update();
        assertEquals(eating, cat.petAction);
        int before = need.getAsInt();
        // Up to 150 rounds of 100 ms give the meal up to 15 seconds of real time to finish.
        for (int i = 0; i < 150 && cat.petAction == eating; i++) {
            Thread.sleep(100);
            panel.update();
        }
        assertEquals(PetAction.Idle, cat.petAction);
        // Frame 0 is the empty bowl, shown once the cat is done.
        assertEquals(0, cat.currentFrameFood);
        return need.getAsInt() - before;
    }

    @Test
    public void tappingThePresentUnwrapsTheCat() throws InterruptedException {
        startActivity();
        click(R.id.button2);
        ((EditText) activity.findViewById(R.id.editText1)).setText("MIA");
        click(R.id.buttonname);
        MainGamePanel panel = activity.gamepanel;
        GameAnimation cat = panel.catAnimation;
        assertTrue(cat.present);
        render(panel);
        tap(panel, cat.presentX + 2, cat.presentY + 2);
        assertTrue(cat.presentClicked);
        // Tapping the present puts the cat where the present stands.
        assertEquals(cat.presentX, cat.catX);
        for (int i = 0; i < 50 && cat.present; i++) {
            Thread.sleep(70);
            panel.update();
        }
        // Unwrapping plays out over real time, so the test gives it up to 50 updates of 70 ms
        // each.
        assertFalse(cat.present);
        assertTrue(render(panel).contains("MIA"));
    }

    @Test
    public void foodInTheBowlFeedsAHungryCat() throws InterruptedException {
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        drag(panel, cat.usrFoodX, cat.usrFoodY, cat.foodX, cat.foodY);
        // Food sets bowl frame 1 and the tool snaps back to its start. A full meal then adds
        // exactly 40000 hunger.
        assertEquals(1, cat.currentFrameFood);
        assertEquals(cat.usrFoodXStart, cat.usrFoodX);
        assertEquals(40000, eatUp(panel, PetAction.Eating, () -> cat.hungry));
    }

    @Test
    public void waterInTheBowlQuenchesAThirstyCat() throws InterruptedException {
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        drag(panel, cat.usrWaterX, cat.usrWaterY, cat.foodX, cat.foodY);
        // Water sets bowl frame 2 instead of frame 1.
        assertEquals(2, cat.currentFrameFood);
        assertEquals(40000, eatUp(panel, PetAction.Drinking, () -> cat.thirsty));
    }

    @Test
    public void scoopingTheLitterBoxRestoresHygiene() {
        // A saved litter value of 1 starts the game with a dirty box.
        db.edit().putLong("litter", 1).commit();
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        assertEquals(1, cat.currentFrameLitter);
        drag(panel, cat.usrLitterX, cat.usrLitterY, cat.litterX, cat.litterY);
        assertEquals(0, cat.currentFrameLitter);
        idle(500);
        // Scooping empties the box, and the next tick sets hygiene to the full 100000.
        assertEquals(100000, cat.hygiene);
    }

    @Test
    public void strokingTheCatMakesItPurr() {
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        int love = cat.love;
        touch(panel, MotionEvent.ACTION_DOWN, cat.usrHandX + 1, cat.usrHandY + 1);
        touch(panel, MotionEvent.ACTION_MOVE, cat.catX + 5, cat.catY + 5);
        touch(panel, MotionEvent.ACTION_MOVE, cat.catX + 9, cat.catY + 9);
        assertEquals(PetAction.Loving, cat.petAction);
        assertEquals(GameAnimation.Animation.love, cat.animation);
        assertTrue(cat.mppurr.isPlaying());
        // After the two moves over the cat, love is 600 higher. Letting go stops the purr and
        // returns the hand to its start.
        assertEquals(love + 600, cat.love);
        touch(panel, MotionEvent.ACTION_UP, cat.catX + 9, cat.catY + 9);
        assertEquals(PetAction.Idle, cat.petAction);
        assertFalse(cat.mppurr.isPlaying());
        assertEquals(cat.usrHandXStart, cat.usrHandX);
    }

    @Test
    public void theLampPutsTheCatToSleepAndWakesIt() {
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        tap(panel, cat.usrLightX + 2, cat.usrLightY + 2);
        assertEquals(PetAction.Sleeping, cat.petAction);
        assertEquals(1, cat.currentFrameusrLight);
        assertTrue(cat.mpsleep.isPlaying());
        int tired = cat.tired;
        idle(500);
        // One sleep tick falls inside the half second and adds 300 rest.
        assertEquals(tired + 300, cat.tired);
        tap(panel, cat.usrLightX + 2, cat.usrLightY + 2);
        assertEquals(PetAction.Idle, cat.petAction);
        // A second tap on the lamp wakes the cat, stands it up and stops the sleep sound.
        assertEquals(GameAnimation.Animation.stand, cat.animation);
        assertFalse(cat.mpsleep.isPlaying());
    }

    @Test
    public void tappingTheCatMakesItMeowWhenSoundIsOn() {
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        tap(panel, cat.catX + 5, cat.catY + 5);
        assertTrue(cat.catclicked);
        assertTrue(cat.mpmeow.isPlaying() || cat.mpmeow2.isPlaying());

        // The earlier meow is stopped first, so the check after turning sound off sees only the
        // new tap.
        cat.StopAllOtherSounds();
        panel.EnableSound(false);
        tap(panel, cat.catX + 5, cat.catY + 5);
        assertFalse(cat.mpmeow.isPlaying() || cat.mpmeow2.isPlaying());
    }

    @Test
    public void needsFallAndTheCatAgesEveryTick() {
        db.edit().putString("petstate", "Sleeping").commit();
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        int[] needs = {cat.hungry, cat.thirsty, cat.love, cat.play, cat.hygiene, cat.tired};
        float age = cat.currentAge;
        idle(1000);
        // asleep the cat runs at one frame a second: two ticks take 100 a tick from each need, 50 from hygiene, and give 300 rest
        assertEquals(needs[0] - 200, cat.hungry);
        assertEquals(needs[1] - 200, cat.thirsty);
        assertEquals(needs[2] - 200, cat.love);
        assertEquals(needs[3] - 200, cat.play);
        assertEquals(needs[4] - 100, cat.hygiene);
        assertEquals(needs[5] + 600, cat.tired);
        // Each tick also adds 1e-5 to the age, so two ticks give 2e-5.
        assertEquals(age + 2e-5f, cat.currentAge, 1e-6f);
    }

    @Test
    public void anIdleCatPlaysAnAnimationOfItsOwn() throws InterruptedException {
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        // The test waits up to 60 rounds of half a second on the looper plus 250 ms of real time
        // for the cat to start an animation on its own.
        for (int i = 0; i < 60 && cat.petAction == PetAction.Idle; i++) {
            idle(500);
            Thread.sleep(250);
        }
        assertEquals(PetAction.Animation, cat.petAction);
    }

    @Test
    public void theCatUsesTheLitterBoxWhenItsTimeComes() throws InterruptedException {
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        // Moving startTime back 61 seconds makes the cat head for the litter box within the next
        // second of ticks.
        cat.startTime -= 61000;
        idle(1000);
        assertEquals(PetAction.goLitter, cat.petAction);
        for (int i = 0; i < 5000 && cat.petAction == PetAction.goLitter; i++)
            panel.update();
        assertEquals(PetAction.Litter, cat.petAction);
        int hygiene = cat.hygiene;
        for (int i = 0; i < 60 && cat.currentFrameLitter == 0; i++) {
            Thread.sleep(100);
            panel.update();
        }
        // Using the box dirties it (frame 1) and costs 30000 hygiene.
        assertEquals(1, cat.currentFrameLitter);
        assertEquals(hygiene - 30000, cat.hygiene);
    }

    @Test
    public void theGearMenuShowsTheCatAndChangesTheRoom() {
        saveCat(1.2f);
        // The total time is set 28 days back, so the menu shows an age of exactly 28 days.
        db.edit().putLong("totaltime", System.currentTimeMillis() - 28 * 24 * 3600 * 1000L).commit();
        startActivity();
        MainGamePanel panel = continueGame();
        GameAnimation cat = panel.catAnimation;
        // The gear sits at the right edge, inside the top half of the wall band.
        tap(panel, 720 - cat.config.getWidth() + 2, cat.wallTop / 2 + 2);
        assertTrue(cat.menuvisible);
        idle(500);
        String texts = render(panel);
        assertTrue(texts, texts.contains("Age: 28d 0h 0min"));
        assertTrue(texts, texts.contains("Gender: Female"));
        // For a saved age of 1.2 the menu shows a weight of 12.0 lbs and the Adult stage.
        assertTrue(texts, texts.contains("Weight: 12.0 lbs"));
        assertTrue(texts, texts.contains("Stage: Adult"));

        // Row 4.2 changes the floor and row 6.2 changes the wall, and saveAllData writes both.
        tap(panel, 600, menuRowY(cat, 4.2));
        tap(panel, 600, menuRowY(cat, 6.2));
        panel.saveAllData();
        assertEquals("floorflat8", db.getString("floor", null));
        assertEquals("wall3", db.getString("wall", null));

        // Row 10.2 opens a share chooser whose text is the store link.
        tap(panel, 600, menuRowY(cat, 10.2));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.ralrilin.cutecatcare", share.getStringExtra(Intent.EXTRA_TEXT));

        // A tap outside the menu closes it.
        tap(panel, 100, 600);
        assertFalse(cat.menuvisible);
    }

    @Test
    public void theRewardFillsEveryNeed() {
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        tap(panel, cat.usrRewardX + 2, cat.usrRewardY + 2);
        // The reward raises all six needs to the 100000 cap, and afterwards a reward is loaded
        // again.
        assertEquals(100000, cat.hungry);
        assertEquals(100000, cat.thirsty);
        assertEquals(100000, cat.love);
        assertEquals(100000, cat.play);
        assertEquals(100000, cat.hygiene);
        assertEquals(100000, cat.tired);
        assertTrue(activity.rewardLoaded);
    }
}
