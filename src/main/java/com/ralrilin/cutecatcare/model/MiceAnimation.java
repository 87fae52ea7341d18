package com.ralrilin.cutecatcare.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

/**
 * One mouse crossing the screen from left to right on one of three lanes; its bitmap is a strip of
 * 21 equal frames side by side.
 */
public class MiceAnimation {

    public Rect sourceRect;       // the rectangle to be drawn from the bitmap
    public int frameNr;           // number of frames in animation
    public int currentFrame;      // the current frame
    public long frameTicker;      // the time of the last frame update
    public int framePeriod;       // milliseconds between each frame (1000/fps)
    public int fps = 10;           // frames per second

    public Bitmap bitmap;         // the animation sprite bitmap
    public int spriteWidth;         // the width of the sprite to calculate the cut out rectangle
    public int spriteHeight;        // the height of the sprite
    public int miceX;
    public int miceY;
    public int miceVx;
    public int displayWidth;

    public boolean isDead = false;
    public boolean isClicked = false;
    public int startFrameNr;
    private static final String TAG = MiceAnimation.class.getSimpleName();

    public MiceAnimation(int dispWidth, int dispHeight, int theTop, int theBottom, Resources res) {

        bitmap = getMiceBitmap(res,"mice");
        // resize bitmap and store it
        bitmap = getResizedBitmapMiceWidth(bitmap, dispWidth);
        // setup the animation
        frameNr = 19;

        // The cycle wraps back to this frame; with frameNr at 19, only frames 0 to 18 of the 21 in
        // the strip are shown.
        startFrameNr = 0;

        // animation frame has not advanced to start
        currentFrame = 0;


        // Picks lane 1, 2 or 3 as that many quarters of the play height. Example: height 1000, top
        // 100, bottom 100 gives 200 per quarter, so lane 2 sits at y 500.
        miceY = theTop+((dispHeight - theBottom - theTop)/4) * ((int) (Math.floor(Math.random()*3)+1));
        // Speed is 3 to 5 pixels per update call.
        miceVx = ((int) (Math.floor(Math.random()*3)+3));
        displayWidth = dispWidth;


        // the sprite sheet holds 21 frames side by side
        spriteWidth = bitmap.getWidth()/21;
        spriteHeight = bitmap.getHeight();

        // set up the rectangle to be drawn from
        sourceRect = new Rect(0 ,0, spriteWidth, spriteHeight);

        // time of the last frame update
        frameTicker = 0l;

        // Replaces the field default of 10, so framePeriod below is 10 ms.
        fps = 100;

         // animation update frequency on screeen
        framePeriod = 1000 / fps;

        // mice starts left of the screen, a random multiple of 50 pixels beyond the sprite width
        miceX = -spriteWidth-(((int) (Math.floor(Math.random()*3)+3)*50));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Rect getSourceRect() {
        return sourceRect;
    }

    public void setSourceRect(Rect sourceRect) {
        this.sourceRect = sourceRect;
    }


    public int getFrameNr() {
        return frameNr;
    }

    public void setFrameNr(int frameNr) {
        this.frameNr = frameNr;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
    }

    public int getFPS() {
        return fps;
    }

    public void setFPS(int fps) {
        this.fps = fps;
    }

    public int getSpriteWidth() {
        return spriteWidth;
    }

    public void setSpriteWidth(int spriteWidth) {
        this.spriteWidth = spriteWidth;
    }

    public int getSpriteHeight() {
        return spriteHeight;
    }

    public void setSpriteHeight(int spriteHeight) {
        this.spriteHeight = spriteHeight;
    }


    //GET THE RESIZED BITMAP!
    public Bitmap getResizedBitmapMiceWidth(Bitmap bm, int newWidth) {
        try {
            float scaleFactor = 1.0f;
            int bmWidth = 0;

            // Rounds the target width down to a multiple of 21, one share per frame; 1080 becomes
            // 51 * 21 = 1071.
            int multipleXFrame = newWidth / 21;

            newWidth = multipleXFrame * 21;


            int originalWidth = bm.getWidth();
            int originalHeight = bm.getHeight();
            // Reference strip width of 15 pixels per frame. Example: 1071 / 315 = 3.4, truncated
            // to a scale of 3.
            bmWidth = 15 * 21;
            // below 1 the scale factor is fixed at 0.5, otherwise it is truncated to a whole number
            scaleFactor = ((((float) newWidth / bmWidth)<1.0f)?0.5f:(int) ((float) newWidth / bmWidth));

            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            if (scaleFactor > 0)
                matrix.postScale(scaleFactor, scaleFactor);

            // "RECREATE" THE NEW BITMAP
            Bitmap resizedBitmap = Bitmap.createBitmap(
                    bm, 0, 0, originalWidth, originalHeight, matrix, false);
            return resizedBitmap;


        } catch (Exception e) {
            Log.d(TAG, "CATEXGETRESIZEDBITMAPCATWIDTH: " + e.toString());
            // Any failure while scaling yields null rather than a bitmap.
            return null;
        }
    }


    public void RecycleBitmap() {

        try {
            bitmap.recycle();
        } catch (Exception e) {
            Log.d(TAG, "CATEXRECYCLE: " + e.toString());
        }

    }

    public Bitmap getMiceBitmap(Resources res, String drawableName) {

        // getIdentifier returns 0 when no drawable of that name exists in the package.
        int resID = res.getIdentifier(drawableName, "drawable", "com.ralrilin.cutecatcare");

        return BitmapFactory.decodeResource(res, resID);
    }

}
