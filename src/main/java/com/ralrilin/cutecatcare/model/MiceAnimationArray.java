/*
 * Runs a wave of mouse sprites across three lanes. update() raises the allowed mouse count over
 * time, tops the list up with new MiceAnimation objects, advances each live mouse's frame and x
 * position, sets gameover when one passes the right edge, and removes dead or clicked mice. draw()
 * reads the frame and position values that update() wrote, paints the lane lines and each live
 * mouse, and adds the game-over text and play-again button once gameover is set. RecycleBitmap()
 * frees every bitmap this object holds.
 */
package com.ralrilin.cutecatcare.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.ralrilin.cutecatcare.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MiceAnimationArray {
    public List<MiceAnimation> miceAnimations;
    public boolean gameover = false;
    public String gameoverText;
    /**
     * Wall-clock start in milliseconds; update() measures the ten-second steps from it.
     */
    public long startTime = new Date().getTime();
    int displayWidth;
    int displayHeight;
    int top;
    int bottom;
    Resources resources;
    public Bitmap playagain;
    public int playagainX;
    public int playagainY;
    /**
     * Target number of mice on screen; starts at 3 and update() raises it to at most 10.
     */
    public int micenumbers = 3;

    /**
     * Leaves the list and button null; gameover being true makes update() skip everything, and
     * draw() skips because the list is null.
     */
    public MiceAnimationArray(){
        gameover = true;
    }

    /**
     * Keeps display size and margins so that addMiceAnimation() can pass them to each new mouse.
     */
    public MiceAnimationArray(int dispWidth, int dispHeight, int theTop, int theBottom, Resources res) {
        miceAnimations = new ArrayList<MiceAnimation>();

        gameover = false;

        this.displayWidth = dispWidth;
        this.displayHeight = dispHeight;
        this.top = theTop;
        this.bottom = theBottom;
        this.resources = res;

        Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.playagain);
        // resize bitmap button - set its height to 5% of the display height
        playagain = getResizedBitmap(bm, (int) (displayHeight * 0.1) / 2);
        // Centres the button horizontally and puts its top in the middle of the play field; with
        // height 1000, top 100 and bottom 100, playagainY = 100 + 800/2 = 500.
        playagainX = (displayWidth / 2) - (playagain.getWidth() / 2);
        playagainY = theTop + (dispHeight - theBottom - theTop) / 2;

        gameoverText = res.getString(R.string.gameover_name);
    }

    public void addMiceAnimation(){
        MiceAnimation miceAnimation = new MiceAnimation(this.displayWidth,this.displayHeight,this.top,this.bottom,this.resources);
        miceAnimations.add(miceAnimation);
    }

    public void setDead(MiceAnimation miceAnimation){
        // MiceAnimation does not override equals, so indexOf matches this exact instance.
        int index = miceAnimations.indexOf(miceAnimation);
        MiceAnimation animation = miceAnimations.get(index);
        animation.isDead = true;
    }

    /**
     * gameTime is compared in milliseconds with frameTicker + framePeriod; MiceAnimation sets fps
     * to 100, so a frame can advance every 10 ms.
     */
    public void update(long gameTime) {
        if (!gameover) {

            /*
            every 10 seconds one more mouse is allowed, up to ten. The initial number of mice is three
             */
            if ((new Date().getTime() - startTime) > 10000) {
                // Resetting the timer spaces the increments out; after about 70 seconds the count
                // reaches 3 + 7 = 10 and stays there.
                startTime = new Date().getTime();
                if (micenumbers < 10) {
                    micenumbers++;
                }
            }
            /*
            IF the animations array has fewer animations than micenumbers, fill it up
             */
            if (miceAnimations != null && miceAnimations.size() < micenumbers) {
                // Fills the slots freed by removals on the previous call, so the list holds
                // micenumbers mice before the loop.
                while (miceAnimations.size() < micenumbers) {
                        addMiceAnimation();
                }
            }

            // Update each animation
            if (miceAnimations != null && miceAnimations.size() > 0) {

                // Removal is deferred to removeAll after the loop, because removing inside a
                // for-each loop would throw ConcurrentModificationException.
                List<MiceAnimation> disposingAnimations = new ArrayList<MiceAnimation>();
                for (MiceAnimation miceAnimation : miceAnimations) {

                    if (!miceAnimation.isDead) {
                        // update animation if its time
                        if (gameTime > miceAnimation.frameTicker + miceAnimation.framePeriod) {
                            // update the last frame update time
                            miceAnimation.frameTicker = gameTime;

                            // update the frame
                            miceAnimation.currentFrame++;
                            // With frameNr 19, frames run 0 to 18 and then wrap back to
                            // startFrameNr 0.
                            if (miceAnimation.currentFrame >= miceAnimation.frameNr) {
                                miceAnimation.currentFrame = miceAnimation.startFrameNr;
                            }
                        }
                        // An earlier mouse in this same loop may already have set gameover, and
                        // then the rest stop moving on this call.
                        if (!gameover) {
                            miceAnimation.miceX = miceAnimation.miceX + miceAnimation.miceVx;
                        }

                        // check game over: a mouse reached the right side of the screen
                        if ((miceAnimation.miceX > miceAnimation.displayWidth)) {
                            miceAnimation.isDead = true;
                            miceAnimation.RecycleBitmap();
                            gameover = true;
                        }
                        // isClicked is not set in this class; any mouse with that flag is queued
                        // for removal here.
                        if (miceAnimation.isDead || miceAnimation.isClicked) {

                            disposingAnimations.add(miceAnimation);
                            miceAnimation.RecycleBitmap();
                        }
                    }
                }
                miceAnimations.removeAll(disposingAnimations);

            }
        }
    }

    public void draw(Canvas canvas) {
        if (miceAnimations != null && miceAnimations.size()>0) {
            Paint paint;
            paint = new Paint();
            paint.setARGB(255, 139, 69, 19);
            // A quarter of the play field, the same spacing MiceAnimation uses for miceY (top +
            // quarter × 1..3). Each brown line sits one sprite height below a lane's top and is
            // top/10 thick.
            int playArea = ((displayHeight - bottom - top) / 4);
            // Every mouse is scaled from the same drawable with the same display width, so the
            // first mouse's height holds for all of them.
            int mouseHeight = miceAnimations.get(0).spriteHeight;
            canvas.drawRect(0, top + playArea * 1 + mouseHeight, displayWidth, top + playArea * 1 + mouseHeight + top / 10, paint);
            canvas.drawRect(0, top + playArea * 2 + mouseHeight, displayWidth, top + playArea * 2 + mouseHeight + top / 10, paint);
            canvas.drawRect(0, top + playArea * 3 + mouseHeight, displayWidth, top + playArea * 3 + mouseHeight + top / 10, paint);

            // draw each animation
            for (MiceAnimation miceAnimation : miceAnimations) {

                if (!miceAnimation.isDead) {
                    // move the rectangle to next frame
                    miceAnimation.sourceRect.left = miceAnimation.currentFrame * miceAnimation.spriteWidth;
                    miceAnimation.sourceRect.right = miceAnimation.sourceRect.left + miceAnimation.spriteWidth;
                    // where to draw the sprite
                    Rect destRect = new Rect(miceAnimation.miceX, miceAnimation.miceY, miceAnimation.miceX + miceAnimation.spriteWidth, miceAnimation.miceY + miceAnimation.spriteHeight);
                    // draw animation
                    canvas.drawBitmap(miceAnimation.bitmap, miceAnimation.sourceRect, destRect, null);
                } else {
                    miceAnimation.RecycleBitmap();
                }
            }
            // Sits inside the non-empty check, so the game-over screen is drawn only while the
            // list still holds a mouse.
            if (gameover) {
                int playFieldHeight = displayHeight - bottom - top;
                Paint usePaint = new Paint();
                usePaint.setColor(Color.RED);
                usePaint.setTextAlign(Paint.Align.CENTER);
                usePaint.setTypeface(Typeface.DEFAULT_BOLD);

                // Text size is a third of the top margin.
                usePaint.setTextSize(top / 3);

                int xPos = (canvas.getWidth() / 2);
                // Places the text a third of the way down the play field, above the button at the
                // middle.
                int yPos = top + (playFieldHeight / 3);
                canvas.drawText(gameoverText, xPos, yPos, usePaint);
                canvas.drawBitmap(playagain, playagainX, playagainY, null);

            } // end IF gameover
        }
    }



    /**
     * Frees each mouse bitmap and clears the list, then frees the button; any exception is logged
     * and not thrown.
     */
    public void RecycleBitmap() {

        try {
            Log.d("TAG", "RECYCLINGMICE");
            if (miceAnimations != null && miceAnimations.size()>0) {
                for (MiceAnimation miceAnimation : miceAnimations) {
                    miceAnimation.RecycleBitmap();
                }
                miceAnimations.clear();
            }
            if (playagain != null) {
                playagain.recycle();
            }
        } catch (Exception e) {
            Log.d("TAG", "CATEXRECYCLE: " + e.toString());
        }

    }

    //get resized bitmap!
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        // One factor for both axes keeps the aspect ratio; a 400×200 image with newHeight 50 is
        // scaled by 0.25 to 100×50.
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleHeight, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

}
