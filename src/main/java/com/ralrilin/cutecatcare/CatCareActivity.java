/*
 * Runs the app's one screen: a menu from the main layout, with buttons to start, continue, edit
 * settings and share, plus a game view in a full-screen RelativeLayout with a banner ad pinned to
 * the bottom. onCreate requests ad consent, starts the ads SDK, preloads a rewarded ad, builds the
 * banner, wires the menu buttons and binds the in-app billing service. The back key re-inflates
 * the same menu and wires the same listeners again onto the new views. The "catcare" preferences
 * drive the menu: currentAge decides whether a saved game can be continued. The gamepanel field is
 * shared by every handler and lifecycle method, which save, pause, resume or recycle it as the
 * screen changes.
 */
package com.ralrilin.cutecatcare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint's newer-API warnings across the class; getDisplaySize does its own SDK check and
 * falls back on NoSuchMethodError.
 */
@SuppressLint("NewApi")
public class CatCareActivity extends Activity {

	/**
	 * Consent state from the User Messaging Platform; loadForm reads it again to decide whether
	 * the form must be shown.
	 */
	private ConsentInformation consentInformation;
	/**
	 * Set to the most recently loaded form in loadForm's success callback.
	 */
	private ConsentForm consentForm;
	/**
	 * Created once in onCreate and passed into every MainGamePanel; it is moved into layout each
	 * time a game panel is shown.
	 */
	AdView adView;
	/**
	 * Game screen container: the panel fills it and the banner is added after it, aligned
	 * bottom-centre.
	 */
	RelativeLayout layout;
	public static final String bannerId =
			"ca-app-pub-0000000000000000/0000000000";
	public static final String rewardId =
			"ca-app-pub-0000000000000000/1111111111";

	public RewardedAd rewardedAd;
	/**
	 * Set true or false by the callbacks in createAndLoadRewardedAd once the asynchronous load
	 * finishes.
	 */
	public boolean rewardLoaded = false;
	public Button petName;
	public Spinner gender;

	private boolean leadboltcached = false;
	private boolean destroy = false;
	MainGamePanel gamepanel;
	private boolean coldstart = true;
	private boolean loadEntry = false;
	private boolean appLoaded = false;

	public boolean interestialShown = false;

	/**
	 * Drives pauserRunAd; the runnable is removed from it in onPause, onDestroy and when back
	 * returns to the menu.
	 */
	public Handler handlerAd = new Handler();
	public Runnable pauserRunAd;

	public String inappid = "com.ralrilin.cutecatcare.healcat";
	/**
	 * Created in onCreate and passed to both bindService and unbindService.
	 */
	public ServiceConnection mServiceConn;

	/**
	 * Null until onServiceConnected runs and again after a disconnect; onActivityResult calls
	 * consumePurchase on it.
	 */
	public IInAppBillingService mService;

	/**
	 * Zero-size placeholder, replaced by getAdSize in onCreate before any listener reads its pixel
	 * height.
	 */
	public AdSize adSize = new AdSize(0,0);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws; the
		// fullscreen flag is also set before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		ConsentRequestParameters params = new ConsentRequestParameters
				.Builder()
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		// Consent info is refreshed asynchronously; a form is loaded only if the platform reports
		// one is available, and a failed refresh is ignored.
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
					@Override
					public void onConsentInfoUpdateSuccess() {
						// The consent information state was updated.
						// You are now ready to check if a form is available.
						if (consentInformation.isConsentFormAvailable()) {
							loadForm();
						}
					}
				},
				new ConsentInformation.OnConsentInfoUpdateFailureListener() {
					@Override
					public void onConsentInfoUpdateFailure(FormError formError) {
					}
				});

		// The completion callback is empty, so the ad loads below are issued without waiting for
		// initialization.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {}
		});


		// Starts loading a rewarded ad now so it may be ready when the game asks for one.
		rewardedAd = createAndLoadRewardedAd();

		layout = new RelativeLayout(this);
		// Full-size params so the game panel can fill the whole screen.
		LayoutParams params1 = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setLayoutParams(params1);
		// Create the adView.
		adView = new AdView(this);
		adView.setAdUnitId(bannerId);

		AdRequest adRequest = new AdRequest.Builder().build();
		adSize = getAdSize();
		// The ad view needs its size and unit id before loadAd; the size is the adaptive width
		// computed from the screen.
		adView.setAdSize(adSize);
		adView.loadAd(adRequest);
		destroy = false;
		try{
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			getDisplaySize(display);
		} catch (Exception e){
		}
		// The name field, gender spinner, its label and the sound toggle stay hidden until New
		// Game or Edit shows them.
		petName = (Button) findViewById(R.id.buttonname);
		gender = (Spinner) findViewById(R.id.spinner1);
		final EditText petText = (EditText)findViewById(R.id.editText1);
		final TextView petTextView = (TextView)findViewById(R.id.textView1);

		final ToggleButton soundbtn = (ToggleButton)findViewById(R.id.toggleButton1);
		soundbtn.setVisibility(View.INVISIBLE);

		petText.setVisibility(View.INVISIBLE);
		petName.setVisibility(View.INVISIBLE);
		gender.setVisibility(View.INVISIBLE);
		petTextView.setVisibility(View.INVISIBLE);

		final Button newGame = (Button)findViewById(R.id.button2);
		final Button edit = (Button)findViewById(R.id.button4);
		final Button likeus = (Button)findViewById(R.id.button3);

		final Button continueBtn = (Button)findViewById(R.id.button1);

		final Button moreGames = (Button)findViewById(R.id.button5);
		moreGames.setVisibility(View.INVISIBLE);
		final SharedPreferences db = getSharedPreferences("catcare",Context.MODE_PRIVATE);

		final Context activityContext = this;
		// A missing currentAge reads as 1.0, the value taken to mean no game in progress. Example:
		// on a fresh install the key is absent, growth is 1.0 and Continue is hidden; a stored 1.5
		// leaves it visible.
		float growth = db.getFloat("currentAge", 1.0f);

		if (growth == 1.0f)
			continueBtn.setVisibility(View.INVISIBLE);


		continueBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Continue builds a new panel with an empty name and passes the banner's height in
				// pixels from adSize.
				gamepanel = new MainGamePanel(v.getContext(), "", true, null, adView, adSize.getHeightInPixels(activityContext));
				// Clearing first detaches adView from any earlier layout pass; a view with a
				// parent cannot be added again.
				layout.removeAllViews();
				layout.addView(gamepanel);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layout.addView(adView, params);
				setContentView(layout);
			}
		});

		// Swaps the menu buttons for the name form; the form's button (petName) then starts a game
		// through the listener set below.
		newGame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				petText.setVisibility(View.VISIBLE);
				petName.setVisibility(View.VISIBLE);
				gender.setVisibility(View.VISIBLE);
				petTextView.setVisibility(View.VISIBLE);
				newGame.setVisibility(View.INVISIBLE);
				continueBtn.setVisibility(View.INVISIBLE);
				edit.setVisibility(View.INVISIBLE);
				likeus.setVisibility(View.INVISIBLE);
				moreGames.setVisibility(View.INVISIBLE);
			}
		});

		// Reuses the name form as a settings screen: the name field appears only when a game
		// exists (currentAge is not 1.0), and the sound toggle shows the stored setting.
		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newGame.setVisibility(View.INVISIBLE);
				continueBtn.setVisibility(View.INVISIBLE);
				edit.setVisibility(View.INVISIBLE);
				likeus.setVisibility(View.INVISIBLE);
				moreGames.setVisibility(View.INVISIBLE);
				float growth = db.getFloat("currentAge", 1.0f);

				if (growth == 1.0f)
				{
					petTextView.setVisibility(View.INVISIBLE);
					petText.setVisibility(View.INVISIBLE);
				}
				else
				{
					petTextView.setVisibility(View.VISIBLE);
					petText.setVisibility(View.VISIBLE);
					String nm = db.getString("petname", "KITTY");
					petText.setText(nm);
				}
				petName.setText(R.string.save);
				petName.setVisibility(View.VISIBLE);
				soundbtn.setVisibility(View.VISIBLE);
				soundbtn.setChecked(db.getBoolean("enablesound", true));

				// Replaces petName's start-game listener with a save action; onKeyDown later
				// rebuilds the menu and restores the start-game listener.
				petName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(petText.getWindowToken(), 0);
						String name = petText.getText().toString();
						// A blank or all-whitespace entry becomes "KITTY"; for example "   " trims
						// to length 0.
						if (name == null || name == "" || name.trim().length() < 1)
							name = "KITTY";
						SharedPreferences.Editor edit = db.edit();
						edit.putString("petname", name);
						edit.putBoolean("enablesound", soundbtn.isChecked());
						// commit writes synchronously, so the name and sound setting are stored
						// before the running panel is updated.
						edit.commit();
						if (gamepanel != null)
						{
							gamepanel.setPetName(name);
							gamepanel.EnableSound(soundbtn.isChecked());
						}
						// petName is still visible here, so onKeyDown takes its handled branch,
						// which never reads the null event, and returns to the menu.
						onKeyDown(KeyEvent.KEYCODE_BACK, null);
					}
				});
			}
		});

		likeus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LikeOnFB();
			}
		});

		moreGames.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Starts a new game: wipes saved progress, frees the old panel, then builds one with the
		// typed name and a flag that is true only when spinner item id 0 is selected.
		petName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(petText.getWindowToken(), 0);
				SharedPreferences.Editor edit = db.edit();
				// The sound setting is read before clearing and written back, so it is the only
				// preference kept across a new game.
				boolean prevSound = db.getBoolean("enablesound", true);
				edit.clear();
				edit.commit();
				edit.putBoolean("enablesound", prevSound);
				edit.commit();
				if (gamepanel != null){
					gamepanel.Recycle();
					gamepanel.PauseAllSounds();
				}
				gamepanel = new MainGamePanel(v.getContext(), petText.getText().toString(), (gender.getSelectedItemId() == 0), null, adView, adSize.getHeightInPixels(activityContext));
				layout.removeAllViews();
				layout.addView(gamepanel);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layout.addView(adView, params);
				setContentView(layout);
				// Continue stays visible for when back returns to the menu.
				continueBtn.setVisibility(View.VISIBLE);
			}
		});
		handlerAd = new Handler();
		// Reschedules itself every 5 seconds while no panel exists or the panel reports its play
		// menu; once that stops holding, the chain ends.
		pauserRunAd = new Runnable() {
			public void run() {
				if (gamepanel == null || gamepanel.GetPlayMenu()){
					int delay = 5000;
					handlerAd.postDelayed(pauserRunAd, delay);
				}
			}
		};
		int delay = 60000;
		// The first run waits 60 seconds after launch.
		handlerAd.postDelayed(pauserRunAd, delay);


		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name,
										   IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
			}
		};

		// Android 5 and later reject implicit service intents, so the Play Store package is set
		// explicitly before binding.
		Intent ii = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		ii.setPackage("com.android.vending");
		bindService(ii, mServiceConn, BIND_AUTO_CREATE);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	protected void onDestroy ()
	{
		// Saves and releases the panel before super.onDestroy; any exception is logged so that
		// unbinding below still runs.
		try{
			Log.i("AppTracker","Destroy");
			destroy = true;
			if (gamepanel != null){
				gamepanel.saveAllData();
				gamepanel.handler.removeCallbacks(gamepanel.pauserRun);
				gamepanel.Recycle();
				gamepanel.StopSounds();
			}
			handlerAd.removeCallbacks(pauserRunAd);
			super.onDestroy();
			if (gamepanel != null){
				// Pauses the panel's thread after the activity's own teardown.
				gamepanel.thread.onPause();
			}
		}
		catch (Exception ee)
		{
			Log.d ("CATCARE", ee.toString());
		}
		// mServiceConn is set in onCreate, so the service bound there is released here.
		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
		System.gc();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause ()
	{
		super.onPause();

		// isShown is true only while the panel is attached and visible, so a panel hidden behind
		// the menu is not saved again here.
		if (gamepanel != null && gamepanel.isShown()){
			// do some stuff and save it
			gamepanel.saveAllData();
			gamepanel.thread.onPause();
			gamepanel.PauseAllSounds();
		}
		// Stops the ad timer while the activity is in the background; onResume does not post it
		// again.
		handlerAd.removeCallbacks(pauserRunAd);
		if (isFinishing())
		{

		}
		try{
			// Pauses the thread even when the panel is not on screen; a failure is only logged.
			if (gamepanel != null)
				gamepanel.thread.onPause();
		} catch (Exception ee)
		{
			Log.d ("CATCARE", ee.toString());
		}
		System.gc();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		destroy = false;

		// Whenever a panel exists, even with the menu showing, calls its thread's onResume and
		// newHandler.
		if(gamepanel != null){
			gamepanel.thread.onResume();
			gamepanel.newHandler();
		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.d("CATCARE", "ONSTART");

	}

	public void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{

			// Back is handled only while the game is on screen or the name/save form is open;
			// otherwise the default handling below runs.
			if ((gamepanel != null && gamepanel.isShown()) || petName.getVisibility() == View.VISIBLE)
			{
				if (gamepanel != null && gamepanel.isShown())
				{
					// Stops the panel's scheduled work, saves, and pauses sound and thread before
					// the panel is taken off screen.
					gamepanel.handler.removeCallbacks(gamepanel.pauserRun);
					gamepanel.saveAllData();
					gamepanel.PauseAllSounds();
					gamepanel.thread.onPause();
				}
				// Re-inflating creates new views, so the petName and gender fields are reassigned
				// and every listener is attached again.
				setContentView(R.layout.main);
				petName = (Button) findViewById(R.id.buttonname);
				gender = (Spinner) findViewById(R.id.spinner1);
				final EditText petText = (EditText)findViewById(R.id.editText1);
				final TextView petTextView = (TextView)findViewById(R.id.textView1);

				final ToggleButton soundbtn = (ToggleButton)findViewById(R.id.toggleButton1);
				petText.setVisibility(View.INVISIBLE);
				petName.setVisibility(View.INVISIBLE);
				gender.setVisibility(View.INVISIBLE);
				petTextView.setVisibility(View.INVISIBLE);
				soundbtn.setVisibility(View.INVISIBLE);

				final Button newGame = (Button)findViewById(R.id.button2);
				final Button edit = (Button)findViewById(R.id.button4);
				final Button likeus = (Button)findViewById(R.id.button3);

				final Button continueBtn = (Button)findViewById(R.id.button1);

				final Button moreGames = (Button)findViewById(R.id.button5);
				moreGames.setVisibility(View.INVISIBLE);
				final SharedPreferences db = getSharedPreferences("catcare",Context.MODE_PRIVATE);

				// Same rule as in onCreate: a stored age of exactly 1.0, or none, hides Continue.
				float growth = db.getFloat("currentAge", 1.0f);

				if (growth == 1.0f)
					continueBtn.setVisibility(View.INVISIBLE);

				continueBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike Continue in onCreate, this keeps the existing panel and calls its
						// newHandler; a panel is built only if none exists yet.
						layout.removeAllViews();
						if(gamepanel!=null){
							layout.addView(gamepanel);
							gamepanel.newHandler();
						}
						else
						{
							gamepanel = new MainGamePanel(v.getContext(), "", true, null, adView, adSize.getHeightInPixels(v.getContext()));
							layout.addView(gamepanel);
						}

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						layout.addView(adView, params);;
						setContentView(layout);
					}
				});




				newGame.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						petText.setVisibility(View.VISIBLE);
						petName.setVisibility(View.VISIBLE);
						gender.setVisibility(View.VISIBLE);
						petTextView.setVisibility(View.VISIBLE);
						newGame.setVisibility(View.INVISIBLE);
						continueBtn.setVisibility(View.INVISIBLE);
						edit.setVisibility(View.INVISIBLE);
						likeus.setVisibility(View.INVISIBLE);
						moreGames.setVisibility(View.INVISIBLE);
					}
				});

				edit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						newGame.setVisibility(View.INVISIBLE);
						continueBtn.setVisibility(View.INVISIBLE);
						edit.setVisibility(View.INVISIBLE);
						likeus.setVisibility(View.INVISIBLE);
						moreGames.setVisibility(View.INVISIBLE);
						float growth = db.getFloat("currentAge", 1.0f);

						if (growth == 1.0f)
						{
							petTextView.setVisibility(View.INVISIBLE);
							petText.setVisibility(View.INVISIBLE);
						}
						else
						{
							petTextView.setVisibility(View.VISIBLE);
							petText.setVisibility(View.VISIBLE);
							String nm = db.getString("petname", "KITTY");
							petText.setText(nm);
						}
						petName.setText(R.string.save);
						petName.setVisibility(View.VISIBLE);
						soundbtn.setVisibility(View.VISIBLE);
						soundbtn.setChecked(db.getBoolean("enablesound", true));

						// Same save behaviour as in onCreate's Edit handler, bound to the
						// re-inflated views.
						petName.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(petText.getWindowToken(), 0);
								String name = petText.getText().toString();
								if (name == null || name == "" || name.trim().length() < 1)
									name = "KITTY";
								SharedPreferences.Editor edit = db.edit();
								edit.putString("petname", name);
								edit.putBoolean("enablesound", soundbtn.isChecked());
								edit.commit();
								if (gamepanel != null)
								{
									gamepanel.setPetName(name);
									gamepanel.EnableSound(soundbtn.isChecked());

								}
								onKeyDown(KeyEvent.KEYCODE_BACK, null);
							}
						});


					}
				});

				likeus.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						LikeOnFB();
					}
				});
				moreGames.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				// Same new-game reset as in onCreate; here layout becomes the content view before
				// the new panel and the banner are added to it.
				petName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(petText.getWindowToken(), 0);
						SharedPreferences.Editor edit = db.edit();
						boolean prevSound = db.getBoolean("enablesound", true);
						edit.clear();
						edit.commit();
						edit.putBoolean("enablesound", prevSound);
						edit.commit();
						continueBtn.setVisibility(View.VISIBLE);
						if (gamepanel != null){
							gamepanel.Recycle();
							gamepanel.PauseAllSounds();
						}
						layout.removeAllViews();
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.addRule(RelativeLayout.CENTER_HORIZONTAL);
						setContentView(layout);

						gamepanel = new MainGamePanel(v.getContext(), petText.getText().toString(), (gender.getSelectedItemId() == 0), null, adView, adSize.getHeightInPixels(v.getContext()));
						layout.addView(gamepanel);
						layout.addView(adView, params);
					}
				});
				try{
					Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
					getDisplaySize(display);

				} catch (Exception e){
				}
				// Cancels the ad timer; it is not posted again on this path.
				handlerAd.removeCallbacks(pauserRunAd);
				AppRater.app_launched(this);
				Log.i("AppTracker","LOADING AD");
				// Consuming the key keeps back from finishing the activity while it returns to the
				// menu.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Computes the banner size for the current orientation from the screen width in dp.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		getDisplaySize(display);
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		// Pixels divided by density gives dp; for example 1080 px at density 2.625 gives 411.43,
		// which the cast truncates to 411.
		int adWidth = (int) (widthPixels / density);
		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * On API 13 and later it uses getSize; older versions, or a NoSuchMethodError, fall back to
	 * getWidth and getHeight. It returns the point in pixels.
	 */
	private Point getDisplaySize(Display display) {
		Point point = new Point();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				display.getSize(point);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				point.x = display.getWidth();
				point.y = display.getHeight();
			} else {
				point.x = display.getWidth();
				point.y = display.getHeight();
			}
		} catch (NoSuchMethodError e) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * Opens the page in the social network's own app when its package is installed; otherwise, or
	 * when no activity handles the app link, it opens the web page.
	 */
	public void LikeOnFB() {

		String facebookUrl = "https://www.facebook.com/examplepage";
		String facebookPage = "fb://page/000000000000000";
		try {
			try {
				getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(facebookPage)));
			} catch (final PackageManager.NameNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(facebookUrl)));
			}catch (final ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(facebookUrl)));
			}
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(facebookUrl)));
		}
	}

	/**
	 * Scales both axes by the same factor so the aspect ratio is kept. Example: a 200x100 bitmap
	 * with newHeight 50 gives factor 0.5 and a 100x50 result.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles only the purchase flow's result code 1001, and only when result data is present.
		if (requestCode == 1001 && data != null) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					// Takes the purchase token from "token", or from "purchaseToken" if "token" is
					// absent.
					String tokenPath = jo.optString("token", jo.optString("purchaseToken"));
					// Consumes the purchase through billing API version 3 before the cat is
					// revived; parse and call failures are only logged.
					mService.consumePurchase(3, getPackageName(), tokenPath);

					gamepanel.catAnimation.catalive();

				} catch (JSONException e1) {
					Log.d("CATCARE", "EX: " + e1.toString());
				} catch (Exception e) {
					Log.d("CATCARE", "EX: " + e.toString());
				}
			}
		}

	}


	/**
	 * Returns the ad at once; the load finishes asynchronously and its outcome arrives through
	 * rewardLoaded.
	 */
	public RewardedAd createAndLoadRewardedAd() {
		RewardedAd rewardedAd = new RewardedAd(this,
				rewardId);
		RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
			@Override
			public void onRewardedAdLoaded() {
				// Ad successfully loaded.
				rewardLoaded = true;
				Log.i("REWARD","LOADED");
			}
			@Override
			public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
				// Ad failed to load.
				rewardLoaded = false;
				Log.i("REWARD","FAILED");
			}
		};
		AdRequest adRequest = new AdRequest.Builder().build();
		rewardedAd.loadAd(adRequest, adLoadCallback);
		return rewardedAd;
	}

	/**
	 * Loads a consent form and shows it only while the consent status is REQUIRED. A dismissed
	 * form loads again, which repeats this check, so it stops reappearing once consent is no
	 * longer required. A failed form load is ignored.
	 */
	public void loadForm() {
		// Loads a consent form.
		UserMessagingPlatform.loadConsentForm(
				this,
				new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
					@Override
					public void onConsentFormLoadSuccess(ConsentForm consentForm) {
						CatCareActivity.this.consentForm = consentForm;
						if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
							consentForm.show(
									CatCareActivity.this,
									new ConsentForm.OnConsentFormDismissedListener() {
										@Override
										public void onConsentFormDismissed(FormError formError) {
											// Handle dismissal by reloading form.
											loadForm();
										}
									}
							);
						}
					}
				},
				new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
					@Override
					public void onConsentFormLoadFailure(FormError formError) {
					}
				}
		);
	}
}
