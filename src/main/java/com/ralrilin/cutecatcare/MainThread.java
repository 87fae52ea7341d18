/*
 * Runs the game loop on its own thread. Each frame locks the surface's canvas, has the panel
 * update and draw, posts the canvas, then sleeps out the rest of the frame. onPause and onResume
 * set the shared state flag under this thread's monitor. The loop waits on that monitor while the
 * flag is not 1, so it stays idle until onResume is called. An interrupt while waiting or sleeping
 * ends the thread.
 */
package com.ralrilin.cutecatcare;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class MainThread extends Thread {

    private static final String TAG = MainThread.class.getSimpleName();

    // desired frames per second
    private static final int MAX_FPS = 30;
    // the frame period in milliseconds
    private static final int FRAME_PERIOD = 1000 / MAX_FPS;

    private final SurfaceHolder surfaceHolder;
    private final MainGamePanel gamePanel;

    // 1 while the game loop runs, 0 while it is paused
    public volatile int state = 0;

    public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel) {
        super();
        this.surfaceHolder = surfaceHolder;
        this.gamePanel = gamePanel;
    }

    public synchronized void onPause() {
        state = 0;
    }

    public synchronized void onResume() {
        state = 1;
        notifyAll();
    }

    @Override
    public void run() {
        Log.d(TAG, "Starting game loop");
        while (true) {
            // wait while paused
            synchronized (this) {
                // The flag is checked again after each wake, since onPause may have set it back to
                // 0 before this thread ran.
                while (state != 1) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            long beginTime = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                synchronized (surfaceHolder) {
                    // Update runs even when lockCanvas returns null, so the game keeps advancing
                    // while nothing can be drawn.
                    gamePanel.update();
                    if (canvas != null)
                        gamePanel.render(canvas);
                }
            } finally {
                // Posting in finally releases the canvas even when update or render throws.
                if (canvas != null)
                    surfaceHolder.unlockCanvasAndPost(canvas);
            }
            // sleep for the rest of the frame
            long sleepTime = FRAME_PERIOD - (System.currentTimeMillis() - beginTime);
            // Example: a 10 ms frame sleeps 23 ms. A frame longer than 33 ms gives a negative
            // value and no sleep.
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
