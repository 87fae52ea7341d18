/*
 * Runs the panel's drawing thread for real and checks that it follows the activity lifecycle.
 * After surfaceCreated or resume the thread state is 1 and the scene moves; after pause it is 0
 * and the scene stands still. waitWhile polls a condition up to 100 times at 30 ms, about 3 s, so
 * the moving checks don't race the thread.
 */
package com.ralrilin.cutecatcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralrilin.cutecatcare.model.GameAnimation;

import org.junit.Test;

public class MainThreadTest extends CatCareTestBase {

    private void waitWhile(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && condition.getAsBoolean(); i++)
            Thread.sleep(30);
    }

    @Test
    public void theLoopMovesTheSceneWhileTheGameIsOnScreen() throws InterruptedException {
        startActivity();
        click(R.id.button2);
        click(R.id.buttonname);
        MainGamePanel panel = activity.gamepanel;
        GameAnimation cat = panel.catAnimation;
        render(panel);
        // a device calls this once the surface exists
        panel.surfaceCreated(panel.getHolder());
        assertEquals(1, panel.thread.state);
        tap(panel, cat.presentX + 2, cat.presentY + 2);
        waitWhile(() -> cat.present);
        assertFalse(cat.present);

        controller.pause();
        assertEquals(0, panel.thread.state);
        // Lets any frame already under way finish before catX is sampled, so it can't move the cat
        // afterwards.
        Thread.sleep(100);
        cat.setAnimation(GameAnimation.Animation.walkLeftdown);
        int x = cat.catX;
        Thread.sleep(300);
        assertEquals(x, cat.catX);

        controller.resume();
        assertEquals(1, panel.thread.state);
        waitWhile(() -> cat.catX == x);
        assertNotEquals(x, cat.catX);
        assertTrue(panel.thread.isAlive());
        controller.pause();
    }
}
