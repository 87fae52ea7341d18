/*
 * Models a single virtual pet cat: its six needs on a 0 to 100000 scale, its place on screen, its
 * sprite animation, its saved state in SharedPreferences and the screen drawing of the room, stat
 * bars, buttons and game overlays. The constructor reads saved state through populateDB, then
 * newGame or init, then scales every bitmap and lays out coordinates from the display size, and
 * finally creates the sounds. Afterwards a caller drives three loops on the same fields:
 * update(frameTicker) advances frames and walks the cat, refreshPetValue decays needs and starts
 * the cat's own actions, and draw(canvas) paints the result. petAction is the shared state machine
 * those loops read and switch. saveAllData writes the state back, while RecycleBitmaps and
 * StopSounds release bitmaps and players.
 */
package com.ralrilin.cutecatcare.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.Log;

import com.ralrilin.cutecatcare.R;

import java.util.Date;

public class GameAnimation {

    /**
     * Each value maps in setAnimation to one row and frame range of the cat sheet. Only the walk
     * values contain "up" or "down", which is what makes update move the cat. The edge and
     * navigation code also builds new values by swapping "Left"/"Right" and "up"/"down" inside the
     * name and calling valueOf, so every walk name needs its mirrored partner to exist.
     */
    public enum Animation     {walkLeftdown, walkLeftup, walkRightdown, walkRightup, walkLeftdownfast, walkLeftupfast, walkRightdownfast, walkRightupfast, sleep, stand, stand2, eat, drink, love, litter, animscratch, animclean, animclean2, animsniff, animslip}
    public enum SpriteDirection {left, right}
    public enum MoveAction {Love, Food, Water, Litter, Default}
    public enum UserAction {Sleeping, Eating, Drinking, Loving, Cleaning, Default}
    /**
     * The cat's state machine. The go states walk toward a target (goEating, goDrinking,
     * goLitter), which switches to the matching action state on arrival and to Idle when the
     * action ends. Litter passes through LitterEnd first, and Animation marks a random idle
     * animation taken from animArray.
     */
    public enum PetAction {Sleeping, goEating, Eating, goDrinking, Drinking, Idle, Animation, goLitter, Litter, LitterEnd, Loving}

    /**
     * Drawable resource names for the cat sheets; newGame picks one of these 11 at random and
     * getCatBitmap loads it by name.
     */
    String[] cats = {"silvergray_game", "black_game", "tiger_game", "silver_game", "white_game", "yellow_game", "threecolor_game", "blackperser_game", "siam_game", "spotted_game", "gray_tailless"};
    /**
     * Replaced in the constructor by localized strings. Indices 0 to 3 are chosen by currentAge
     * thresholds of 1.1, 1.2 and 1.4 in init and refreshPetValue.
     */
    String[] catagedesc = {"Baby", "Kitten", "Adult", "Senior"};
    public String cat = cats[0];
    /**
     * The six needs share a 0 to 100000 range that modifyValue enforces, and drawStat fills its
     * bar in proportion, so 50000 shows a half-full bar.
     */
    public int tired = 50000;
    public int hungry = 50000;
    public int thirsty = 50000;
    public int love = 50000;
    public int play = 50000;
    public int hygiene = 100000;
    /**
     * Milliseconds since startTime. refreshPetValue recomputes it at its end, and the litter check
     * in the next call compares it with nextLitter.
     */
    public long elapsedTime = 0L;
    /**
     * Milliseconds of elapsedTime before the cat walks to a clean litter box on its own; newGame
     * sets 60000 and each completed navToLitter trip raises it to 120000.
     */
    public int nextLitter = 60000;
    private long totaltime;
    /**
     * Size and age factor. The constructor multiplies the cat width by it, and the stage text is
     * chosen from it; refreshPetValue grows it by 1e-5 per call up to 1.5.
     */
    public float currentAge = 1f;
    /**
     * Sprite frames per second for update, and also the divisor of the per-call stat changes in
     * refreshPetValue, so it has to stay above zero.
     */
    public int fps = 10;
    public String catdesc;
    /**
     * Horizontal sign of movement, -1 for left and 1 for right. It multiplies catVx in every
     * walking step and picks the sprite side in draw.
     */
    private int direction = -1;
    /**
     * Set when no saved age exists, so the constructor runs newGame instead of a plain init.
     */
    public boolean first = false;
    public boolean enablesound = true;
    public boolean loaded = false;
    /**
     * Fallback name passed to the constructor ("KITTY" when empty); init uses it only as the
     * default for the saved petname.
     */
    public String petName = "";
    /**
     * Name that is shown and saved; init reads it from the "petname" key, so draw needs init to
     * have run first.
     */
    public String petname;
    /**
     * Exclusive end index of the current frame range; update wraps currentFrame back to
     * startFrameNr when it reaches this value.
     */
    private int frameNr;
    public boolean menuvisible = false;
    public boolean rspvisible = false;
    /**
     * Set once both choices of the game are known; drawRsp then shows the outcome instead of the
     * three choices.
     */
    public boolean rspResult = false;
    /**
     * One-shot flag that lets drawRsp add the play bonus only on the first frame that shows a
     * result.
     */
    public boolean rspCountRes = false;
    /**
     * Choice indices 0, 1 and 2, with the same meaning for the user and for the cat, as listed in
     * drawRsp.
     */
    public int rspResultUser;
    public int rspResultCat;
    /**
     * Frame indices into the small sheets. Food 0 is an empty bowl, 1 solid food and 2 liquid;
     * litter 1 is the box after use, which triggers faster hygiene loss, and 0 a clean one; light
     * 1 is shown while the cat sleeps.
     */
    public int currentFrameFood, currentFrameLitter, currentFrameusrLight;
    /**
     * Millisecond time eating or drinking began, used by update to end it after 10 seconds; 0
     * means no meal is being timed.
     */
    private long petEatingTime = 0;
    public int minCatWidth = 550;
    public boolean catclicked = false;
    public boolean PlayGame = false;
    public boolean miceGame = false;
    /**
     * Divisor of wallTop for the menu text size; the constructor lowers it to 3.0 on screens
     * narrower than 320 pixels.
     */
    public float textfactor = 3.5f;
    /**
     * Starting weight in the same unit as the weight text, from 2.0 to 2.3; refreshPetValue adds
     * growth on top to get totalweight.
     */
    private float startweight;
    private float totalweight;
    /**
     * Age breakdown shown in the menu, recomputed by refreshPetValue from totaltime.
     */
    private int days;
    private int hours;
    private int minutes;
    public boolean isMale = true;
    //values für stats
    SharedPreferences db;
    SharedPreferences.Editor editor;
    //Coordinaten
    public int wallTop, adButtom, gameBottom, catX, catY;
    /**
     * Screen size passed to the constructor, used for every layout value; wallTop, adButtom and
     * gameBottom above it are the top bar height, the strip reserved at the bottom and the button
     * strip height.
     */
    private int displayWidth, displayHeight;
    //sounds
    public final MediaPlayer mppurr, mpmeow, mpmeow2, mpeat, mpsleep;
    //Texte
    public String wallText, floorText, shareText, heal, weightText, ageText, genderText, dayNameText, stageText, maleText, femaleText, wonText, kittyWonText, drawText, chooseGameText, otherGameText;
    /**
     * The stored gender string; drawMenu shows maleText only when it equals "Male".
     */
    private String genderVal;
    /**
     * First frame of the current range; stand, stand2, love, animscratch, animclean2 and animslip
     * start at column 2 or 4 of a row that they share with another animation.
     */
    private int startFrameNr;
    //Objekte
    public Bitmap bitmap, usrLight, usrHand, usrReward, usrPlay, usrFood, usrWater, usrLitter, config, stein, schere, papier, steinleft, schereleft, papierleft, playagain, foodgame, watergame, lovegame, playgame, scopegame, sleepgame, bitmapDead, bitmapPresent, bitmaprsp, bitmapmice;
    /**
     * Tiled floor drawable whose bounds, set in getFloor and setFloor, run from wallTop down to
     * the button strip.
     */
    public BitmapDrawable floor;
    public Bitmap wall;
    public PetAction petAction;
    /**
     * Horizontal pixels per walking step; navToFood raises both to 4 while walking fast and sets
     * them back to 3 on arrival.
     */
    private int catspeed, catVx;
    /**
     * Vertical step per walking step, 1.5 down or -1.5 up. Because the new y is cast to int, a cat
     * at y 100 reaches 101 going down but 98 going up.
     */
    private double catAngle;
    private int currentFrame;
    public int currentFramePresent;
    /**
     * present shows a wrapped present instead of the cat and freezes its animation; presentClicked
     * plays the 7-frame opening.
     */
    public boolean present, presentClicked;
    public int spriteWidth, spriteHeight, spriteWidthPresent, spriteHeightPresent;
    public Bitmap food;
    private Bitmap litter;
    public int spriteWidthFood, spriteHeightFood, spriteWidthLitter, spriteHeightLitter, spriteWidthusrLight, spriteHeightusrLight;
    /**
     * Source rectangles into the sprite sheets; draw moves their left and right edges each frame,
     * and flip moves sourceRect's top to the current row.
     */
    private Rect sourceRect, sourceRectPresent, sourceRectFood, sourceRectLitter, sourceRectusrLight;
    /**
     * Time of the last frame advance, kept in the same millisecond clock the caller passes to
     * update.
     */
    private long frameTicker;
    /**
     * Walking limits for the top-left corner of the cat, set in the constructor from display size
     * and sprite size.
     */
    private double minWidth, maxWidth, minHeight, maxHeight;
    public int presentX, presentY, foodX, foodY, litterX, litterY;
    //UserButtons
    public int usrLightX, usrLightY, usrHandXStart, usrHandYStart, usrHandX, usrHandY;
    public int usrPlayX, usrPlayY;
    public int usrFoodXStart, usrFoodYStart, usrFoodX, usrFoodY;
    public int usrWaterXStart, usrWaterYStart, usrWaterX, usrWaterY; //Trinken
    public int usrLitterXStart, usrLitterYStart, usrLitterX, usrLitterY;
    public int usrRewardX, usrRewardY;


    public MoveAction moveAction;
    public UserAction userAction;
    public SpriteDirection spriteDirection;
    public Animation animation;
    /**
     * animationStandStartTemp times the 3-second switch from stand to stand2, animationStartTemp
     * is the moment a scheduled idle animation may start, and animationStart is non-zero while one
     * runs.
     */
    private long animationStandStartTemp, animationStartTemp, animationStart;
    /**
     * Loops still to play of the running idle animation; update decrements it at each wrap and
     * ends the animation once it drops below zero, so a value of 5 plays six loops.
     */
    private int animationDuration;
    /**
     * Random delay in milliseconds before the next idle animation; 0 means none is scheduled.
     */
    private int animationTimeout;


    /**
     * Six idle animations; refreshPetValue picks one by Math.random() * 6 floored, so indices 0 to
     * 5.
     */
    public AnimationArray[] animArray;

    /**
     * animString must be exactly the name of an Animation value, because refreshPetValue converts
     * it with Animation.valueOf; animDuration counts extra loops and animFPS replaces fps while it
     * runs.
     */
    public class AnimationArray {

        public String animString;
        public int animDuration;
        public int animFPS;

    }

    private static final String TAG = GameAnimation.class.getSimpleName();
    private Context context;


    /**
     * Order matters here. Saved state has to load before any bitmap is built, because cat,
     * currentAge, floorclass and wallclass come from init, and the cat bitmap has to exist before
     * setAnimation runs, since setAnimation reads its height.
     */
    public GameAnimation(Context context, String petName, boolean isMale, SharedPreferences db, Resources res, int currentPlayer, int currentRoundStage, int spriteColumns, int spriteRows, int displayWidth, int displayHeight, int adButtom) {

        super();
        this.db = db;
        editor = db.edit();
        // The top bar takes 9 percent of the height, for example 172 pixels on a 1920-pixel
        // screen; the name row sits in its upper half and the stat bars in its lower half.
        wallTop = (int) (displayHeight * 0.09);

        if (displayWidth < 320) { //QVGA
            wallTop = 30;
            textfactor = 3.0f;
        }
        //feste Werbehöhen, werden vom übergebenen Wert überschrieben
        this.adButtom = 0;
        if (displayWidth > 0 && displayWidth < 320) {
            this.adButtom = 0;
        } else if (displayWidth < 468) {
            this.adButtom = 50;
        } else if (displayWidth < 640) {
            this.adButtom = 60;
        } else if (displayWidth < 728) {
            this.adButtom = 100;
        } else {
            this.adButtom = 168;
        }
        this.adButtom = adButtom;
        // The button strip is 8 percent of the height; setFloor and getFloor subtract the same
        // share so that the floor stops above it.
        gameBottom = (int) (displayHeight * 0.08);
        //Tamagochi name noch leer
        if (petName != null && petName != "" && petName.length() > 0) {
            this.petName = petName;
        } else {
            this.petName = "KITTY";
        }
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        wallText = res.getString(R.string.wall_name);
        floorText = res.getString(R.string.floor_name);
        shareText = res.getString(R.string.share_name);
        heal = res.getString(R.string.heal);
        weightText = res.getString(R.string.weight_name);
        ageText = res.getString(R.string.age_name);
        genderText = res.getString(R.string.gender);
        dayNameText = res.getString(R.string.day_name);
        stageText = res.getString(R.string.stage_name);
        maleText = res.getString(R.string.gender_male);
        femaleText = res.getString(R.string.gender_female);
        // These four strings replace the built-in stage names so that init can pick a localized
        // stage text.
        catagedesc[0] = res.getString(R.string.catdesc_1);
        catagedesc[1] = res.getString(R.string.catdesc_2);
        catagedesc[2] = res.getString(R.string.catdesc_3);
        catagedesc[3] = res.getString(R.string.catdesc_4);
        wonText = res.getString(R.string.won_name);
        kittyWonText = res.getString(R.string.lost_name);
        drawText = res.getString(R.string.draw_name);
        chooseGameText = res.getString(R.string.choosegame_name);
        otherGameText = res.getString(R.string.othergames_name);
        this.isMale = isMale;
        // populateDB sets first when no age has been saved; newGame then creates and stores a new
        // cat, and init restores a saved one.
        populateDB();
        if (first) {
            newGame();
        } else {
            init();
        }
        //Katzenobjekt erstellen
        int CatWidth = 0;
        // Rounds the width down to a multiple of 8 because the sheet has eight frame columns.
        // Example: 1085 gives 1080; with a currentAge of 1.25 that becomes 1350, which
        // getResizedBitmapCatWidth rounds to 1344, or 168 per frame.
        int catTargetWidth = displayWidth / 8 * 8;
        if (displayWidth < 352) {
            CatWidth = 352;
        } else {
            CatWidth = catTargetWidth;
        }
        bitmap = getCatBitmap(res, cat);
        bitmap = getResizedBitmapCatWidth(bitmap, (int) (CatWidth * currentAge)); //init-game
        //Hintergrund erstellen;
        floor = getFloor(res, floorclass, displayWidth, displayHeight);
        wall = getWall(res, wallclass);
        //User Buttons
        Bitmap tempBitmap;
        // The bottom buttons are scaled to 6 percent of the screen height (the play button to 7
        // percent), keeping their aspect ratio.
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.light);
        usrLight = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.06));
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.hand);
        usrHand = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.06));
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.reward);
        usrReward = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.06));
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.gameicon);
        usrPlay = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.07));
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.givefood);
        usrFood = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.06));
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.givewater);
        usrWater = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.06));
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.catscope);
        usrLitter = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.06));
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.config);
        config = getResizedBitmap(tempBitmap, wallTop / 2);

        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.stein);
        // Choice images are half of 10 percent of the height; flip makes a mirrored copy of each
        // for the user's side, while the cat's side uses the originals.
        stein = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.1) / 2);
        steinleft = flip(stein);
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.schere);
        schere = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.1) / 2);
        schereleft = flip(schere);
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.papier);
        papier = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.1) / 2);
        papierleft = flip(papier);
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.playagain);
        playagain = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.1) / 2);
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.foodgame);
        foodgame = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.05) / 2);
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.watergame);
        watergame = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.05) / 2);
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.lovegame);
        lovegame = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.05) / 2);
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.gameicon_klein);
        playgame = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.05) / 2);
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.catscope);
        scopegame = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.05) / 2);
        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.sleepgame);
        sleepgame = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.05) / 2);

        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.deadicon);
        bitmapDead = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.13));

        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.presentsprite);
        // The present sheet holds 7 frames side by side; getResizedBitmapPresent keeps its width a
        // multiple of 7 so each frame is a whole number of pixels.
        bitmapPresent = getResizedBitmapPresent(tempBitmap, (int) (displayHeight * 0.1));

        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.rsp);
        bitmaprsp = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.1));

        tempBitmap = BitmapFactory.decodeResource(res, R.drawable.micegame);
        bitmapmice = getResizedBitmap(tempBitmap, (int) (displayHeight * 0.1));


        catspeed = 3;
        catVx = 3;
        catAngle = 0;
        //Animationen werden zurückgesetzt
        currentFrame = 0;
        currentFramePresent = 0;
        //Breite eines Einzelbildes im Sprite (X Achse)
        spriteWidth = bitmap.getWidth() / spriteColumns;
        //Höhe eines Einzelbildes im Sprite (Y Achse)
        spriteHeight = bitmap.getHeight() / spriteRows;
        //Present
        spriteWidthPresent = (bitmapPresent.getWidth() / 7);
        // The present has a single row, so one frame is the full height.
        spriteHeightPresent = (bitmapPresent.getHeight());
        //Futter
        food = getCatBitmap(res, "food");
        // Food and litter sheets are scaled to three cat frames wide. Food has 3 frames, so each
        // is one cat frame wide; litter has 2, so each is one and a half cat frames wide.
        food = getResizedBitmapWidth(food, spriteWidth * 3);
        litter = getCatBitmap(res, "litter");
        litter = getResizedBitmapWidth(litter, spriteWidth * 3);

        spriteWidthFood = food.getWidth() / 3;
        spriteHeightFood = food.getHeight();
        spriteWidthLitter = litter.getWidth() / 2;
        spriteHeightLitter = litter.getHeight();

        spriteWidthusrLight = usrLight.getWidth() / 2;
        spriteHeightusrLight = usrLight.getHeight();

        //rectangles für die sprites
        sourceRect = new Rect(0, 0, spriteWidth, spriteHeight);
        sourceRectPresent = new Rect(0, 0, spriteWidthPresent, spriteHeightPresent);
        sourceRectFood = new Rect(0, 0, spriteWidthFood, spriteHeightFood);
        sourceRectLitter = new Rect(0, 0, spriteWidthLitter, spriteHeightLitter);
        sourceRectusrLight = new Rect(0, 0, spriteWidthusrLight, spriteHeightusrLight);

        //framteticker für die animation
        frameTicker = 0L;

        //Koordinaten für die Bewegung
        minWidth = 0.0D;
        // The cat's left edge stays between 0 and the display width minus one frame, so the sprite
        // never leaves the screen sideways.
        maxWidth = displayWidth - minWidth - spriteWidth;
        // Highest row the cat may walk to: half the height in landscape and 30 percent in
        // portrait, which keeps it on the floor below the wall.
        minHeight = displayWidth > displayHeight ? displayHeight * 0.5D : displayHeight * 0.3D;
        // Lowest top edge for the cat, so its bottom stays above the button strip and the ad area.
        maxHeight = displayHeight - gameBottom - adButtom - spriteHeight;

        foodX = (int) (displayWidth * 0.2D);
        // Places the bowl so its bottom edge lines up with maxHeight plus half a cat frame; the
        // litter box and reward button use the same rule.
        foodY = (int) (maxHeight - spriteHeightFood + spriteHeight / 2);

        litterX = (int) (displayWidth * 0.6D);
        litterY = (int) (maxHeight - spriteHeightLitter + spriteHeight / 2);

        //Buttons in Abständen von einem Zwölftel der Breite
        usrLightX = (int) ((displayWidth / 6 / 2) * 0.75D);
        // Buttons sit in steps of displayWidth / 12 (integer division twice) at 0.75, 2.5, 4.5,
        // 6.5, 8.5 and 10.5 steps. For a width of 1080 the step is 90, giving x values 67, 225,
        // 405, 585, 765 and 945; y centres each one in the button strip above the ad area.
        usrLightY = displayHeight - (gameBottom / 2) - (spriteHeightusrLight / 2) - adButtom;

        // The Start copies keep the home position of this button next to its current position.
        usrHandXStart = usrHandX = (int) ((displayWidth / 6 / 2) * 2.5D);
        usrHandYStart = usrHandY = displayHeight - (gameBottom / 2) - (usrHand.getHeight() / 2) - adButtom;

        usrPlayX = (int) ((displayWidth / 6 / 2) * 4.5D);
        usrPlayY = displayHeight - (gameBottom / 2) - (usrPlay.getHeight() / 2) - adButtom;

        usrFoodXStart = usrFoodX = (int) ((displayWidth / 6 / 2) * 6.5D);
        usrFoodYStart = usrFoodY = displayHeight - (gameBottom / 2) - (usrFood.getHeight() / 2) - adButtom;

        usrWaterXStart = usrWaterX = (int) ((displayWidth / 6 / 2) * 8.5D);
        usrWaterYStart = usrWaterY = displayHeight - (gameBottom / 2) - (usrWater.getHeight() / 2) - adButtom;

        usrLitterXStart = usrLitterX = (int) ((displayWidth / 6 / 2) * 10.5D);
        usrLitterYStart = usrLitterY = displayHeight - (gameBottom / 2) - (usrLitter.getHeight() / 2) - adButtom;

        usrRewardX = (displayWidth / 6 / 2 * 10);
        usrRewardY = (int) (maxHeight - spriteHeightLitter + spriteHeight / 2);

        moveAction = MoveAction.Default;
        userAction = UserAction.Default;
        spriteDirection = SpriteDirection.left;
        animation = Animation.stand;
        // A cat saved while sleeping comes back on the sleep animation instead of stand.
        if (petAction == PetAction.Sleeping) {
            animation = Animation.sleep;
        }
        // Both timers start now, so the first stand2 blink comes three seconds after creation.
        animationStandStartTemp = (new Date()).getTime();
        animationStartTemp = (new Date()).getTime();
        animationStart = 0;
        animationTimeout = 0;

        // Sets offsetVal and the frame range for the first draw; it needs bitmap, so it cannot run
        // earlier.
        setAnimation(animation);
        // refreshPetValue does nothing until this flag is set, so it cannot work on an unfinished
        // object.
        loaded = true;
        animArray = new AnimationArray[6];
        animArray[0] = new AnimationArray();
        animArray[0].animString = "animscratch";
        animArray[0].animDuration = 5;
        animArray[0].animFPS = 5;

        animArray[1] = new AnimationArray();
        animArray[1].animString = "animclean";
        animArray[1].animDuration = 4;
        animArray[1].animFPS = 5;

        animArray[2] = new AnimationArray();
        animArray[2].animString = "animclean2";
        animArray[2].animDuration = 3;
        animArray[2].animFPS = 5;

        animArray[3] = new AnimationArray();
        // Using a walk value here makes the idle animation move the cat, because update moves any
        // animation whose name contains "up" or "down".
        animArray[3].animString = "walkRightup";
        animArray[3].animDuration = 10;
        animArray[3].animFPS = 10;

        animArray[4] = new AnimationArray();
        animArray[4].animString = "animsniff";
        animArray[4].animDuration = 2;
        animArray[4].animFPS = 5;

        animArray[5] = new AnimationArray();
        animArray[5].animString = "animslip";
        // A duration of 0 plays one loop, since the animation ends only once the counter drops
        // below zero.
        animArray[5].animDuration = 0;
        animArray[5].animFPS = 4;


        //SOUNDS
        this.context = context;
        // MediaPlayer.create prepares each player so start() can be called directly later.
        mppurr = MediaPlayer.create(this.context, R.raw.purr);
        mppurr.setLooping(true);
        mpmeow = MediaPlayer.create(this.context, R.raw.meow);
        mpmeow2 = MediaPlayer.create(this.context, R.raw.meow2);
        mpeat = MediaPlayer.create(this.context, R.raw.eat);
        mpsleep = MediaPlayer.create(this.context, R.raw.sleep);
        mpsleep.setLooping(true);
    }

    public BitmapDrawable getBg() {
        return floor;
    }

    public void setBg(BitmapDrawable floor) {
        this.floor = floor;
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
        return this.fps;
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

    public int getCatX() {
        return catX;
    }

    public void setCatX(int catX) {
        this.catX = catX;
    }

    public int getCatY() {
        return catY;
    }

    public void setCatY(int catY) {
        this.catY = catY;
    }

    /**
     * Sets the row and frame range for an animation; rows are bitmap height / 20. Walk cases leave
     * currentFrame untouched, so walking keeps its step phase when edge handling swaps direction
     * every frame, while the other cases restart at their first frame. Values with no case, such
     * as drink, keep the range and row that were set before.
     */
    public void setAnimation(Animation animation) {

        this.animation = animation;
        // Example: a sheet 4000 pixels high gives rows of 200 pixels, so the eat row at index 5
        // starts at y 1000. The row is only applied to sourceRect when draw calls flip.
        int animationEveryXRow = bitmap.getHeight()/20; //Mein Sprite hat 20 Animationszeilen

        switch (animation) {
            case walkLeftdown:
            case walkRightdown:
                startFrameNr = 0;
                frameNr = 8;
                offsetVal = 0 * animationEveryXRow;
                break;
            case walkLeftup:
            case walkRightup:
                startFrameNr = 0;
                frameNr = 8;
                offsetVal = 1 * animationEveryXRow;
                break;
            case walkLeftdownfast:
            case walkRightdownfast:
                startFrameNr = 0;
                frameNr = 6;
                offsetVal = 2 * animationEveryXRow;
                break;
            case walkLeftupfast:
            case walkRightupfast:
                startFrameNr = 0;
                frameNr = 6;
                offsetVal = 3 * animationEveryXRow;
                break;
            case sleep:
                startFrameNr = 0;
                currentFrame = 0;
                frameNr = 2;
                offsetVal = 4 * animationEveryXRow;
                break;
            // stand shows frame 2 of the sleep row alone (start 2, end 3), and stand2 adds frame
            // 3, so the change reads as a short blink or twitch.
            case stand:
                startFrameNr = 2;
                currentFrame = 2;
                frameNr = 3;
                offsetVal = 4 * animationEveryXRow;
                break;
            case stand2:
                startFrameNr = 2;
                currentFrame = 2;
                frameNr = 4;
                offsetVal = 4 * animationEveryXRow;
                break;
            case eat:
                startFrameNr = 0;
                currentFrame = 0;
                frameNr = 2;
                offsetVal = 5 * animationEveryXRow;
                break;
            // love and eat share row 5: eat uses frames 0 and 1 and love uses frames 2 to 6.
            case love:
                startFrameNr = 2;
                currentFrame = 2;
                frameNr = 7;
                offsetVal = 5 * animationEveryXRow;
                break;
            case litter:
                startFrameNr = 0;
                currentFrame = 0;
                frameNr = 4;
                offsetVal = 6 * animationEveryXRow;
                break;
            case animscratch:
                startFrameNr = 4;
                currentFrame = 4;
                frameNr = 8;
                offsetVal = 6 * animationEveryXRow;
                break;
            case animclean:
                startFrameNr = 0;
                currentFrame = 0;
                frameNr = 8;
                offsetVal = 7 * animationEveryXRow;
                break;
            case animclean2:
                startFrameNr = 4;
                currentFrame = 4;
                frameNr = 8;
                offsetVal = 7 * animationEveryXRow;
                break;
            case animsniff:
                startFrameNr = 0;
                currentFrame = 0;
                frameNr = 4;
                offsetVal = 9 * animationEveryXRow;
                break;
            // animslip reuses the sleep row's frames 4 to 6.
            case animslip:
                startFrameNr = 4;
                currentFrame = 4;
                frameNr = 7;
                offsetVal = 4 * animationEveryXRow;
                break;
        }
    }

    /**
     * Advances sprite frames and moves the cat, given a millisecond timestamp. A dead cat does not
     * change at all, and an unopened present holds the cat frozen. Frame events happen only when
     * enough time has passed for the current fps, while walking moves the cat on every call.
     */
    public void update(long frameTicker) {

        // Hier wird das Tamagochi im Echtzeit rum bugsiert

        if (dead) {

        } else {


            if (presentClicked) {
                // The opening plays one frame every 66 ms, so 7 frames take about half a second;
                // after the last one the present is gone and its bitmap is released.
                if (frameTicker > this.frameTicker + 66) {
                    this.frameTicker = frameTicker;
                    currentFramePresent++;
                    if (currentFramePresent >= 7) {
                        presentClicked = false;
                        present = false;
                        bitmapPresent.recycle();
                    }
                }
            } else {

                if (present == true) {

                } else {
                    //Je kleiner die Zahle, desto schneller
                    if (frameTicker > this.frameTicker + (1000 / fps)) {
                        // At fps 10 a frame lasts 100 ms; at fps 2, used for the litter animation,
                        // 500 ms.
                        this.frameTicker = frameTicker;
                        currentFrame++;
                        // The checks below run only when a loop finishes, so the state changes
                        // they make wait until the current animation has played through.
                        if (currentFrame >= frameNr) {
                            currentFrame = startFrameNr;
                            // stand2 runs once and then falls back to stand.
                            if (animation.name().equals("stand2")) {
                                animation = Animation.stand;
                                setAnimation(animation);
                            }
                            // One litter loop is 4 frames at 2 fps, about 2 seconds. It marks the
                            // box as used, costs 30000 hygiene and sends the cat up and to the
                            // left; setAnimation for the new walk is applied by the movement block
                            // below.
                            if (petAction == PetAction.Litter) {
                                petAction = PetAction.LitterEnd;
                                animation = Animation.walkLeftup;
                                direction = -1;
                                currentFrameLitter = 1;
                                fps = 10;
                                hygiene = hygiene - 30000;
                            }
                            // LitterEnd keeps walking until a loop ends with the cat in the left
                            // half of the screen, and only then turns Idle.
                            if (petAction == PetAction.LitterEnd && catX < displayWidth / 2) {
                                petAction = PetAction.Idle;
                                animation = Animation.stand;
                                setAnimation(animation);
                            }
                            // Counts loops of a running idle animation. When it ends, the two
                            // cleaning animations add hygiene (3000 and 1500), and the fps is put
                            // back to 10.
                            if (petAction == PetAction.Animation && animationStart != 0) {
                                animationDuration--;
                                if (animationDuration < 0) {
                                    animationStart = 0;
                                    animationTimeout = 0;
                                    petAction = PetAction.Idle;
                                    if (animation.name().equals("animclean")) {
                                        hygiene = hygiene + 3000;
                                    } else if (animation.name().equals("animclean2")) {
                                        hygiene = hygiene + 1500;
                                    }
                                    animation = Animation.stand;
                                    fps = 10;
                                    setAnimation(animation);
                                }
                            }
                        }
                        // Keeps the small-sheet frame counters in range: food 0 to 2, litter and
                        // light 0 to 1.
                        if (currentFrameFood >= 3) {
                            currentFrameFood = 0;
                        }
                        if (currentFrameLitter >= 2) {
                            currentFrameLitter = 0;
                        }
                        if (currentFrameusrLight >= 2) {
                            currentFrameusrLight = 0;
                        }
                        // After more than 3 seconds of stand the cat switches to stand2 and the
                        // timer restarts, so a blink comes roughly every 3 seconds while it
                        // stands.
                        if (animation.name().equals("stand")) {
                            long diff = (new Date()).getTime() - animationStandStartTemp;
                            if (diff > 3000) {
                                animation = Animation.stand2;
                                animationStandStartTemp = (new Date()).getTime();
                                setAnimation(animation);
                            }
                        }
                        // A meal lasts 10 seconds and then adds 40000 to thirst for drinking or to
                        // hunger otherwise, empties the bowl and makes the cat Idle. setAnimation
                        // is not called here, so the eat row stays until the stand timer above
                        // switches to stand2.
                        if (petAction == PetAction.Eating || petAction == PetAction.Drinking) {
                            if (petEatingTime != 0) {
                                long diff = (new Date()).getTime() - petEatingTime;
                                if (diff > 10000) {
                                    animation = Animation.stand;
                                    petEatingTime = 0;
                                    if (petAction == PetAction.Drinking)
                                        thirsty = thirsty + 40000;
                                    else
                                        hungry = hungry + 40000;
                                    currentFrameFood = 0;
                                    petAction = PetAction.Idle;
                                }
                            }
                        }
                    }
                    //UPdating the position of the image
                    if (animation.name().indexOf("down") >= 0 || animation.name().indexOf("up") >= 0) {
                        // The catAngle chosen here is the vertical step for the target walks as
                        // well as for free walking.
                        if (animation.name().indexOf("down") >= 0) {
                            catAngle = 1.5;
                        } else if (animation.name().indexOf("up") >= 0) {
                            catAngle = -1.5;
                        } else catAngle = 0;
                        // While the cat heads for a bowl or the box, the navigation methods move
                        // it; otherwise it walks freely by catVx and catAngle.
                        if (petAction == PetAction.goEating) {
                            navToFood(catAngle, false);
                        } else if (petAction == PetAction.goDrinking) {
                            navToFood(catAngle, true);
                        } else if (petAction == PetAction.goLitter) {
                            navToLitter(catAngle);
                        } else {
                            setCatX(getCatX() + catVx * direction);
                            setCatY((int) (getCatY() + catAngle));
                        }
                        //am Rand angekommen: Richtung umkehren
                        if (getCatX() > maxWidth) {
                            // At most one edge is handled per step, because of the else-if chain.
                            // Right edge: turn left. Bottom edge: switch down to up. Top edge:
                            // switch up to down only while going up. Left edge: turn right. Only
                            // the horizontal cases change direction.
                            direction = -1;
                            String strAnim = animation.name();
                            strAnim = strAnim.replace("Right", "Left");
                            animation = Animation.valueOf(strAnim);
                        } else if (getCatY() > maxHeight) {
                            String strAnim = animation.name();
                            strAnim = strAnim.replace("down", "up");
                            animation = Animation.valueOf(strAnim);
                        }
                        else if (getCatY() < minHeight) {
                            if (animation.name().indexOf("up") >= 0) {
                                String strAnim = animation.name();
                                strAnim = strAnim.replace("up", "down");
                                animation = Animation.valueOf(strAnim);
                            }
                        }
                        else if (getCatX() < minWidth) {
                            direction = 1;
                            String strAnim = animation.name();
                            strAnim = strAnim.replace("Left", "Right");
                            animation = Animation.valueOf(strAnim);
                        }
                        // Reapplies the row of the possibly swapped walk animation; walk cases
                        // keep currentFrame, so the step phase continues.
                        setAnimation(animation);
                    }
                }
            }
        }

    }

    /**
     * Top y of the current row in the cat sheet, set by setAnimation and applied to sourceRect by
     * flip during draw.
     */
    int offsetVal;


   /**
    * Called on every draw. When the requested side differs from spriteDirection, it mirrors the
    * whole sheet into a new bitmap and recycles the old one, which reverses the column order and
    * is why draw counts columns from the right when the cat faces right. In both cases sourceRect
    * moves down to the current row. Errors, including running out of memory, are logged with a gc
    * request, and the previous sheet and direction remain.
    */
   public void flip(Bitmap sprite, SpriteDirection SpDir, int offsetVal) {
        Matrix flipHorizontalMatrix;
        try {
            try {
                if (SpDir != spriteDirection) {
                    flipHorizontalMatrix = new Matrix();
                    flipHorizontalMatrix.preScale(-1, 1);

                    bitmap = Bitmap.createBitmap(sprite,
                            0,
                            0,
                            sprite.getWidth(),
                            sprite.getHeight(),
                            flipHorizontalMatrix, true);
                    // The passed sheet is unusable after this; the caller passes this.bitmap,
                    // which has just been replaced.
                    sprite.recycle();

                    // sourcerect = neuer Ausschnitt
                    sourceRect.offsetTo(sourceRect.left, offsetVal);

                    // Richtung merken
                    spriteDirection = SpDir;
                } else {
                    // sourcerect = neuer Ausschnitt
                    sourceRect.offsetTo(sourceRect.left, offsetVal);
                }
            } catch (Exception ex) {
                Log.d(TAG, "CATEX " + ex.toString());
                System.gc();
            }
        }catch (OutOfMemoryError e) {
            Log.d(TAG, "CATEX " + e.toString());
            System.gc();
        }
    }

    /**
     * Returns a mirrored copy and leaves src as it is; the constructor keeps both for the choice
     * images.
     */
    public Bitmap flip(Bitmap src) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        // mirror horizontally
        matrix.preScale(-1.0f, 1.0f);
        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }


    /**
     * Paints back to front: top bar with name, stage and stat bars, then floor and wall, then bowl
     * and box, then the cat, present or dead screen, then the buttons, and last the game and menu
     * overlays so they cover everything under them. It also moves the cat's source rectangle, so
     * it must run after update for the current frame to show.
     */
    public void draw(Canvas canvas) {
        //wallpaper und floor
        Paint color = new Paint();
        color.setColor(Color.rgb(0, 0, 139));
        canvas.drawRect(0, 0, displayWidth, wallTop, color);
        Paint color5 = new Paint();
        color5.setColor(Color.rgb(218, 112, 214));
        // The purple band covers the top half of the bar minus 5 pixels and holds the name; the
        // stat bars use the lower half.
        canvas.drawRect(0, 0, displayWidth, (wallTop / 2) - 5, color5);

        // Katzenname anzeigen
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(wallTop / 4);
        int xPos = canvas.getWidth() / 2;
        // ascent is negative, so subtracting half of descent plus ascent puts the text's visual
        // middle on wallTop / 4.
        int yPos = (int) ((wallTop / 4) - ((textPaint.descent() + textPaint.ascent()) / 2));
        // Names over 20 characters are cut to 20 and followed by "..."; petname has to be set by
        // init before the first draw.
        if (petname.length() > 20) {
            canvas.drawText(petname.substring(0, 20) + "...", xPos, yPos, textPaint);
        } else {
            canvas.drawText(petname, xPos, yPos, textPaint);
        }
        Paint textPaintCatdesc = new Paint();
        textPaintCatdesc.setColor(Color.WHITE);
        textPaintCatdesc.setTextAlign(Paint.Align.RIGHT);
        textPaintCatdesc.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintCatdesc.setTextSize(wallTop / 4);
        // Right-aligned at the canvas width, so the stage text ends at the right edge of the name
        // row.
        int xPosCatdesc = canvas.getWidth();
        int yPosCatdesc = (int) ((wallTop / 4) - ((textPaintCatdesc.descent() + textPaintCatdesc.ascent()) / 2));
        if (catdesc.length() > 20) {
            canvas.drawText(catdesc.substring(0, 20) + "...", xPosCatdesc, yPosCatdesc, textPaintCatdesc);
        } else {
            canvas.drawText(catdesc, xPosCatdesc, yPosCatdesc, textPaintCatdesc);
        }

        // gesundheitsanzeige
        int statWidth = displayWidth / 7;

        // Each of the six bars takes one seventh of the width, starting 10 pixels into its slot (5
        // for the first). For a width of 1080 the slot is 154, so the bars span 5–154, 164–308 and
        // so on up to 780–924, and the seventh slot is left for the config icon.
        drawStat(canvas, 5, Color.RED, statWidth, hungry, foodgame);
        drawStat(canvas, statWidth + 10, Color.rgb(0, 191, 255), statWidth + statWidth, thirsty, watergame);
        drawStat(canvas, statWidth + statWidth + 10, Color.GREEN, statWidth + statWidth + statWidth, love, lovegame);
        drawStat(canvas, statWidth + statWidth + statWidth + 10, Color.YELLOW, statWidth + statWidth + statWidth + statWidth, play, playgame);
        drawStat(canvas, statWidth + statWidth + statWidth + statWidth + 10, Color.BLUE, statWidth + statWidth + statWidth + statWidth + statWidth, hygiene, scopegame);
        drawStat(canvas, statWidth + statWidth + statWidth + statWidth + statWidth + 10, Color.rgb(173, 216, 230), statWidth + statWidth + statWidth + statWidth + statWidth + statWidth, tired, sleepgame);

        canvas.drawBitmap(config, displayWidth - config.getWidth(), wallTop / 2, null);






        //Hintergrund und Wand erstllen
        floor.draw(canvas);
        // The wall picture is centred horizontally just below the top bar, over the tiled floor.
        canvas.drawBitmap(wall, (displayWidth - wall.getWidth()) / 2, wallTop, null);




        // sourceRectFood and sourceRectLitter get their frame edges further down in this method,
        // so the frames shown here are the ones set during the previous draw.
        Rect destRectf = new Rect(foodX, foodY, foodX + spriteWidthFood, foodY + spriteHeightFood);
        canvas.drawBitmap(food, sourceRectFood, destRectf, null);
        //litter
        Rect destRectl = new Rect(litterX, litterY, litterX + spriteWidthLitter, litterY + spriteHeightLitter);
        canvas.drawBitmap(litter, sourceRectLitter, destRectl, null);





        if (!dead) {
            //Bild um das Tamagochi zu drehen, links schaun
            if (present == false) {
                // flip has to come first, because it may mirror the sheet and change
                // spriteDirection, and the column chosen next depends on that.
                flip(bitmap, direction == -1 ? SpriteDirection.left : SpriteDirection.right, offsetVal);
                if (spriteDirection == SpriteDirection.right) {
                    // On the mirrored sheet frame n sits in column 7 - n, counted from eight
                    // columns; for example frame 2 is read from column 5.
                    sourceRect.left = (8 - 1 - currentFrame) * spriteWidth;
                } else {
                    sourceRect.left = currentFrame * spriteWidth;
                }
                sourceRect.right = sourceRect.left + spriteWidth;

                sourceRectFood.left = currentFrameFood * spriteWidthFood;
                sourceRectFood.right = sourceRectFood.left + spriteWidthFood;
                sourceRectLitter.left = currentFrameLitter * spriteWidthLitter;
                sourceRectLitter.right = sourceRectLitter.left + spriteWidthLitter;

                sourceRectusrLight.left = currentFrameusrLight * spriteWidthusrLight;
                sourceRectusrLight.right = sourceRectusrLight.left + spriteWidthusrLight;

                Rect destRect = new Rect(getCatX() , getCatY(), getCatX() + spriteWidth, getCatY() + spriteHeight);

                canvas.drawBitmap(bitmap, sourceRect, destRect, null);
                // Once no present is shown, its bitmap is released on each draw; the present
                // branch below checks isRecycled before using it.
                try {
                    bitmapPresent.recycle();
                }catch (Exception e) {
                    Log.d(TAG, "CATEX: " + e.toString());
                }
                // A sleeping cat darkens the play area with black at alpha 80 of 255, unless a
                // game overlay is open.
                if (petAction == PetAction.Sleeping && PlayGame == false) {
                    Paint gray_color = new Paint();
                    gray_color.setARGB(80, 0, 0, 0);
                    canvas.drawRect(0, wallTop, displayWidth, displayHeight - adButtom - gameBottom, gray_color);

                }
            } else if (present == true) {
                // The present is centred on screen, and update advances its frame only after it
                // has been clicked.
                if (bitmapPresent != null && !bitmapPresent.isRecycled()) {
                    sourceRectPresent.left = currentFramePresent * spriteWidthPresent;
                    sourceRectPresent.right = sourceRectPresent.left + spriteWidthPresent;
                    presentX = (displayWidth / 2) - (spriteWidthPresent / 2);
                    presentY = (displayHeight / 2) - (spriteHeightPresent / 2);


                    Rect destRectPresent = new Rect(presentX, presentY, presentX + spriteWidthPresent, presentY + spriteHeightPresent);
                    canvas.drawBitmap(bitmapPresent, sourceRectPresent, destRectPresent, null);
                }
            }
        } else {

            // The dead screen shows the icon in the centre and a heal button whose rectangle spans
            // 10.2 to 11.3 half-wallTop units below 2 * wallTop, the same band the menu uses for
            // its last button.
            canvas.drawBitmap(bitmapDead, (displayWidth / 2) - (bitmapDead.getWidth() / 2), (displayHeight / 2) - (bitmapDead.getHeight() / 2), null);

            Paint rectanglepa = new Paint();
            rectanglepa.setARGB(255, 20, 20, 20);
            rectanglepa.setShader(new LinearGradient(displayWidth * 0.25f, (int) (wallTop * 2 + (wallTop / 2) * 10.2), displayWidth * 0.75f, (int) (wallTop * 2 + (wallTop / 2) * 11.3), Color.rgb(80, 80, 80), Color.rgb(25, 25, 25), Shader.TileMode.CLAMP));
            RectF rectDead = new RectF();
            rectDead.set(displayWidth * 0.25f, (int) (wallTop * 2 + (wallTop / 2) * 10.2), displayWidth * 0.75f, (int) (wallTop * 2 + (wallTop / 2) * 11.3));
            canvas.drawRoundRect(rectDead, wallTop / 3, wallTop / 3, rectanglepa);
            Paint textPaintHeal = new Paint();
            textPaintHeal.setColor(Color.WHITE);
            textPaintHeal.setTextAlign(Paint.Align.CENTER);
            textPaintHeal.setTypeface(Typeface.DEFAULT_BOLD);
            textPaintHeal.setTextSize(wallTop / 3);
            int xPosHeal = (canvas.getWidth() / 2);
            int yPosHeal = wallTop * 2 + (wallTop / 2) * 11;
            canvas.drawText(heal, xPosHeal, yPosHeal, textPaintHeal);

        }


        // Buttons are drawn after the scene so they stay visible; the light uses one of its two
        // frames, chosen by currentFrameusrLight.
        Rect destRectusrLight = new Rect(usrLightX, usrLightY, usrLightX + spriteWidthusrLight, usrLightY + spriteHeightusrLight);
        canvas.drawBitmap(usrLight, sourceRectusrLight, destRectusrLight, null);
        canvas.drawBitmap(usrHand, usrHandX, usrHandY, null);
        canvas.drawBitmap(usrPlay, usrPlayX, usrPlayY, null);
        canvas.drawBitmap(usrFood, usrFoodX, usrFoodY, null);
        canvas.drawBitmap(usrWater, usrWaterX, usrWaterY, null);
        canvas.drawBitmap(usrLitter, usrLitterX, usrLitterY, null);
        canvas.drawBitmap(usrReward, usrRewardX, usrRewardY, null);

        // Only one game view is drawn: the mice screen if miceGame is set, else the choice game
        // once rspvisible is set, else the game picker.
        if (PlayGame) {
            if(miceGame) {
                drawMiceGame(canvas);
            }else {
                if (rspvisible == true) {
                    drawRsp(canvas);
                } else {
                    drawPlayGameMenu(canvas);
                }
            }
        }
        if (menuvisible == true) {

            drawMenu(canvas);

        }
    }

    /**
     * Darkens the right half and lays out rows wallTop / 2 apart, starting at 2 * wallTop. Rows 0
     * to 3 hold age, gender, weight and stage, and buttons are centred on rows 5, 7, 9 and 11.
     * Example with wallTop 172: the age line is at y 344, and the floor button spans (int)(344 +
     * 86 * 4.2) = 705 to 799 with its text on 774.
     */
    public void drawMenu(Canvas canvas) {

        Paint rect = new Paint();
        rect.setARGB(150, 0, 0, 0);
        canvas.drawRect(displayWidth / 2, wallTop, displayWidth, displayHeight - adButtom, rect);

        Paint textPaintAge = new Paint();
        textPaintAge.setColor(Color.WHITE);
        textPaintAge.setTextAlign(Paint.Align.CENTER);
        textPaintAge.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintAge.setTextSize((int) (wallTop / textfactor));
        int xPosITxtAge = (canvas.getWidth() / 2);
        // Adding half of the half width gives three quarters of the canvas width, the middle of
        // the darkened panel.
        xPosITxtAge += xPosITxtAge / 2;
        int yPosIntxtAge = wallTop * 2;
        canvas.drawText(ageText + ": " + days + "d " + hours + "h " + minutes + "min", xPosITxtAge, yPosIntxtAge, textPaintAge);

        Paint textPaintGender = new Paint();
        textPaintGender.setColor(Color.WHITE);
        textPaintGender.setTextAlign(Paint.Align.CENTER);
        textPaintGender.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintGender.setTextSize((int) (wallTop / textfactor));
        int xPosITxtGender = (canvas.getWidth() / 2);
        xPosITxtGender += xPosITxtGender / 2;
        int yPosIntxtGender = wallTop * 2 + (wallTop / 2);
        canvas.drawText(genderText + ": " + (genderVal.equals("Male") ? maleText : femaleText), xPosITxtGender, yPosIntxtGender, textPaintGender);

        Paint textPaintweight = new Paint();
        textPaintweight.setColor(Color.WHITE);
        textPaintweight.setTextAlign(Paint.Align.CENTER);
        textPaintweight.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintweight.setTextSize((int) (wallTop / textfactor));
        int xPosITxtweight = (canvas.getWidth() / 2);
        xPosITxtweight += xPosITxtweight / 2;
        int yPosIntxtweight = wallTop * 2 + ((wallTop / 2) * 2);

        // totalweight has already been cut to one decimal by refreshPetValue.
        canvas.drawText(weightText + ": " + totalweight + " lbs", xPosITxtweight, yPosIntxtweight, textPaintweight);

        Paint textPaintstage = new Paint();
        textPaintstage.setColor(Color.WHITE);
        textPaintstage.setTextAlign(Paint.Align.CENTER);
        textPaintstage.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintstage.setTextSize((int) (wallTop / textfactor));
        int xPosITxtstage = (canvas.getWidth() / 2);
        xPosITxtstage += xPosITxtstage / 2;
        int yPosIntxtstage = wallTop * 2 + ((wallTop / 2) * 3);

        canvas.drawText(stageText + ": " + catdesc, xPosITxtstage, yPosIntxtstage, textPaintstage);


        Paint rectanglepa = new Paint();
        rectanglepa.setARGB(255, 20, 20, 20);
        // The gradient runs top to bottom over the button's height, from grey 80 to grey 25, with
        // CLAMP keeping the end colours past the band.
        rectanglepa.setShader(new LinearGradient((displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 4.2), (displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 5.3), Color.rgb(80, 80, 80), Color.rgb(25, 25, 25), Shader.TileMode.CLAMP));
        RectF rectFloor = new RectF();
        rectFloor.set((displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 4.2), displayWidth - (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 5.3));
        canvas.drawRoundRect(rectFloor, wallTop / 3, wallTop / 3, rectanglepa);

        Paint textPaintFloor = new Paint();
        textPaintFloor.setColor(Color.WHITE);
        textPaintFloor.setTextAlign(Paint.Align.CENTER);
        textPaintFloor.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintFloor.setTextSize(wallTop / 3);
        int xPosITxtFloor = (canvas.getWidth() / 2);
        xPosITxtFloor += xPosITxtFloor / 2;
        int yPosIntxtFloor = wallTop * 2 + ((wallTop / 2) * 5);
        canvas.drawText(floorText, xPosITxtFloor, yPosIntxtFloor, textPaintFloor);

        Paint rectanglepb = new Paint();
        rectanglepb.setARGB(255, 20, 20, 20);
        rectanglepb.setShader(new LinearGradient((displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 6.2), (displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 7.3), Color.rgb(80, 80, 80), Color.rgb(25, 25, 25), Shader.TileMode.CLAMP));
        RectF rectWall = new RectF();
        rectWall.set((displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 6.2), displayWidth - (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 7.3));
        canvas.drawRoundRect(rectWall, wallTop / 3, wallTop / 3, rectanglepb);

        Paint textPaintWall = new Paint();
        textPaintWall.setColor(Color.WHITE);
        textPaintWall.setTextAlign(Paint.Align.CENTER);
        textPaintWall.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintWall.setTextSize(wallTop / 3);
        int xPosITxtWall = (canvas.getWidth() / 2);
        xPosITxtWall += xPosITxtWall / 2;
        int yPosIntxtWall = wallTop * 2 + ((wallTop / 2) * 7);
        canvas.drawText(wallText, xPosITxtWall, yPosIntxtWall, textPaintWall);


        Paint rectanglepc = new Paint();
        rectanglepc.setARGB(255, 20, 20, 20);
        rectanglepc.setShader(new LinearGradient((displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 8.2), (displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 9.3), Color.rgb(80, 80, 80), Color.rgb(25, 25, 25), Shader.TileMode.CLAMP));
        RectF rectOtherGames = new RectF();
        rectOtherGames.set((displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 8.2), displayWidth - (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 9.3));
        canvas.drawRoundRect(rectOtherGames, wallTop / 3, wallTop / 3, rectanglepc);

        Paint textPaintOtherGames = new Paint();
        textPaintOtherGames.setColor(Color.WHITE);
        textPaintOtherGames.setTextAlign(Paint.Align.CENTER);
        textPaintOtherGames.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintOtherGames.setTextSize(wallTop / 3);
        int xPosITxtOtherGames = (canvas.getWidth() / 2);
        xPosITxtOtherGames += xPosITxtOtherGames / 2;
        int yPosIntxtOtherGames = wallTop * 2 + ((wallTop / 2) * 9);
        canvas.drawText(otherGameText, xPosITxtOtherGames, yPosIntxtOtherGames, textPaintOtherGames);


        Paint rectanglepd = new Paint();
        rectanglepd.setARGB(255, 20, 20, 20);
        rectanglepd.setShader(new LinearGradient((displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 10.2), (displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 11.3), Color.rgb(80, 80, 80), Color.rgb(25, 25, 25), Shader.TileMode.CLAMP));
        RectF rectShare = new RectF();
        rectShare.set((displayWidth / 2) + (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 10.2), displayWidth - (displayWidth / 2) * 0.1f, (int) (wallTop * 2 + (wallTop / 2) * 11.3));
        canvas.drawRoundRect(rectShare, wallTop / 3, wallTop / 3, rectanglepd);

        Paint textPaintShare = new Paint();
        textPaintShare.setColor(Color.WHITE);
        textPaintShare.setTextAlign(Paint.Align.CENTER);
        textPaintShare.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintShare.setTextSize(wallTop / 3);
        int xPosITxtShare = (canvas.getWidth() / 2);
        xPosITxtShare += xPosITxtShare / 2;
        int yPosIntxtShare = wallTop * 2 + ((wallTop / 2) * 11);
        canvas.drawText(shareText, xPosITxtShare, yPosIntxtShare, textPaintShare);
    }

    /**
     * Darkens the play area and draws the close mark; nothing else of this game is painted here.
     */
    public void drawMiceGame(Canvas canvas) {
        int YHeight = (displayHeight - gameBottom - wallTop - adButtom) / 4;

        Paint rect = new Paint();
        rect.setARGB(150, 0, 0, 0);
        canvas.drawRect(0, wallTop, displayWidth, displayHeight - gameBottom - adButtom, rect);

        //Schließen Button
        Paint textPaintX = new Paint();
        textPaintX.setColor(Color.rgb(224, 224, 224));//hellgrau
        textPaintX.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintX.setTextSize(wallTop / 3);
        int xPosITxtX = canvas.getWidth();
        int yPosIntxtX = (wallTop + wallTop / 3);

        // The close mark sits wallTop / 3 in from the right edge, with its baseline a third of
        // wallTop below the top bar.
        canvas.drawText("X", xPosITxtX - wallTop / 3, yPosIntxtX, textPaintX);
    }

    /**
     * Splits the play area into four bands of YHeight. Until a result exists, the user's three
     * choices are stacked in bands 1 to 3 at one fifth of the width; afterwards the outcome text
     * goes in band 0, the user's choice stays in its band and the cat's choice appears in band 2
     * on the right.
     */
    public void drawRsp(Canvas canvas) {
        //Anfang Spiel RSP

        int YHeight = (displayHeight - gameBottom - wallTop - adButtom) / 4;

        Paint rect = new Paint();
        rect.setARGB(150, 0, 0, 0);
        canvas.drawRect(0, wallTop, displayWidth, displayHeight - gameBottom - adButtom, rect);

        //Schließen Button
        Paint textPaintX = new Paint();
        textPaintX.setColor(Color.rgb(224, 224, 224));//hellgrau
        textPaintX.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintX.setTextSize(wallTop / 3);
        int xPosITxtX = canvas.getWidth();
        int yPosIntxtX = (wallTop + wallTop / 3);

        canvas.drawText("X", xPosITxtX - wallTop / 3, yPosIntxtX, textPaintX);

     //schere stein papier
        if (rspResult == false) {

                canvas.drawBitmap(steinleft, displayWidth / 5, wallTop + YHeight, null);

                canvas.drawBitmap(schereleft, displayWidth / 5, wallTop + YHeight + YHeight, null);

                canvas.drawBitmap(papierleft, displayWidth / 5, wallTop + YHeight + YHeight + YHeight, null);

        }
        if (rspResult == true) {

            // 0 Stein
            // 1 Schere
            // 2 Papier
            int resultIndex; // 3 = Katze gewinnt, 2 = unentschieden, 1 = Spieler gewinnt
            // Index 0 beats 1, 1 beats 2 and 2 beats 0. Example: cat 2 and user 0 means the cat
            // wins with resultIndex 3, while cat 1 and user 0 means the user wins with 1.
            if (rspResultCat == 0 && rspResultUser == 1 || rspResultCat == 1 && rspResultUser == 2 || rspResultCat == 2 && rspResultUser == 0) {
                resultIndex = 3;
            } else if (rspResultCat == 0 && rspResultUser == 2 || rspResultCat == 1 && rspResultUser == 0 || rspResultCat == 2 && rspResultUser == 1) {
                resultIndex = 1;
            } else {
                resultIndex = 2;
            }
            if (rspCountRes) {
                // Adds resultIndex * 3000 to play: 9000 when the cat wins, 6000 for a draw and
                // 3000 when the user wins, once per round.
                play += resultIndex * 3000;
                rspCountRes = false;
            }

                Paint textPaintRSP1 = new Paint();
                textPaintRSP1.setColor(Color.RED);
                textPaintRSP1.setTextAlign(Paint.Align.CENTER);
                textPaintRSP1.setTypeface(Typeface.DEFAULT_BOLD);
                textPaintRSP1.setTextSize(wallTop / 3);
                int xPosITxt1 = (canvas.getWidth() / 2);
                int yPosIntxt1 = wallTop + (YHeight / 2);


                if (resultIndex == 3) {
                    canvas.drawText(petname.length() > 20 ? petname.substring(0, 20) + "..." + " " + kittyWonText : petname + " " + kittyWonText, xPosITxt1, yPosIntxt1, textPaintRSP1);
                } else if (resultIndex == 2) {
                    canvas.drawText(drawText, xPosITxt1, yPosIntxt1, textPaintRSP1);
                } else {
                    canvas.drawText(wonText, xPosITxt1, yPosIntxt1, textPaintRSP1);
                }


                if (rspResultUser == 0) {
                    canvas.drawBitmap(steinleft, displayWidth / 5, wallTop + YHeight, null);
                } else if (rspResultUser == 1) {
                    canvas.drawBitmap(schereleft, displayWidth / 5, wallTop + YHeight + YHeight, null);
                } else {
                    canvas.drawBitmap(papierleft, displayWidth / 5, wallTop + YHeight + YHeight + YHeight, null);
                }
                // The cat's side uses the unmirrored images, and the x offset uses stein's width
                // for all three.
                Bitmap bitmapKitty = rspResultCat == 0 ? stein : (rspResultCat == 1 ? schere : papier);
                canvas.drawBitmap(bitmapKitty, displayWidth - (displayWidth / 5) - stein.getWidth(), wallTop + YHeight + YHeight, null);
                // The play-again button is centred at three and a half bands down.
                canvas.drawBitmap(playagain, (displayWidth / 2) - (playagain.getWidth() / 2), (float) (wallTop + YHeight * 3.5), null);
            }

        //Ende Spiel RSP
    }


    /**
     * Shows the title in band 0 and both game icons in band 1, the first at one fifth of the width
     * and the mice icon ending one fifth before the right edge.
     */
    public void drawPlayGameMenu(Canvas canvas) {
        //Anfang Spiel Select
    	int YHeight = (displayHeight - gameBottom - wallTop - adButtom) / 4;


        Paint rect = new Paint();
        rect.setARGB(150, 0, 0, 0);
        canvas.drawRect(0, wallTop, displayWidth, displayHeight - gameBottom - adButtom, rect);

        //Spielauswahl anzeigen
        Paint textPaintChooseGame = new Paint();
        textPaintChooseGame.setColor(Color.RED);
        textPaintChooseGame.setTextAlign(Paint.Align.CENTER);
        textPaintChooseGame.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintChooseGame.setTextSize(wallTop / 3);
        int xPosChooseGame = (canvas.getWidth() / 2);
        int yPosChooseGame = wallTop + YHeight / 2;
        canvas.drawText(chooseGameText, xPosChooseGame, yPosChooseGame, textPaintChooseGame);

        //schließen Button
        Paint textPaintX = new Paint();
        textPaintX.setColor(Color.rgb(224, 224, 224));//hellgrau
        textPaintX.setTypeface(Typeface.DEFAULT_BOLD);
        textPaintX.setTextSize(wallTop / 3);
        int xPosITxtX = canvas.getWidth();
        int yPosIntxtX = (wallTop + wallTop / 3);

        canvas.drawText("X", xPosITxtX - wallTop / 3, yPosIntxtX, textPaintX);

                canvas.drawBitmap(bitmaprsp, displayWidth / 5, wallTop + YHeight, null);

                int miceLeft = displayWidth - (displayWidth / 5) - bitmapmice.getWidth();
                canvas.drawBitmap(bitmapmice, miceLeft, wallTop + YHeight, null);


        //Ende Spiel Select
    }

    /**
     * Draws one stat bar between left1 and right1 in the lower half of the top bar: a grey frame,
     * a black inner box 1 pixel smaller, a fill in proportion to statValue / 100000 and the icon
     * centred on top. The border is 0.2 percent of the height, at least 1 pixel.
     */
    public void drawStat(Canvas canvas, float left1, int color, float right1, int statValue, Bitmap icon) {

        // -1 wegen rand damit das Feld immer sichbar sein muss
        int borderWidth = (int) (displayHeight * 0.002);
        if (borderWidth < 1) {
            borderWidth = 1;
        }
        //grauer rand, 1 wegen innenliche rahmen
        Paint statPaint = new Paint();
        statPaint.setColor(Color.GRAY); //Farbupdate


        statPaint.setStrokeWidth(1);
        //start left, start top,  stopt right, stop bottom
        canvas.drawRect(left1, (wallTop / 2) + borderWidth, right1, wallTop - borderWidth, statPaint);

        statPaint.setStrokeWidth(0);
        statPaint.setColor(Color.BLACK);
        canvas.drawRect(left1 + 1, (wallTop / 2) + borderWidth + 1, right1 - 1, wallTop - borderWidth - 1, statPaint);

        float ergLeft = left1 + 1;
        float ergRight = right1 - 1;
        float ergBottom = wallTop - borderWidth - 1;
        //ereg = ergebnis 100%, 0 = leere
        float ergRest = ((ergRight - ergLeft) * statValue) / 100000;

        if (ergRight - ergLeft < ergRest) {
            ergRest = ergRight - ergLeft;
        } else if (ergRest < 0) {
            ergRest = 0;

        }
        statPaint.setColor(color); //Farbupdate
        canvas.drawRect(ergLeft, (wallTop / 2) + borderWidth + 1, ergLeft + ergRest, ergBottom, statPaint);

        // Centres the icon horizontally in the bar and vertically between the inner top and
        // bottom.
        canvas.drawBitmap(icon, ((right1 - left1) / 2) + left1 - icon.getWidth() / 2
                , (wallTop / 2) + borderWidth + 1 + (((wallTop - borderWidth - 1) - ((wallTop / 2) + borderWidth + 1)) / 2) - icon.getHeight() / 2
                , null);
    }

    /**
     * One walking step toward the bowl, called from update each step while the cat is in goEating
     * or goDrinking. The sit point is about a third of a food frame beside foodX, on the side the
     * cat faces, and a third of a cat frame above the bowl's top. Being within 25 pixels on both
     * axes counts as arrival; the cat then snaps to the point and starts eating or drinking.
     */
    public void navToFood(double speedy, boolean Drinking) {
        int randomSitPosition = 1;
        //Gibt X und Y koordinaten abhängig davon, wohin die sprite schaut
        //Ziel balken y = y position vor dem die katze sitzt abzgl gesamte größe ca. und einem drittel </3
        //ZiellX = der zu treffende pixel wert x damit das end bild in der mitte des food sitzt
        int ziel_x = 0;

        // With randomSitPosition 1 the offset is w - w / 1.5, a third of the food frame; for a
        // frame of 168 that is 56 pixels, left of foodX when facing right and right of it
        // otherwise.
        int ziel_y = foodY - spriteHeightFood - (spriteHeight / 3);

        if (direction > 0) {
            double randomSitPositionX = randomSitPosition * (spriteWidthFood - spriteWidthFood / 1.5);
            ziel_x = (int) (foodX - randomSitPositionX);
        } else {
            double randomSitPositionX = randomSitPosition * (spriteWidthFood - spriteWidthFood / 1.5);
            ziel_x = (int) (foodX + randomSitPositionX);
        }
        //Wenn genau gleich, und
        int distanceX = catX - ziel_x;
        if (distanceX < 0) {
            distanceX = distanceX * (-1);
        }
        // distanceX / 10 is integer division, so 95 gives 9. Below 10 it is 0 and k becomes an
        // infinity or NaN, which falls outside the 2 to 2.5 test below.
        double zeitBisFood = distanceX / 10;
        double b = ziel_y - catY;
        double k = b / zeitBisFood;
        // Arrival also sets speed back to 3 and starts the eating sound unless it is already
        // playing.
        if (((catX > ziel_x && (catX - ziel_x) <= 25) || (catX < ziel_x && (ziel_x - catX) <= 25)) && (Math.abs(b) <= 25)) {
            animation = Animation.eat;
            catX = ziel_x;
            catY = ziel_y;
            if (Drinking)
                petAction = PetAction.Drinking;
            else
                petAction = PetAction.Eating;
            catspeed = 3;
            catVx = 3;
            setAnimation(animation);
            petEatingTime = (new Date()).getTime();
            if (!mpeat.isPlaying()) {
                StopAllOtherSounds();
                if (enablesound == true) {
                    mpeat.start();
                }
            }

        } else {
            // The horizontal step is taken before the turn check, using the previous direction and
            // speed.
            catX = catX + (catVx * direction);
            // Only when the slope k lies between 2 and 2.5 does the cat switch to a fast down walk
            // toward the target (speed 4) and step y by speedy / 1.5 * k, for example 1.5 / 1.5 *
            // 2.2 = 2.2 pixels, truncated. Otherwise it keeps its walk and moves by speedy alone.
            if (k > 2 && k < 2.5) {
                //pfeil runter
                if (catX < ziel_x) {
                    if (animation.name().indexOf("walkRightdown") >= 0 || animation.name().indexOf("walkRightdownfast") >= 0) {
                        if (direction == 1) {

                        } else {
                            animation = Animation.walkRightdownfast;
                            catspeed = 4;
                            catVx = 4;
                            direction = 1;
                        }
                    } else {
                        animation = Animation.walkRightdownfast;
                        catspeed = 4;
                        catVx = 4;
                        direction = 1;
                    }
                } else {
                    if (animation.name().indexOf("walkLeftdown") >= 0 || animation.name().indexOf("walkLeftdownfast") >= 0) {
                        if (direction == -1) {

                        } else {
                            animation = Animation.walkLeftdownfast;
                            catspeed = 4;
                            catVx = 4;
                            direction = -1;
                        }
                    } else {
                        animation = Animation.walkLeftdownfast;
                        catspeed = 4;
                        catVx = 4;
                        direction = -1;
                    }
                }
                catY = (int) (catY + (speedy / 1.5) * k);
            } else {
                catY = (int) (catY + speedy);
            }
        }
    }

    /**
     * Like navToFood but for the litter box. The target is a sixth of a cat frame left of litterX
     * and half the box height above litterY, the slope uses distanceX / 4, and the turns use the
     * normal-speed down walks. On arrival the cat faces left, plays the litter animation at 2 fps,
     * and nextLitter becomes 120000.
     */
    public void navToLitter(double speedy) {
        //Zielpunkt vor dem Katzenklo
        int ziel_x = litterX - spriteWidth / 6;
        int ziel_y = litterY - spriteHeightLitter / 2;
        //Wenn genau gleich, und
        int distanceX = catX - ziel_x;
        if (distanceX < 0) {
            distanceX = distanceX * (-1);
        }
        double zeitBisFood = distanceX / 4;
        double b = ziel_y - catY;
        double k = (b / zeitBisFood);
        if (((catX > ziel_x && (catX - ziel_x) <= 25) || (catX < ziel_x && (ziel_x - catX) <= 25)) && (Math.abs(b) <= 25)) {

            direction = -1;
            animation = Animation.litter;
            fps = 2;
            setAnimation(animation);
            catX = ziel_x;
            catY = ziel_y;
            petAction = PetAction.Litter;
            nextLitter = 120000;

        } else {
            //animationen ändern richtigen sprite wird angezeigt
            //direction und catvx voreingestellt
            catX = catX + (catVx * direction);
            if (k > 2 && k < 2.5) {
                //pfeil runter
                if (catX < ziel_x) {
                    if (animation.name().indexOf("walkRightdown") >= 0) {
                        if (direction == 1) {

                        } else {
                            animation = Animation.walkRightdown;
                            direction = 1;
                        }
                    } else {
                        animation = Animation.walkRightdown;
                        direction = 1;
                    }
                } else {
                    if (animation.name().indexOf("walkLeftdown") >= 0) {
                        if (direction == -1) {

                        } else {
                            animation = Animation.walkLeftdown;
                            direction = -1;
                        }
                    } else {
                        animation = Animation.walkLeftdown;
                        direction = -1;
                    }
                }
                catY = (int) (catY + (speedy / 1.5) * k);
            } else {
                catY = (int) (catY + speedy);
            }
        }
    }

    /**
     * Starts a trip to the bowl; refreshPetValue calls it once when it sets goEating or
     * goDrinking. If the cat is already within 25 pixels it eats or drinks right away; otherwise
     * it picks an upward walk toward the target, unless a walk is already running, and leaves the
     * stepping to update and navToFood. The x tests use >= and <=, so an exact match also counts.
     */
    public void goEating(boolean Drinking) {
        int randomSitPosition = 1;
        //Gibt X und Y koordinaten abhängig davon, wohin die sprite schaut
        //Ziel balken y = y position vor dem die katze sitzt abzgl gesamte größe ca. und einem drittel </3
        //ZiellX = der zu treffende pixel wert x damit das end bild in der mitte des food sitzt
        int ziel_x = 0;
        // Uses the same sit point as navToFood, so both methods agree on when the cat has arrived.
        int ziel_y = foodY - spriteHeightFood - (spriteHeight / 3);

        if (direction > 0) {
            double randomSitPositionX = randomSitPosition * (spriteWidthFood - spriteWidthFood / 1.5);
            ziel_x = (int) (foodX - randomSitPositionX);
        } else {
            double randomSitPositionX = randomSitPosition * (spriteWidthFood - spriteWidthFood / 1.5);
            ziel_x = (int) (foodX + randomSitPositionX);
        }
        //Wenn genau gleich, und
        if (((catX >= ziel_x && (catX - ziel_x) <= 25) || (catX <= ziel_x && (ziel_x - catX) <= 25)) && Math.abs(ziel_y - catY) <= 25) {

            animation = Animation.eat;
            catX = ziel_x;
            catY = ziel_y;
            if (Drinking)
                petAction = PetAction.Drinking;
            else
                petAction = PetAction.Eating;
            setAnimation(animation);
            petEatingTime = (new Date()).getTime();
            if (!mpeat.isPlaying()) {
                StopAllOtherSounds();
                if (enablesound == true) {
                    mpeat.start();
                }
            }

        } else {
            //animationen ändern richtigen sprite wird angezeigt
            //direction und catvx voreingestellt
            if (animation.name().indexOf("walk") >= 0) {
                // animation schon gesetzt hat, nicht setzen
            } else {
                if (catX <= ziel_x) {
                    animation = Animation.walkRightup;
                    direction = 1;
                } else if (catX >= ziel_x) {
                    animation = Animation.walkLeftup;
                    direction = -1;
                }
            }
        }
    }

    /**
     * Starts a trip to the litter box, like goEating, but arrival here needs y within 5 pixels
     * instead of 25.
     */
    public void goLitter() {
        //Zielpunkt vor dem Katzenklo
        int ziel_x = litterX - spriteWidth / 6;
        // Matches navToLitter's target so that both methods agree on arrival.
        int ziel_y = litterY - spriteHeightLitter / 2;
        //Wenn genau gleich, und
        if (((catX >= ziel_x && (catX - ziel_x) <= 25) || (catX <= ziel_x && (ziel_x - catX) <= 25)) && Math.abs(ziel_y - catY) <= 5) {

            direction = -1;
            animation = Animation.litter;
            fps = 2;
            setAnimation(animation);
            catX = ziel_x;
            catY = ziel_y;
            petAction = PetAction.Litter;

        } else {
            if (animation.name().indexOf("walk") >= 0) {
                // animation schon gesetzt hat, nicht setzen
            } else {
                if (catX <= ziel_x) {
                    animation = Animation.walkRightup;
                    direction = 1;
                } else if (catX >= ziel_x) {
                    animation = Animation.walkLeftup;
                    direction = -1;
                }
            }
        }
    }

    public String getValue(String strDB, String strDefault) {

        return db.getString(strDB, strDefault);
    }

    /**
     * Ints are saved through the long setter, so they are read back as longs and cast. If a key
     * holds another type, getLong throws; the catch then returns 0 rather than the given default.
     */
    public long getValue(String strDB, long longDefault) {
        long rueck = 0;
        try {
            rueck = db.getLong(strDB, longDefault);
        } catch (Exception e) {

        }

        return rueck;
    }

    public float getValue(String strDB, float floatDefault) {

        return db.getFloat(strDB, floatDefault);
    }

    public boolean getValue(String strDB, boolean boolDefault) {

        return db.getBoolean(strDB, boolDefault);
    }

    /**
     * Each setter calls commit, which writes to disk synchronously, so saveAllData performs 20
     * separate writes.
     */
    public void setValue(String strDB, String strValue) {
        editor.putString(strDB, strValue);
        editor.commit();
    }

    public void setValue(String strDB, boolean boolValue) {
        editor.putBoolean(strDB, boolValue);
        editor.commit();
    }

    /**
     * Calls with an int value resolve to this overload by widening, which is why every stat and
     * position is stored as a long.
     */
    public void setValue(String strDB, long longValue) {
        editor.putLong(strDB, longValue);
        editor.commit();
    }

    public void setValue(String strDB, float floatValue) {
        editor.putFloat(strDB, floatValue);
        editor.commit();
    }


    /**
     * Set by init when the cat was left alone for more than seven days; update then stops and draw
     * shows the heal screen.
     */
    public boolean dead;
    /**
     * Resource names of the current floor and wall, loaded by init, cycled by setFloor and
     * setWall, and saved by saveAllData.
     */
    private String floorclass;
    private String wallclass;

    /**
     * A stored age equal to 1f, which includes the case of no stored age at all, counts as a new
     * game: first is set and all stored keys except the sound setting are cleared.
     */
    public void populateDB() {


        if (getValue("currentAge", 1f) == 1f) {
            first = true;
            newGameDB();
        }
    }

    /**
     * The sound setting is read before clear() and written back afterwards, so it survives a reset
     * while every other key is removed.
     */
    public void newGameDB() {

        enablesound = getValue("enablesound", true);
        editor.clear();
        editor.commit();
        setValue("enablesound", enablesound);
        editor.commit();

    }

    public void newGame() {
        // Math.random() * 11 floored gives 0 to 10, one index for each of the 11 sheet names.
        int randomNumber = (int) Math.floor(Math.random() * 11);
        cat = cats[randomNumber];
        setValue("time", (new Date()).getTime());
        nextLitter = 60000;
        // newGameDB clears every key except enablesound, so the values must be written after it;
        // the "time" set above is removed as well, and init falls back to the current time.
        newGameDB();
        setValue("cat", cat);
        setValue("catgender", isMale ? "Male" : "Female");
        setValue("totaltime", (new Date()).getTime());
        // Start weight is 2.0 when the draw is 0, or 2.1, 2.2 or 2.3 for draws of 1 to 3.
        float iStartweight = (float) Math.floor(Math.random() * 4);
        float fStartweight = 2f;
        if (iStartweight > 0) {
            fStartweight = 2 + (iStartweight / 10);
        }
        startweight = fStartweight;
        setValue("startweight", fStartweight);
        first = true;
        // init reads back the values just written and sets up the rest of the state.
        init();
    }

    /**
     * Moment from which elapsedTime is counted; init takes it from the saved "time" to apply
     * offline changes and then resets it to now.
     */
    public long startTime;

    /**
     * Restores the saved state and applies the time spent away. Each need loses 1 per second, a
     * sleeping cat instead gains 300 tiredness per second, age grows by 1e-10 per millisecond,
     * unfinished meals and litter visits complete, and more than seven days away means death. All
     * needs are then clamped. An exception stops the restore at that point, leaving the later
     * fields with the values they had before.
     */
    public void init() {
        try {

        dead = getValue("dead", false);
        // With no saved value a present is shown, so a new cat starts wrapped.
        present = getValue("present", true);
        cat = getValue("cat", "silvergray_game");

        moveAction = MoveAction.Default;

        startTime = getValue("time", (new Date()).getTime());
        hungry = (int) getValue("hungry", 50000L);
        thirsty = (int) getValue("thirsty", 50000L);
        tired = (int) getValue("tired", 50000L);
        love = (int) getValue("love", 50000L);
        play = (int) getValue("play", 50000L);
        hygiene = (int) getValue("hygiene", 100000L);
        petname = getValue("petname", petName);
        direction = (int) getValue("direction", -1L);
        currentFrameFood = (int) getValue("bmpFood", 0L);
        currentFrameLitter = (int) getValue("litter", 0L);
        floorclass = getValue("floor", "floorflat7");
        wallclass = getValue("wall", "wall2");

        // A cat with no saved position starts in the middle of the screen.
        catX = (int) getValue("petx", displayWidth / 2L);
        catY = (int) getValue("pety", displayHeight / 2L);

        startweight = getValue("startweight", 2.0f);
        totaltime = getValue("totaltime", (new Date()).getTime());

        genderVal = getValue("catgender", "Male");
        enablesound = getValue("enablesound", true);

        elapsedTime = (new Date()).getTime() - startTime;
        // Example: one day away is 86,400,000 ms, which adds 0.00864 to the saved age.
        currentAge = (float) (getValue("currentAge", 1f) + (elapsedTime * (1e-10)));
        if (currentAge >= 1.4) {
            catdesc = catagedesc[3];
        } else if (currentAge >= 1.2) {
            catdesc = catagedesc[2];
        } else if (currentAge >= 1.1) {
            catdesc = catagedesc[1];
        } else {
            catdesc = catagedesc[0];
        }

        // A saved name that is not a PetAction value throws here, and the outer catch ends the
        // restore.
        petAction = PetAction.valueOf(getValue("petstate", PetAction.Idle.name()));
        if (petAction == PetAction.Sleeping) {
            // Example: one hour of sleep adds 3600 * 300 = 1,080,000, which the clamp below cuts
            // to 100000.
            tired = tired + (int) (elapsedTime / 1000) * 300;
            currentFrameusrLight = 1;
            fps = 1;
        } else {
            tired = tired - (int) (elapsedTime / 1000);
            currentFrameusrLight = 0;
            fps = 10;
        }
        // Walks and idle animations are not resumed after a restart; the cat starts Idle instead.
        if (petAction == PetAction.Animation || petAction == PetAction.goEating || petAction == PetAction.goDrinking) {
            petAction = PetAction.Idle;
        }
        hungry = hungry - (int) (elapsedTime / 1000);
        thirsty = thirsty - (int) (elapsedTime / 1000);
        love = love - (int) (elapsedTime / 1000);
        play = play - (int) (elapsedTime / 1000);
        hygiene = hygiene - (int) (elapsedTime / 1000);

        //FOOD 0 nicht wichtig 1 ist Festfutter 2 ist Flüssigfutter
        if (petAction == PetAction.Eating || (currentFrameFood == 1 && elapsedTime > 3600000)) {
            // A meal in progress, or solid food left for more than an hour, counts as eaten: the
            // bowl empties and hunger gains 40000. A sleeping cat stays asleep.
            currentFrameFood = 0;
            hungry = hungry + 40000;
            if (petAction != PetAction.Sleeping) {
                petAction = PetAction.Idle;
            }
        }
        // The same rule for liquid (frame 2) and thirst.
        if (petAction == PetAction.Drinking || (currentFrameFood == 2 && elapsedTime > 3600000)) {
            currentFrameFood = 0;
            thirsty = thirsty + 40000;
            if (petAction != PetAction.Sleeping) {
                petAction = PetAction.Idle;
            }

        }
        // A visit in progress, or a clean box and more than an hour away, leaves the box used and
        // costs 30000 hygiene.
        if (petAction == PetAction.Litter || (currentFrameLitter == 0 && elapsedTime > 3600000)) {
            currentFrameLitter = 1;
            hygiene = hygiene - 30000;
            if (petAction != PetAction.Sleeping) {
                petAction = PetAction.Idle;
            }
        }
        // From here on, elapsedTime in refreshPetValue counts from this restore, not from the last
        // save.
        startTime = (new Date()).getTime();

        // 604,800,000 ms is seven days.
        if (elapsedTime > 604800000) {
            dead = true;
            petAction = PetAction.Idle;
        }

        elapsedTime = 0;

        hungry = modifyValue(hungry);
        thirsty = modifyValue(thirsty);
        hygiene = modifyValue(hygiene);
        love = modifyValue(love);
        play = modifyValue(play);
        tired = modifyValue(tired);
        }catch (Exception e) {
            Log.d(TAG, "CATEXINIT: " + e.toString());
        }
    }

    /**
     * Scales uniformly so the width becomes newWidth rounded down to a multiple of 8, one whole
     * pixel count per frame column. Example: 2048 wide to 1350 gives 1344 and a scale of 0.65625.
     * Returns null if scaling fails.
     */
    public Bitmap getResizedBitmapCatWidth(Bitmap bm, int newWidth) {
        try {
        newWidth = newWidth / 8 * 8;
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleWidth);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
        }catch (Exception e) {
            Log.d(TAG, "CATEXGETRESIZEDBITMAPCATWIDTH: " + e.toString());
        }
        return null;
    }

    /**
     * Uniform scaling to exactly newWidth, without the rounding; returns null if scaling fails.
     */
    public Bitmap getResizedBitmapWidth(Bitmap bm, int newWidth) {
        try {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleWidth);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
        }catch (Exception e) {
            Log.d(TAG, "CATEXGETRESIZEDBITMAPWIDTH: " + e.toString());
        }
        return null;
    }
    // Bitmap auf Höhe skalieren
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Both factors come from the height ratio, so the image keeps its aspect ratio; for
        // example 512 pixels high to 115 scales both sides by about 0.2246.
        float scaleWidth = ((float) newHeight) / height;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    public Bitmap getResizedBitmapPresent(Bitmap bm, int newHeight) {

        int width = bm.getWidth();
        int height = bm.getHeight();
        // Breite auf ein Vielfaches von 7 Einzelbildern runden
        int width2 = (int) ((((float) newHeight) / height) * width);
        // The scaled width is rounded down to a multiple of 7 frames before the factor is taken.
        // Example: 700 by 100 to a height of 96 gives 672, already a multiple of 7, so the scale
        // is 0.96. A width below 7 would give 0, which the check below replaces by 1.
        float scaleWidth = (float) ((width2 / 7) * 7) / width;

        if (scaleWidth <=0) {
            scaleWidth = 1;
        }
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleWidth);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    public Bitmap getCatBitmap(Resources res, String _catclass) {
        BitmapFactory.Options options;
        int resID;

        options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[32 * 1024];

        // The drawable is looked up by its name in the app package, so cat, food and litter sheets
        // are chosen by string.
        resID = res.getIdentifier(_catclass, "drawable", "com.ralrilin.cutecatcare");
        return BitmapFactory.decodeResource(res, resID, options);

    }

    public Bitmap getWall(Resources res, String _wallclass) {
        int resID;
        resID = res.getIdentifier(_wallclass, "drawable", "com.ralrilin.cutecatcare");
        Bitmap walls = BitmapFactory.decodeResource(res, resID);
        // Scaled to its own size, so the wall keeps its original pixel dimensions.
        walls = Bitmap.createScaledBitmap(walls, walls.getWidth(), walls.getHeight(), true);
        return walls;
    }
    /**
     * Moves to the next wall picture, wall1 to wall10 in a loop: wall2 becomes wall3 and wall10
     * becomes wall1. The old wall bitmap is recycled after the new one is loaded.
     */
    public void setWall(Resources res) {
        int _wallclassNum;
        if (wallclass.equals("wall10")) {
            wallclass = "wall1";
        } else {
            // The number is parsed from the name, so wallclass has to keep the form "wall"
            // followed by digits.
            _wallclassNum = Integer.parseInt(wallclass.replace("wall", ""));
            _wallclassNum = _wallclassNum + 1;
            wallclass = "wall" + _wallclassNum;

        }
        int resID;
        resID = res.getIdentifier(wallclass, "drawable", "com.ralrilin.cutecatcare");
        Bitmap walls = BitmapFactory.decodeResource(res, resID);
        walls = Bitmap.createScaledBitmap(walls, walls.getWidth(), walls.getHeight(), true);
        wall.recycle();
        wall = walls;

    }

    /**
     * Moves to the next floor picture, floorflat1 to floorflat10 in a loop, with the same bounds
     * and tiling as getFloor, and recycles the old floor bitmap.
     */
    public void setFloor(Resources res, int contextViewWidth, int contextViewHeight) {
        int resID;
        BitmapDrawable bgd;
        int _floorclassNum;
        if (floorclass.equals("floorflat10")) {
            floorclass = "floorflat1";
        } else {
            _floorclassNum = Integer.parseInt(floorclass.replace("floorflat", ""));
            _floorclassNum = _floorclassNum + 1;
            floorclass = "floorflat" + _floorclassNum;
        }
        resID = res.getIdentifier(floorclass, "drawable", "com.ralrilin.cutecatcare");
        Bitmap floorBitmap = BitmapFactory.decodeResource(res, resID);
        bgd = new BitmapDrawable(floorBitmap);
        // The floor ends 8 percent of the height plus the ad strip above the bottom, matching
        // gameBottom, so it stops at the button strip.
        bgd.setBounds(0, wallTop, contextViewWidth, contextViewHeight - (int) (contextViewHeight * 0.08) - adButtom);
        bgd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        floor.getBitmap().recycle();
        floor = bgd;

    }

    public BitmapDrawable getFloor(Resources res, String _floorclass, int contextViewWidth, int contextViewHeight) {
        int resID;
        BitmapDrawable bgd;
        resID = res.getIdentifier(_floorclass, "drawable", "com.ralrilin.cutecatcare");
        Bitmap floorBitmap = BitmapFactory.decodeResource(res, resID);
        bgd = new BitmapDrawable(floorBitmap);
        bgd.setBounds(0, wallTop, contextViewWidth, contextViewHeight - (int) (contextViewHeight * 0.08) - adButtom);
        bgd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return bgd;
    }

    /**
     * Periodic tick for needs and behaviour. Each call changes the needs by amounts divided by
     * fps, clamps them, starts walks to food, water or the box, schedules and starts idle
     * animations, ages the cat, updates the age, weight and sound. Example at fps 10: hunger,
     * thirst, love, play and tiredness each drop by 10, and hygiene drops by 5, or 15 when the box
     * is used.
     */
    public void refreshPetValue() {
        try {
        if (!loaded) {
            return;
        }
        // Integer divisions by the current fps: at fps 1 while sleeping tiredness gains 300 per
        // call, and at fps 2 the other needs lose 50 each.
        int _fps = fps;
        if (petAction == PetAction.Sleeping) {
            tired = tired + (300 / _fps);
            if (!mpsleep.isPlaying()) {
                StopAllOtherSounds();
                if (enablesound == true) {
                    mpsleep.start();
                }
            }
        } else {
            tired = tired - (100 / _fps);
        }
        if (petAction != PetAction.Eating) {
            hungry = hungry - (100 / _fps);
        }
        if (petAction != PetAction.Drinking) {
            thirsty = thirsty - (100 / _fps);
        }
        if (litter != null && currentFrameLitter == 1) {
            hygiene = hygiene - (150 / _fps);
        } else {
            hygiene = hygiene - (50 / _fps);
        }
        love = love - (100 / _fps);
        play = play - (100 / _fps);
        hungry = modifyValue(hungry);
        thirsty = modifyValue(thirsty);
        hygiene = modifyValue(hygiene);
        love = modifyValue(love);
        play = modifyValue(play);
        tired = modifyValue(tired);

        // The cat goes to eat only when hunger is under 90000, solid food is out and it is Idle;
        // goEating then picks the walk.
        if (hungry < 90000 && food != null && currentFrameFood == 1 && petAction == PetAction.Idle) {
            petAction = PetAction.goEating;
            fps = 10;
            goEating(false);
        }
        // Water is handled the same way; the litter check runs only when this branch does not
        // start a drink.
        if (thirsty < 90000 && food != null && currentFrameFood == 2 && petAction == PetAction.Idle) {
            petAction = PetAction.goDrinking;
            fps = 10;
            goEating(true);
        } else if (litter != null && currentFrameLitter == 0 && petAction == PetAction.Idle) {
            // elapsedTime here still holds the value from the previous call, measured from the
            // last restore, so the first automatic visit comes about a minute after loading.
            if (elapsedTime > nextLitter) {
                petAction = PetAction.goLitter;
                fps = 10;
                goLitter();
            }
        }

        if (animationTimeout == 0 && animation.name().indexOf("stand") >= 0 && petAction == PetAction.Idle) {
            // Picks a delay of 0 to 9999 ms while the cat stands idle; a draw of 0 leaves the
            // timeout at 0, so a new delay is drawn on the next call.
            animationTimeout = (int) Math.floor(Math.random() * 10000);
            animationStartTemp = (new Date()).getTime() + animationTimeout;
        }
        if (animationTimeout > 0) {
            long diff = animationStartTemp - (new Date()).getTime();
            if (diff < 0) {
                // When the delay is over and the cat is still standing idle, one of the six
                // animations starts with its own fps and loop count. If the cat is busy, the
                // schedule is dropped and drawn again once it is idle.
                if (animationStart == 0 && petAction == PetAction.Idle && animation.name().indexOf("stand") >= 0) {
                    petAction = PetAction.Animation;
                    int n = (int) Math.floor(Math.random() * 6);
                    AnimationArray anim = animArray[n];
                    fps = anim.animFPS;
                    animationDuration = anim.animDuration;
                    animationStart = (new Date()).getTime();
                    animation = Animation.valueOf(anim.animString);
                    setAnimation(animation);
                } else if (petAction != PetAction.Animation) {
                    animationTimeout = 0;
                    animationStart = 0;
                }
            }
        }
        // About 1e-5 per call, capped at 1.5. The bitmap size in this class is set only in the
        // constructor, so the growth becomes visible after the next construction.
        currentAge = currentAge + 1e-5f;
        if (currentAge > 1.5f) {
            currentAge = 1.5f;
        }
        if (currentAge >= 1.4) {
            catdesc = catagedesc[3];
        } else if (currentAge >= 1.2) {
            catdesc = catagedesc[2];
        } else if (currentAge >= 1.1) {
            catdesc = catagedesc[1];
        } else {
            catdesc = catagedesc[0];
        }
        long totalDiffInMs = (new Date()).getTime() - totaltime;
        // Example: 90,061,000 ms gives 1 day, 25 - 24 = 1 hour and 1501 - 1440 - 60 = 1 minute.
        days = (int) (totalDiffInMs / 1000 / 60 / 60 / 24);
        hours = (int) (totalDiffInMs / 1000 / 60 / 60);
        hours = hours - (days * 24);
        minutes = (int) (totalDiffInMs / 1000 / 60);
        minutes = minutes - ((days * 24) * 60) - hours * 60;
        // Growth is minutes * 10 / 40320 in long integer division, so weight rises in whole steps
        // of 1, once every 4032 minutes. Example: 5000 minutes and a start of 2.2 give 2.2 + 1 =
        // 3.2. The result is cut to one decimal and capped at 15.
        totalweight = (float) ((int) (10 * (startweight + ((((totalDiffInMs / 1000) / 60) * 10) / 40320L))) / 10f);
        if (totalweight > 15) {
            totalweight = 15;
        }

        // Refreshed at the end so the next call's litter check has a current value.
        elapsedTime = (new Date()).getTime() - startTime;
        // Eating or drinking keeps the eat sound going. Sleeping, loving or a click leaves
        // whatever is playing, and any other state silences all sounds.
        if (petAction == PetAction.Eating || petAction == PetAction.Drinking) {
            if (!mpeat.isPlaying()) {
                StopAllOtherSounds();
                if (enablesound == true) {
                    mpeat.start();
                }
            }
        } else if (petAction == PetAction.Sleeping || petAction == PetAction.Loving || catclicked == true) {

        } else {
            StopAllOtherSounds();
        }

        }catch (Exception e) {
            Log.d(TAG, "CATEXREFRESHPETVALUE: " + e.toString());
        }
    }

    /**
     * Writes each persisted field under the key init reads it from. The "time" written here is
     * what init uses as startTime to work out the time away on the next start.
     */
    public void saveAllData() {

        try {
            setValue("petstate", petAction.name());
            setValue("hungry", hungry);
            setValue("thirsty", thirsty);
            setValue("tired", tired);
            setValue("love", love);
            setValue("play", play);
            setValue("hygiene", hygiene);
            setValue("currentAge", currentAge);
            setValue("time", (new Date()).getTime());
            setValue("litter", currentFrameLitter);
            setValue("bmpFood", currentFrameFood);
            setValue("petx", catX);
            setValue("pety", catY);
            setValue("direction", direction);
            setValue("floor", floorclass);
            setValue("wall", wallclass);
            setValue("petname", petname);
            setValue("dead", dead);
            setValue("present", present);
            setValue("enablesound", enablesound);
        }catch (Exception e) {
            Log.d(TAG, "CATEXSAVE: " + e.toString());
        }
    }

    public void RecycleBitmaps() {

        // One try covers the whole list, so the first failure skips every later recycle.
        try {
            bitmap.recycle();
            floor.getBitmap().recycle();
            wall.recycle();
            food.recycle();
            litter.recycle();
            usrLight.recycle();
            usrHand.recycle();
            usrPlay.recycle();
            usrFood.recycle();
            usrLitter.recycle();
            usrWater.recycle();

            config.recycle();

            stein.recycle();
            schere.recycle();
            papier.recycle();

            steinleft.recycle();
            schereleft.recycle();
            papierleft.recycle();

            playagain.recycle();
            foodgame.recycle();
            lovegame.recycle();
            playgame.recycle();
            scopegame.recycle();
            sleepgame.recycle();
            watergame.recycle();
            bitmapDead.recycle();
            bitmapPresent.recycle();
        }catch (Exception e) {
            Log.d(TAG, "CATEXRECYCLE: " + e.toString());
        }

    }

    public void StopSounds() {
        try {
            // Stops and then releases every player; after this the players cannot be used again,
            // and any failure skips the rest.
            mppurr.stop();
            mpmeow.stop();
            mpmeow2.stop();
            mpeat.stop();
            mpsleep.stop();
            mpsleep.stop();
            mppurr.release();
            mpmeow.release();
            mpmeow2.release();
            mpeat.release();
            mpsleep.release();
            mpsleep.release();
        }catch (Exception e) {
            Log.d(TAG, "CATEXRECYCLE: " + e.toString());
        }
    }

    /**
     * Pauses keep the playback position so the sounds can resume; errors are ignored.
     */
    public void PauseAllSounds() {
        try {
            mppurr.pause();
            mpmeow.pause();
            mpmeow2.pause();
            mpeat.pause();
            mpsleep.pause();
            mpsleep.pause();
        }catch (Exception e) {

        }
    }

    /**
     * pause plus seekTo(0) acts as a stop that leaves each player prepared, so start() works again
     * without preparing it.
     */
    public void StopAllOtherSounds() {
        try {
            if (mppurr.isPlaying()) {
                mppurr.pause();
                mppurr.seekTo(0);
            }
            if (mpmeow.isPlaying()) {
                mpmeow.pause();
                mpmeow.seekTo(0);
            }
            if (mpmeow2.isPlaying()) {
                mpmeow2.pause();
                mpmeow2.seekTo(0);
            }
            if (mpeat.isPlaying()) {
                mpeat.pause();
                mpeat.seekTo(0);
            }
            if (mpsleep.isPlaying()) {
                mpsleep.pause();
                mpsleep.seekTo(0);
            }
        }catch (Exception e) {

        }
    }

    /**
     * Revives the cat. Writing the current time before init means init sees almost no time away,
     * so no offline decay is applied and it is not marked dead again; the needs come back as last
     * saved.
     */
    public void catalive() {
        dead = false;
        elapsedTime = 0;
        setValue("dead", dead);
        setValue("time", (new Date()).getTime());
        init();
    }

    /**
     * Fills every need to the maximum of 100000.
     */
    public void RestoreValues() {
        hungry = 100000;
        thirsty = 100000;
        tired = 100000;
        love = 100000;
        play = 100000;
        hygiene = 100000;
    }

    /**
     * Clamps a need to 0..100000, for example 130000 to 100000 and -500 to 0.
     */
    public int modifyValue(int valueToMod) {

        if (valueToMod > 100000) {
            valueToMod = 100000;
        } else if (valueToMod < 0) {
            valueToMod = 0;
        }
        return valueToMod;
    }


}
