/*
 * Checks game rules that need no touch: limits on needs, stage by age, death after seven days
 * away, wrapping of floor and wall, and the mice game's spawning and game over. Most tests start a
 * saved cat and let the main looper's timers tick through idle. The mice tests build a
 * MiceAnimationArray directly on a 720 by 1280 area.
 */
package com.ralrilin.cutecatcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ralrilin.cutecatcare.model.GameAnimation;
import com.ralrilin.cutecatcare.model.MiceAnimation;
import com.ralrilin.cutecatcare.model.MiceAnimationArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameRulesTest extends CatCareTestBase {

    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void needsStayWithin0And100000() {
        GameAnimation cat = startGame().catAnimation;
        // Values outside 0 to 100000 are pulled back into range by the next tick within 500 ms.
        cat.hungry = 150000;
        cat.love = -300;
        idle(500);
        assertEquals(100000, cat.hungry);
        assertEquals(0, cat.love);
    }

    @Test
    public void theStageFollowsTheAgeUpTo1point5() {
        GameAnimation cat = startGame().catAnimation;
        float[] ages = {1.09f, 1.1f, 1.2f, 1.4f, 1.6f};
        // The boundaries are: below 1.1 is Baby, 1.1 is Kitten, 1.2 is Adult, and 1.4 and above is
        // Senior.
        String[] stages = {"Baby", "Kitten", "Adult", "Senior", "Senior"};
        for (int i = 0; i < ages.length; i++) {
            cat.currentAge = ages[i];
            idle(500);
            assertEquals(stages[i], cat.catdesc);
        }
        // An age set above 1.5 is brought back down to 1.5.
        assertEquals(1.5f, cat.currentAge, 0f);
    }

    @Test
    public void aCatLeftAloneForSevenDaysDies() {
        saveCat(1.2f);
        startActivity();
        // One hour short of seven days away, the cat lives. One hour past seven days, it is dead
        // and the screen draws a Heal text.
        db.edit().putLong("time", System.currentTimeMillis() - 7 * DAY + 3600 * 1000L).commit();
        assertFalse(continueGame().catAnimation.dead);

        saveCat(1.2f);
        startActivity();
        db.edit().putLong("time", System.currentTimeMillis() - 7 * DAY - 3600 * 1000L).commit();
        MainGamePanel panel = continueGame();
        assertTrue(panel.catAnimation.dead);
        assertTrue(render(panel).contains("Heal"));
    }

    @Test
    public void floorAndWallWrapFrom10To1() {
        saveCat(1.2f);
        db.edit().putString("floor", "floorflat10").putString("wall", "wall10").commit();
        startActivity();
        GameAnimation cat = continueGame().catAnimation;
        // Saved numbers of 10 go back to 1 for both floor and wall, and saveAllData writes the
        // results.
        cat.setFloor(activity.getResources(), 720, 1280);
        cat.setWall(activity.getResources());
        cat.saveAllData();
        assertEquals("floorflat1", db.getString("floor", null));
        assertEquals("wall1", db.getString("wall", null));
    }

    @Test
    public void everyTenSecondsOneMoreMouseRunsUpToTen() {
        MiceAnimationArray mice = new MiceAnimationArray(720, 1280, 115, 202, RuntimeEnvironment.getApplication().getResources());
        mice.update(0);
        // Three mice run at first.
        assertEquals(3, mice.miceAnimations.size());
        // Moving startTime back just over ten seconds makes the next update add one mouse.
        mice.startTime -= 10001;
        mice.update(0);
        assertEquals(4, mice.miceAnimations.size());
        // With micenumbers at 10, the next update after ten seconds fills the list up to ten at
        // once.
        mice.micenumbers = 10;
        mice.startTime -= 10001;
        mice.update(0);
        assertEquals(10, mice.miceAnimations.size());
    }

    @Test
    public void theMiceStopAndGameOverShowsOnceOneGetsThrough() {
        MiceAnimationArray mice = new MiceAnimationArray(720, 1280, 115, 202, RuntimeEnvironment.getApplication().getResources());
        mice.update(0);
        for (MiceAnimation mouse : mice.miceAnimations)
            mouse.miceX = 0;
        MiceAnimation first = mice.miceAnimations.get(0);
        first.miceX = 719;
        mice.update(0);
        assertTrue(mice.gameover);
        // The mouse that got through is taken out of the list and gameover is set.
        assertFalse(mice.miceAnimations.contains(first));
        MiceAnimation left = mice.miceAnimations.get(0);
        int x = left.miceX;
        mice.update(0);
        // After game over, updates no longer move the remaining mice.
        assertEquals(x, left.miceX);

        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        mice.draw(canvas);
        // Game over is the first text drawn.
        assertEquals("Game over", shadowOf(canvas).getDrawnTextEvent(0).text);
    }
}
