/*
 * Hosts the cat-care game on a SurfaceView and turns touches into changes on the public fields of
 * one shared GameAnimation. The constructor sizes the cat scene from the display and creates a
 * MainThread bound to this surface holder. It also posts a half-second Handler loop that refreshes
 * pet values and dismisses the loading dialog whenever the thread reports state 1. surfaceCreated
 * starts that thread only once and resumes it on later calls, while update and render forward each
 * frame to the cat scene and then to the current mice mini-game. onTouchEvent does the hit testing
 * for tools, menus, the light, both mini-games, rewarded ads, sharing and reviving. purchase
 * consumes owned in-app items to revive the cat, or launches a buy flow when none was consumed.
 */
package com.ralrilin.cutecatcare;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.ralrilin.cutecatcare.model.GameAnimation;
import com.ralrilin.cutecatcare.model.MiceAnimation;
import com.ralrilin.cutecatcare.model.MiceAnimationArray;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = MainGamePanel.class.getSimpleName();

    /**
     * Created in the constructor but started only from surfaceCreated; its state field gates the
     * pet refresh loop.
     */
    public MainThread thread;

    public GameAnimation catAnimation;
    /**
     * Replaced by an empty instance when play mode toggles or is closed, and by a sized instance
     * when the mice game starts or restarts; bitmaps are recycled before each replacement.
     */
    private MiceAnimationArray miceAnimations;

    public AdView bannerAd;

    private Point size;
    /**
     * Copied from catAnimation.loaded by the refresh loop, so it only changes while the thread is
     * in state 1.
     */
    public boolean loaded = false;
    public boolean isSimRunning = false;
    /**
     * Guards thread.start(), because a Java Thread can be started only once; later surface
     * recreations only resume it.
     */
    public boolean isThreadStarted = false;
    /**
     * Set to true by the third row of the open settings menu; this class never resets it.
     */
    public boolean adLoaded = false;
    private String avgFps;

    public String wallAd;
    public Handler handler;
    public Runnable pauserRun;
    /**
     * Shown in the constructor and dismissed by the refresh loop on each pass in which the thread
     * is in state 1.
     */
    private ProgressDialog mProgress;

    public void setAvgFps(String avgFps) {
        this.avgFps = avgFps;
    }

    /**
     * The context must be a CatCareActivity, because the reward and purchase paths cast
     * getContext() to it; adButtom is handed to GameAnimation and later used as a bottom margin in
     * layout maths.
     */
    public MainGamePanel(Context context, String petname, boolean isMale, String wallAd, AdView bannerAd, int adButtom) {
        super(context);

        System.gc();

        // The dialog stays up until the refresh loop first sees the game thread in state 1.
        mProgress = new ProgressDialog(context);
        mProgress.setMessage(getResources().getString(R.string.loadinggame_name));
        mProgress.show();

        this.miceAnimations = new MiceAnimationArray();
        // Registering the callback routes surfaceCreated to this class, which is where the game
        // thread gets started.
        getHolder().addCallback(this);

        this.bannerAd = bannerAd;
        SharedPreferences preferences = context.getSharedPreferences("catcare", Context.MODE_PRIVATE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        size = getDisplaySize(display);

        // The cat starts at a quarter of the width and half the height; on a 1080x1920 display
        // that is x=270 and y=960.
        catAnimation = new GameAnimation(context, petname, isMale, preferences, getResources(), size.x / 4, size.y / 2, 8, 20, size.x, size.y, adButtom);

        if (thread == null)
            thread = new MainThread(getHolder(), this);
        setFocusable(true);// make sure we get key events

        // A Handler created without a Looper argument binds to the Looper of the constructing
        // thread, so pauserRun runs there and not on the game thread.
        handler = new Handler();
        // Periodically refreshes the pet values while the game thread is in state 1
        pauserRun = new Runnable() {
            @Override
            public void run() {
                // Pet values are refreshed only while the pet is neither dead nor showing a
                // present, so those states freeze the values.
                if(thread.state == 1) {
                    if (!catAnimation.dead && !catAnimation.present)
                        catAnimation.refreshPetValue();
                    loaded = catAnimation.loaded;
                    if(mProgress != null)
                        mProgress.dismiss();
                }
                // The runnable reposts itself every 500 ms whatever the state, so the loop only
                // stops when newHandler removes its callbacks.
                handler.postDelayed(pauserRun, 500);
            }
        };
        handler.postDelayed(pauserRun, 500);
    }

    /**
     * Uses Display.getSize from API 13 on and the older getWidth/getHeight before that; the
     * NoSuchMethodError catch falls back to the older calls on devices that report a newer version
     * but lack getSize.
     */
    private Point getDisplaySize(Display display) {
        Point result = new Point();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(result);
            } else {
                result.x = display.getWidth();
                result.y = display.getHeight();
            }
        } catch (NoSuchMethodError e) {
            result.x = display.getWidth();
            result.y = display.getHeight();
        }
        return result;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Called again each time the surface is recreated; the flag means only the first call starts
     * the thread, and every call resumes it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!isThreadStarted) {
            thread.start();
            isThreadStarted = true;
        }
        thread.onResume();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Each branch of the ACTION_DOWN else-if chain is tried in order and the first match wins.
     * Priority is therefore: present, settings button, open menu, tools, reward icon, light, play
     * button, mini-games, then the cat itself. Returning true consumes every event, so MOVE and UP
     * events keep arriving after a DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            int cX = (int) event.getX();
            int cY = (int) event.getY();
            // Splits the play area into four rows for the mini-game layout; for example (1920 -
            // 200 - 160 - 160) / 4 = 350, so row n starts at wallTop + 350 * n.
            int menuBaseHeight = (size.y - catAnimation.gameBottom - catAnimation.wallTop - catAnimation.adButtom) / 4;
            // Dragging only moves a tool that an earlier DOWN selected through userAction; the
            // tool's top-left corner follows the finger.
            if (!catAnimation.present && !catAnimation.dead && event.getAction() == MotionEvent.ACTION_MOVE) {
                // Drag the selected tool along with the finger
                if (catAnimation.userAction == GameAnimation.UserAction.Cleaning) {
                    catAnimation.usrLitterX = cX;
                    catAnimation.usrLitterY = cY;
                } else if (catAnimation.userAction == GameAnimation.UserAction.Loving) {
                    catAnimation.usrHandX = cX;
                    catAnimation.usrHandY = cY;
                    // The hand counts as over the cat when the finger is inside the cat sprite's
                    // bounding box; a sleeping cat ignores petting.
                    if (catAnimation.petAction != GameAnimation.PetAction.Sleeping && cX >= catAnimation.catX && cX < catAnimation.catX + catAnimation.spriteWidth && cY >= catAnimation.catY && cY < catAnimation.catY + catAnimation.spriteHeight) {
                        // The animation is switched only when the current one is not already a
                        // love animation, so repeated moves do not restart it.
                        if (catAnimation.animation.name().indexOf("love") < 0) {
                            catAnimation.petAction = GameAnimation.PetAction.Loving;
                            catAnimation.setAnimation(GameAnimation.Animation.love);
                            catAnimation.fps = 10;
                            if (!catAnimation.mppurr.isPlaying()) {
                                catAnimation.StopAllOtherSounds();
                                if (catAnimation.enablesound)
                                    catAnimation.mppurr.start();
                            }
                        }
                        // Love grows by 300 on every move event over the cat, so it scales with
                        // how many events arrive, not with elapsed time.
                        catAnimation.love += 300;
                    }
                } else if (catAnimation.userAction == GameAnimation.UserAction.Eating) {
                    catAnimation.usrFoodX = cX;
                    catAnimation.usrFoodY = cY;
                } else if (catAnimation.userAction == GameAnimation.UserAction.Drinking) {
                    catAnimation.usrWaterX = cX;
                    catAnimation.usrWaterY = cY;
                }
            } else if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
                // A tap inside the present moves the cat onto it and marks it clicked; later taps
                // on the present do nothing.
                if (catAnimation.present && cX >= catAnimation.presentX && cX < catAnimation.presentX + catAnimation.spriteWidthPresent && cY >= catAnimation.presentY && cY < catAnimation.presentY + catAnimation.spriteHeightPresent) {
                    if (!catAnimation.presentClicked) {
                        catAnimation.catX = catAnimation.presentX;
                        catAnimation.catY = catAnimation.presentY;
                        catAnimation.presentClicked = true;
                    }
                }
                else if (!catAnimation.PlayGame && catAnimation.userAction == GameAnimation.UserAction.Default && cX >= size.x - catAnimation.config.getWidth() - catAnimation.config.getWidth() / 2 && cX < size.x - catAnimation.config.getWidth() + catAnimation.config.getWidth() && cY >= catAnimation.wallTop / 2 && cY < (catAnimation.wallTop / 2 + catAnimation.config.getHeight() + catAnimation.config.getHeight() / 2)) {
                    catAnimation.menuvisible = !catAnimation.menuvisible;
                } else if (catAnimation.menuvisible && catAnimation.userAction == GameAnimation.UserAction.Default) {
                    // The menu buttons occupy the right half minus 10 percent of that half on each
                    // side; for a 1080 width that is x from 594 to 1026.
                    if (cX >= size.x / 2 + size.x / 2 * 0.1f && cX < size.x - size.x / 2 * 0.1f) {
                        // Rows are wallTop * 2 + (wallTop / 2) * k, with integer division first;
                        // with wallTop 160 the wall row covers y 816 to 904, the floor row 656 to
                        // 744, the third row 976 to 1064 and the share row 1136 to 1224.
                        if (cY >= (int) (catAnimation.wallTop * 2 + catAnimation.wallTop / 2 * 6.2) && cY < (int) (catAnimation.wallTop * 2 + catAnimation.wallTop / 2 * 7.3)) {
                            catAnimation.setWall(getResources());
                        } else if (cY >= (int) (catAnimation.wallTop * 2 + catAnimation.wallTop / 2 * 4.2) && cY < (int) (catAnimation.wallTop * 2 + catAnimation.wallTop / 2 * 5.3)) {
                            catAnimation.setFloor(getResources(), size.x, size.y);
                        } else if (cY >= (int) (catAnimation.wallTop * 2 + catAnimation.wallTop / 2 * 8.2) && cY < (int) (catAnimation.wallTop * 2 + catAnimation.wallTop / 2 * 9.3)) {
                            adLoaded = true;
                        } else if (cY >= (int) (catAnimation.wallTop * 2 + catAnimation.wallTop / 2 * 10.2) && cY < (int) (catAnimation.wallTop * 2 + catAnimation.wallTop / 2 * 11.3)) {
                            shareIt();
                        } else if(cX >= 0 && cX < size.x / 2 && cY >= 0 && cY < size.y){
                            catAnimation.menuvisible = !catAnimation.menuvisible;
                        }
                    } else if(cX >= 0 && cX < size.x / 2 && cY >= 0 && cY < size.y){
                        catAnimation.menuvisible = !catAnimation.menuvisible;
                    }
                } else if (!catAnimation.present && !catAnimation.dead && !catAnimation.menuvisible && !catAnimation.PlayGame && cX >= catAnimation.usrLitterX && cX < catAnimation.usrLitterX + catAnimation.usrLitter.getWidth() && cY >= catAnimation.usrLitterY && cY < catAnimation.usrLitterY + catAnimation.usrLitter.getHeight()) {
                    catAnimation.userAction = GameAnimation.UserAction.Cleaning;
                } else if (!catAnimation.present && !catAnimation.dead && !catAnimation.menuvisible && !catAnimation.PlayGame && cX >= catAnimation.usrRewardX && cX < catAnimation.usrRewardX + catAnimation.usrReward.getWidth() && cY >= catAnimation.usrRewardY && cY < catAnimation.usrRewardY + catAnimation.usrReward.getHeight()) {
                    // The tap shows a rewarded ad if the activity reports one loaded, and
                    // otherwise only requests a new one, so the user may need to tap again.
                    final CatCareActivity myActivity = (CatCareActivity) getContext();

                    final RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                            Log.i("REWARD", "OPEN");
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // Ad closed.
                            Log.i("REWARD", "CLOSED");
                            // Each terminal callback (closed, reward earned, failed to show)
                            // requests a fresh ad, so a used or failed ad is never shown twice.
                            myActivity.rewardedAd = myActivity.createAndLoadRewardedAd();
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem reward) {
                            // User earned reward.
                            Log.i("REWARD", "REWARD");
                            // The reward restores the pet's values through
                            // GameAnimation.RestoreValues.
                            MainGamePanel.this.catAnimation.RestoreValues();
                            myActivity.rewardedAd = myActivity.createAndLoadRewardedAd();
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {
                            // Ad failed to display.
                            Log.i("REWARD", "FAILED");
                            myActivity.rewardedAd = myActivity.createAndLoadRewardedAd();
                        }
                    };

                    if(myActivity.rewardLoaded)
                        myActivity.rewardedAd.show(myActivity, adCallback);
                    else
                        myActivity.rewardedAd = myActivity.createAndLoadRewardedAd();
                } else if (!catAnimation.present && !catAnimation.dead && !catAnimation.menuvisible && !catAnimation.PlayGame && cX >= catAnimation.usrFoodX && cX < catAnimation.usrFoodX + catAnimation.usrFood.getWidth() && cY >= catAnimation.usrFoodY && cY < catAnimation.usrFoodY + catAnimation.usrFood.getHeight()) {
                    catAnimation.userAction = GameAnimation.UserAction.Eating;
                } else if (!catAnimation.present && !catAnimation.dead && !catAnimation.menuvisible && !catAnimation.PlayGame && cX >= catAnimation.usrWaterX && cX < catAnimation.usrWaterX + catAnimation.usrWater.getWidth() && cY >= catAnimation.usrWaterY && cY < catAnimation.usrWaterY + catAnimation.usrWater.getHeight()) {
                    catAnimation.userAction = GameAnimation.UserAction.Drinking;
                } else if (!catAnimation.present && !catAnimation.dead && !catAnimation.menuvisible && !catAnimation.PlayGame && cX >= catAnimation.usrHandX && cX < catAnimation.usrHandX + catAnimation.usrHand.getWidth() && cY >= catAnimation.usrHandY && cY < catAnimation.usrHandY + catAnimation.usrHand.getHeight()) {
                    catAnimation.userAction = GameAnimation.UserAction.Loving;
                } else if (!catAnimation.present && !catAnimation.dead && !catAnimation.menuvisible && !catAnimation.PlayGame && cX >= catAnimation.usrLightX && cX < catAnimation.usrLightX + catAnimation.spriteWidthusrLight && cY >= catAnimation.usrLightY && cY < catAnimation.usrLightY + catAnimation.spriteHeightusrLight) {
                    // The light acts as a toggle: frame 0 switches to sleeping at 1 fps with the
                    // sleep sound, and any other frame switches back to idle standing at 10 fps.
                    if (catAnimation.currentFrameusrLight == 0) {
                        catAnimation.currentFrameusrLight = 1;
                        catAnimation.userAction = GameAnimation.UserAction.Sleeping;
                        catAnimation.petAction = GameAnimation.PetAction.Sleeping;
                        catAnimation.setAnimation(GameAnimation.Animation.sleep);
                        catAnimation.fps = 1;
                        catAnimation.StopAllOtherSounds();
                        if (catAnimation.enablesound)
                            catAnimation.mpsleep.start();
                    } else {
                        catAnimation.currentFrameusrLight = 0;
                        catAnimation.userAction = GameAnimation.UserAction.Default;
                        catAnimation.petAction = GameAnimation.PetAction.Idle;
                        catAnimation.setAnimation(GameAnimation.Animation.stand);
                        catAnimation.fps = 10;
                        catAnimation.StopAllOtherSounds();
                    }
                } else if (!catAnimation.present && !catAnimation.dead && catAnimation.userAction == GameAnimation.UserAction.Default && cX >= catAnimation.usrPlayX && cX < catAnimation.usrPlayX + catAnimation.usrPlay.getWidth() && cY < catAnimation.usrPlayY + catAnimation.usrPlay.getHeight() && cY >= catAnimation.usrPlayY) {
                    // Toggling play mode hides the menus and clears both mini-game flags when
                    // entering; either way the mice game is recycled and replaced by an empty one.
                    catAnimation.PlayGame = !catAnimation.PlayGame;
                    if (catAnimation.PlayGame) {
                        catAnimation.menuvisible = false;
                        catAnimation.rspvisible = false;
                        catAnimation.menuvisible = false;
                        catAnimation.miceGame = false;
                    }
                    miceAnimations.RecycleBitmap();
                    miceAnimations = new MiceAnimationArray();
                } else if (!catAnimation.present && !catAnimation.dead && catAnimation.PlayGame && !catAnimation.rspvisible && !catAnimation.miceGame && catAnimation.userAction == GameAnimation.UserAction.Default && cX >= size.x / 5 && cX < size.x / 5 + catAnimation.bitmaprsp.getWidth() && cY >= catAnimation.wallTop + menuBaseHeight * 1 && cY < catAnimation.wallTop + menuBaseHeight * 1 + catAnimation.bitmaprsp.getHeight()) {
                    catAnimation.rspvisible = true;
                } else if (!catAnimation.present && !catAnimation.dead && catAnimation.PlayGame && !catAnimation.miceGame && !catAnimation.rspvisible && catAnimation.userAction == GameAnimation.UserAction.Default && cX >= size.x - size.x / 5 - catAnimation.bitmapmice.getWidth() && cX < size.x - size.x / 5 && cY >= catAnimation.wallTop + menuBaseHeight * 1 && cY < catAnimation.wallTop + menuBaseHeight * 1 + catAnimation.bitmapmice.getHeight()) {
                    catAnimation.miceGame = true;
                    miceAnimations.RecycleBitmap();
                    // The sized constructor receives the screen size, the wall height as the top
                    // bound, and adButtom + gameBottom as the bottom margin.
                    miceAnimations = new MiceAnimationArray(size.x, size.y, catAnimation.wallTop, catAnimation.adButtom + catAnimation.gameBottom, getResources());
                } else if (!catAnimation.present && !catAnimation.dead && catAnimation.PlayGame && catAnimation.userAction == GameAnimation.UserAction.Default && cX >= size.x - catAnimation.wallTop / 3 * 3 && cX < size.x && cY >= catAnimation.wallTop + catAnimation.wallTop / 3 && cY < catAnimation.wallTop + catAnimation.wallTop / 3 * 2) {
                    catAnimation.rspvisible = false;
                    catAnimation.menuvisible = false;
                    catAnimation.miceGame = false;
                    catAnimation.PlayGame = false;

                    miceAnimations.RecycleBitmap();
                    miceAnimations = new MiceAnimationArray();
                } else if (!catAnimation.present && !catAnimation.dead && catAnimation.PlayGame && catAnimation.rspvisible) {
                    // While no result is showing, rows 1, 2 and 3 pick user choices 0, 1 and 2,
                    // and the cat's choice is uniform over 0 to 2; rspCountRes flags that a new
                    // round has been played.
                    if (!catAnimation.rspResult) {
                        if (cX >= size.x / 5 && cX < size.x / 5 + catAnimation.steinleft.getWidth() && cY >= catAnimation.wallTop + menuBaseHeight * 1 && cY < catAnimation.wallTop + menuBaseHeight * 1 + catAnimation.steinleft.getHeight()) {
                            int rand = (int) Math.floor(Math.random() * 3);
                            catAnimation.rspResultUser = 0;
                            catAnimation.rspResultCat = rand;
                            catAnimation.rspResult = true;
                            catAnimation.rspCountRes = true;
                        } else if (cX >= size.x / 5 && cX < size.x / 5 + catAnimation.schereleft.getWidth() && cY >= catAnimation.wallTop + menuBaseHeight * 2 && cY < catAnimation.wallTop + menuBaseHeight * 2 + catAnimation.schereleft.getHeight()) {
                            int rand = (int) Math.floor(Math.random() * 3);
                            catAnimation.rspResultUser = 1;
                            catAnimation.rspResultCat = rand;
                            catAnimation.rspResult = true;
                            catAnimation.rspCountRes = true;
                        } else if (cX >= size.x / 5 && cX < size.x / 5 + catAnimation.papierleft.getWidth() && cY >= catAnimation.wallTop + menuBaseHeight * 3 && cY < catAnimation.wallTop + menuBaseHeight * 3 + catAnimation.papierleft.getHeight()) {
                            int rand = (int) Math.floor(Math.random() * 3);
                            catAnimation.rspResultUser = 2;
                            catAnimation.rspResultCat = rand;
                            catAnimation.rspResult = true;
                            catAnimation.rspCountRes = true;
                        }
                    } else if (cX >= size.x / 2 - catAnimation.playagain.getWidth() / 2 && cX < size.x / 2 - catAnimation.playagain.getWidth() / 2 + catAnimation.playagain.getWidth() && cY >= (float) (catAnimation.wallTop + menuBaseHeight * 3.5) && cY < (float) (catAnimation.wallTop + menuBaseHeight * 3.5) + catAnimation.playagain.getHeight()) {
                        catAnimation.rspResult = false;
                    }
                } else if (!catAnimation.present && !catAnimation.dead && catAnimation.PlayGame && catAnimation.miceGame) {
                    try {
                        // Every mouse whose box contains the tap is marked, and each one adds 500
                        // to play, so overlapping mice score more than once.
                        for (MiceAnimation m : miceAnimations.miceAnimations) {
                            if (cX >= m.miceX && cX < m.miceX + m.spriteWidth && cY >= m.miceY && cY < m.miceY + m.spriteHeight) {
                                m.isClicked = true;
                                catAnimation.play += 500;
                            }
                        }
                    } catch (ConcurrentModificationException exc){
                        Log.d(TAG, "MAINGAMEPANELEX: " + exc.toString());
                    }
                    // After game over, the play-again button starts a new round with a freshly
                    // sized array.
                    if (miceAnimations.gameover && cX >= miceAnimations.playagainX && cX < miceAnimations.playagainX + miceAnimations.playagain.getWidth() && cY >= miceAnimations.playagainY && cY < miceAnimations.playagainY + miceAnimations.playagain.getHeight()) {
                        miceAnimations.RecycleBitmap();
                        miceAnimations = new MiceAnimationArray(size.x, size.y, catAnimation.wallTop, catAnimation.adButtom + catAnimation.gameBottom, getResources());
                    }
                } else if (!catAnimation.present && !catAnimation.dead && !catAnimation.PlayGame && !catAnimation.menuvisible && catAnimation.petAction == GameAnimation.PetAction.Idle && cX >= catAnimation.catX && cX < catAnimation.catX + catAnimation.spriteWidth && cY >= catAnimation.catY && cY < catAnimation.catY + catAnimation.spriteHeight) {
                    // Tapping an idle cat marks it clicked and picks one of the two meows with
                    // equal odds, but only if neither meow is already playing.
                    catAnimation.catclicked = true;
                    if (!catAnimation.mpmeow.isPlaying() && !catAnimation.mpmeow2.isPlaying()) {
                        int rand = (int) Math.floor(Math.random() * 2);
                        catAnimation.StopAllOtherSounds();
                        if (rand == 0) {
                            if (catAnimation.enablesound)
                                catAnimation.mpmeow.start();
                        } else {
                            if (catAnimation.enablesound)
                                catAnimation.mpmeow2.start();
                        }
                    }
                }
            } else if (!catAnimation.present && !catAnimation.dead && event.getAction() == MotionEvent.ACTION_UP) {
                if (catAnimation.userAction == GameAnimation.UserAction.Eating || catAnimation.userAction == GameAnimation.UserAction.Drinking) {
                    // The drop zone is the bowl sprite enlarged by half its size on each side; a
                    // 100-pixel-wide bowl at foodX 500 accepts x from 450 to 649.
                    if (cX >= catAnimation.foodX - catAnimation.spriteWidthFood / 2 && cX < catAnimation.foodX + catAnimation.spriteWidthFood + catAnimation.spriteWidthFood / 2 && cY >= catAnimation.foodY - catAnimation.spriteHeightFood / 2 && cY < catAnimation.foodY + catAnimation.spriteHeightFood + catAnimation.spriteHeightFood / 2) {
                        if (catAnimation.petAction != GameAnimation.PetAction.goEating && catAnimation.petAction != GameAnimation.PetAction.goDrinking && catAnimation.petAction != GameAnimation.PetAction.Drinking && catAnimation.petAction != GameAnimation.PetAction.Eating) {
                            // Frame 2 fills the bowl with water and frame 1 with food; the bowl is
                            // left alone while the cat is heading to it, eating or drinking.
                            catAnimation.currentFrameFood = (catAnimation.userAction == GameAnimation.UserAction.Drinking) ? 2 : 1;
                        }
                    }
                }
                if (catAnimation.userAction == GameAnimation.UserAction.Cleaning) {
                    if (cX >= catAnimation.litterX - catAnimation.spriteWidthLitter / 2 && cX < catAnimation.litterX + catAnimation.spriteWidthLitter + catAnimation.spriteWidthLitter / 2 && cY >= catAnimation.litterY - catAnimation.spriteHeightLitter / 2 && cY < catAnimation.litterY + catAnimation.spriteHeightLitter + catAnimation.spriteHeightLitter / 2) {
                        // Dropping the tool near the litter box empties it, adds 100000 hygiene
                        // and restarts startTime.
                        catAnimation.currentFrameLitter = 0;
                        catAnimation.hygiene += 100000;
                        catAnimation.startTime = new Date().getTime();
                    }
                }
                // Every tool snaps back to its start position on release, whether or not it was
                // dropped on a target.
                catAnimation.usrFoodX = catAnimation.usrFoodXStart;
                catAnimation.usrFoodY = catAnimation.usrFoodYStart;
                catAnimation.usrWaterX = catAnimation.usrWaterXStart;
                catAnimation.usrWaterY = catAnimation.usrWaterYStart;
                catAnimation.usrLitterX = catAnimation.usrLitterXStart;
                catAnimation.usrLitterY = catAnimation.usrLitterYStart;
                catAnimation.usrHandX = catAnimation.usrHandXStart;
                catAnimation.usrHandY = catAnimation.usrHandYStart;
                if (catAnimation.petAction != GameAnimation.PetAction.Sleeping && catAnimation.petAction == GameAnimation.PetAction.Loving) {
                    catAnimation.StopAllOtherSounds();
                    catAnimation.petAction = GameAnimation.PetAction.Idle;
                    catAnimation.setAnimation(GameAnimation.Animation.stand);
                    catAnimation.fps = 10;
                }
                // Resetting userAction is needed so the next DOWN hit-tests the tools again
                // instead of dragging the old one.
                catAnimation.userAction = GameAnimation.UserAction.Default;
            }
            // Tap on the revive button while the pet is dead
            if (event.getAction() == MotionEvent.ACTION_DOWN && !catAnimation.menuvisible && catAnimation.dead && cX >= size.x * 0.25f && cX < size.x * 0.75f && cY >= (int) (catAnimation.wallTop * 2 + catAnimation.wallTop / 2 * 10.2) && cY < (int) (catAnimation.wallTop * 2 + catAnimation.wallTop / 2 * 11.3)) {
                purchase();
            }
        } catch (NullPointerException exc){
            Log.d(TAG, "MAINGAMEPANELNULLPOINTEREX " + exc.toString());
        }
        return true;
    }

    /**
     * The cat scene is drawn first and the mice game after it, so mice appear on top.
     */
    public void render(Canvas canvas) {
	    Log.d(TAG, "CANVAS: " + (canvas == null ? "HOLY" : "not null"));
        canvas.drawColor(Color.BLACK);
        catAnimation.draw(canvas);
        miceAnimations.draw(canvas);
    }

    /**
     * Each model reads the clock separately, so the two timestamps can differ by a few
     * milliseconds.
     */
    public void update() {
        this.catAnimation.update(System.currentTimeMillis());
        this.miceAnimations.update(System.currentTimeMillis());
    }

    /**
     * Draws the text in white with its baseline 20 pixels from the top and its start 50 pixels
     * from the right edge.
     */
    private void displayFps(Canvas canvas, String fps) {
        if (canvas == null || fps == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        canvas.drawText(fps, this.getWidth() - 50, 20, paint);
    }

    public void saveAllData() {
        catAnimation.saveAllData();
    }

    /**
     * Cat bitmaps are recycled only if the cat exists; a failure while recycling mice bitmaps is
     * logged, not thrown.
     */
    public void Recycle() {
        if (catAnimation != null)
            catAnimation.RecycleBitmaps();
        try {
            miceAnimations.RecycleBitmap();
        } catch (Exception e) {
            Log.d(TAG, "CATEX: " + e.toString());
        }
    }

    public void StopSounds() {
        if (catAnimation != null)
            catAnimation.StopSounds();
    }

    /**
     * Removing the old callbacks before replacing the Handler keeps only one refresh loop running;
     * the new Handler binds to the calling thread's Looper.
     */
    public void newHandler(){
        handler.removeCallbacks(pauserRun);
        handler = new Handler();
        // Periodically refreshes the pet values while the game thread is in state 1
        pauserRun = new Runnable() {
            @Override
            public void run() {
                if(thread.state == 1) {
                    if (!catAnimation.dead && !catAnimation.present)
                        catAnimation.refreshPetValue();
                    loaded = catAnimation.loaded;
                    if(mProgress != null)
                        mProgress.dismiss();
                }
                handler.postDelayed(pauserRun, 500);
            }
        };
        handler.postDelayed(pauserRun, 500);
    }

    public void PauseAllSounds() {
        if (catAnimation != null)
            catAnimation.StopAllOtherSounds();
    }

    /**
     * Returns false when there is no cat or reading the flag throws.
     */
    public boolean GetPlayMenu() {
        try {
            if(catAnimation != null)
                return catAnimation.PlayGame;
        }catch(Exception e){
            return false;
        }
        return false;
    }

    public void setPetName(String petname) {
        try {
            if(catAnimation != null)
                catAnimation.petname = petname;
        }catch(Exception e){

        }
    }

    public void EnableSound(boolean enablesound){
        try {
            if (catAnimation != null)
                catAnimation.enablesound = enablesound;
        }catch(Exception e)
        {

        }
    }

    /**
     * Consumes owned in-app items through the activity's billing service and revives the cat if
     * any consume call reports zero or higher; otherwise it looks up the activity's item and
     * launches its buy flow.
     */
    public void purchase(){
        CatCareActivity myActivity = (CatCareActivity)getContext();
        String token;
        boolean purchased = false;
        try {
            // Requests owned items of type inapp with API version 3 and no continuation token.
            Bundle ownedItems = myActivity.mService.getPurchases(3, myActivity.getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            ArrayList<String> ownedSkus =
                    ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

            for (String purchase : ownedSkus){
                JSONObject object = new JSONObject(purchase);
                // The token is read from the token key, falling back to purchaseToken.
                token = object.optString("token", object.optString("purchaseToken"));
                int response1 = myActivity.mService.consumePurchase(3, myActivity.getPackageName(), token);
                if(response1 >= 0){
                    purchased = true;
                }
            }
        }catch (Exception e){

        }
        if(!purchased) {
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add(myActivity.inappid);
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            try {
                Bundle skuDetails = myActivity.mService.getSkuDetails(3, myActivity.getPackageName(), "inapp", querySkus);
                int response = skuDetails.getInt("RESPONSE_CODE");
                // Only a response code of 0 is treated as success; the details list is then
                // searched for the product matching the activity's inappid.
                if (response == 0) {
                    ArrayList<String> responseList
                            = skuDetails.getStringArrayList("DETAILS_LIST");
                    for (String thisResponse : responseList) {
                        JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");
                        String price = object.getString("price");
                        if (sku.equals(myActivity.inappid)) {
                            System.out.println("price " + price);
                            Bundle buyIntentBundle = myActivity.mService.getBuyIntent(3, myActivity.getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                            // The buy result is delivered back to the activity under request code
                            // 1001.
                            myActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                    1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }else {
            // Reviving happens only after a successful consume, never after starting a new
            // purchase.
            if(catAnimation != null)
                catAnimation.catalive();
        }
    }

    /**
     * Opens a system chooser titled by a string resource and sends a plain-text store link with a
     * fixed subject.
     */
    private void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "http://play.google.com/store/apps/details?id=com.ralrilin.cutecatcare";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Cat Care");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        getContext().startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.sharewith_name)));
    }
}
