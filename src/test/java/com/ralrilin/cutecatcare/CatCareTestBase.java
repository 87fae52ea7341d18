package com.ralrilin.cutecatcare;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

// Starts CatCareActivity as Android would, on a phone-sized screen, and plays the host's part.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class CatCareTestBase {

    protected ActivityController<CatCareActivity> controller;
    protected CatCareActivity activity;
    protected SharedPreferences db;

    @Before
    public void setUpHost() {
        // the host decodes no audio: give every sound its media info
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // This is the same "catcare" file the app reads. Tests write it before startActivity so
        // the activity finds the saved cat.
        db = RuntimeEnvironment.getApplication().getSharedPreferences("catcare", Context.MODE_PRIVATE);
    }

    protected void startActivity() {
        // setup() drives create, start and resume, as Android would on launch.
        controller = Robolectric.buildActivity(CatCareActivity.class).setup();
        activity = controller.get();
    }

    // a cat saved a moment ago, out of its present, with every need at 50000
    protected void saveCat(float age) {
        db.edit().putFloat("currentAge", age).putBoolean("present", false)
                .putString("cat", "tiger_game").putString("petname", "TOM").putString("catgender", "Female")
                .putLong("time", System.currentTimeMillis()).putLong("totaltime", System.currentTimeMillis())
                .putLong("hungry", 50000).putLong("thirsty", 50000).putLong("love", 50000)
                .putLong("play", 50000).putLong("tired", 50000).putLong("hygiene", 50000).commit();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // idle(0) runs the main-looper tasks due now, so work a click posts has finished before
        // the test checks it.
        idle(0);
    }

    // Continue on the menu; the loop's flag is set as onResume sets it, and the test updates and draws in the loop's place
    protected MainGamePanel continueGame() {
        click(R.id.button1);
        activity.gamepanel.thread.onResume();
        return activity.gamepanel;
    }

    // a saved cat on the game screen
    protected MainGamePanel startGame() {
        saveCat(1.2f);
        startActivity();
        return continueGame();
    }

    // draws one frame and answers the texts it drew
    protected String render(MainGamePanel panel) {
        // 720 x 1280 px matches the configured 360 x 640 dp screen at xhdpi, which is 2 px per dp.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        panel.render(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++)
            texts.append(shadow.getDrawnTextEvent(i).text).append('\n');
        return texts.toString();
    }

    protected void idle(long millis) {
        // This advances the main looper's clock and runs every task due within the span. Timed
        // game ticks run only through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void touch(MainGamePanel panel, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta keys held.
        panel.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    protected void tap(MainGamePanel panel, int x, int y) {
        touch(panel, MotionEvent.ACTION_DOWN, x, y);
        touch(panel, MotionEvent.ACTION_UP, x, y);
    }

    // press on a tool, move it to a place and let go there
    protected void drag(MainGamePanel panel, int fromX, int fromY, int toX, int toY) {
        // The +1 presses just inside the tool's corner rather than on its edge.
        touch(panel, MotionEvent.ACTION_DOWN, fromX + 1, fromY + 1);
        touch(panel, MotionEvent.ACTION_MOVE, toX, toY);
        touch(panel, MotionEvent.ACTION_UP, toX, toY);
    }
}
