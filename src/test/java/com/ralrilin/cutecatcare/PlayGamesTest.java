/*
 * Drives the play menu's two games, rock-scissors-paper and catching mice, through taps and direct
 * field changes. row repeats the panel's split of the play area into four rows on a 1280-high
 * screen, so taps land on menu items. mice reads the panel's private MiceAnimationArray by
 * reflection and is read again after a restart, because playing again replaces it. Scores are
 * checked by how cat.play changes after each round.
 */
package com.ralrilin.cutecatcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ralrilin.cutecatcare.model.GameAnimation;
import com.ralrilin.cutecatcare.model.MiceAnimation;
import com.ralrilin.cutecatcare.model.MiceAnimationArray;

import org.junit.Test;

import java.lang.reflect.Field;

public class PlayGamesTest extends CatCareTestBase {

    // the height of a row in the play menu, as the panel divides it
    private int row(GameAnimation cat) {
        // With wallTop 100, gameBottom 200 and adButtom 100: (1280 - 200 - 100 - 100) / 4 = 220.
        return (1280 - cat.gameBottom - cat.wallTop - cat.adButtom) / 4;
    }

    private MiceAnimationArray mice(MainGamePanel panel) throws ReflectiveOperationException {
        Field field = MainGamePanel.class.getDeclaredField("miceAnimations");
        field.setAccessible(true);
        return (MiceAnimationArray) field.get(panel);
    }

    @Test
    public void rockScissorsPaperIsPlayedFromThePlayIcon() {
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        tap(panel, cat.usrPlayX + 2, cat.usrPlayY + 2);
        assertTrue(cat.PlayGame);
        assertTrue(render(panel).contains("Choose a game"));
        // 720 / 5 + 2 lies just inside the first fifth of the width, in the first row below
        // wallTop.
        tap(panel, 720 / 5 + 2, cat.wallTop + row(cat) + 2);
        assertTrue(cat.rspvisible);

        // the stone
        tap(panel, 720 / 5 + 2, cat.wallTop + row(cat) + 2);
        assertTrue(cat.rspResult);
        assertEquals(0, cat.rspResultUser);
        String texts = render(panel);
        assertTrue(texts, texts.contains("won!") || texts.contains("Draw!"));
        assertTrue(cat.play > 50000);

        tap(panel, 360, (int) (cat.wallTop + row(cat) * 3.5) + 2);
        assertFalse(cat.rspResult);
        // Near the right edge, a third of wallTop below wallTop: the close control, which leaves
        // both the menu and the game.
        tap(panel, 715, cat.wallTop + cat.wallTop / 3 + 2);
        assertFalse(cat.PlayGame);
        assertFalse(cat.rspvisible);
    }

    @Test
    public void rockScissorsPaperScoresTheWinnerOnce() {
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        cat.PlayGame = true;
        cat.rspvisible = true;
        // by the player's pick, then the cat's: 0 stone, 1 scissors, 2 paper
        String[] results = {"Draw!", "You won!", "TOM won!", "TOM won!", "Draw!", "You won!", "You won!", "TOM won!", "Draw!"};
        for (int i = 0; i < results.length; i++) {
            // i / 3 walks the player's pick and i % 3 walks the cat's, so i = 5 is scissors
            // against paper, "You won!".
            cat.rspResultUser = i / 3;
            cat.rspResultCat = i % 3;
            cat.rspResult = true;
            cat.rspCountRes = true;
            int play = cat.play;
            assertTrue(render(panel).contains(results[i]));
            // A second render of the same result must add nothing: after two renders the assertion
            // expects a single gain.
            render(panel);
            int gain = results[i].equals("You won!") ? 3000 : results[i].equals("Draw!") ? 6000 : 9000;
            assertEquals(results[i], play + gain, cat.play);
        }
    }

    @Test
    public void catchingMiceRaisesPlayUntilOneGetsThrough() throws ReflectiveOperationException {
        MainGamePanel panel = startGame();
        GameAnimation cat = panel.catAnimation;
        tap(panel, cat.usrPlayX + 2, cat.usrPlayY + 2);
        tap(panel, 720 - 720 / 5 - 2, cat.wallTop + row(cat) + 2);
        assertTrue(cat.miceGame);
        MiceAnimationArray mice = mice(panel);
        assertFalse(mice.gameover);

        panel.update();
        MiceAnimation mouse = mice.miceAnimations.get(0);
        // Mice start at negative x; updates move the first one until it is on screen, so the tap
        // can hit it.
        while (mouse.miceX < 0)
            panel.update();
        int play = cat.play;
        tap(panel, mouse.miceX + 1, mouse.miceY + 1);
        assertTrue(mouse.isClicked);
        int caught = 0;
        // A tap may catch more than one overlapping mouse, and each caught mouse adds 500.
        for (MiceAnimation m : mice.miceAnimations)
            caught += m.isClicked ? 1 : 0;
        assertEquals(play + caught * 500, cat.play);
        panel.update();
        assertFalse(mice.miceAnimations.contains(mouse));

        // Up to 2000 updates while waiting for a mouse to get through and end the game.
        for (int i = 0; i < 2000 && !mice.gameover; i++)
            panel.update();
        assertTrue(mice.gameover);
        tap(panel, mice.playagainX + 1, mice.playagainY + 1);
        assertNotSame(mice, mice(panel));
        assertFalse(mice(panel).gameover);
    }
}
