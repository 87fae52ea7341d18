/*
 * Asks the user to rate the app, at most once per launch, and keeps its own state in the private
 * "apprater" preferences: a launch count, the first launch's time and an opt-out flag.
 */
package com.ralrilin.cutecatcare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;

		// count this launch and keep the date of the first one
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		// Zero means no launch has been recorded yet, so this launch's time becomes the first one
		// and is saved with the count.
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (firstLaunch == 0)
			firstLaunch = System.currentTimeMillis();
		prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).commit();

		// Example: the first launch was at time T. A seventh launch on day four passes both tests.
		// A twentieth launch on day one fails the time test.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)
		{
			// Rate and never both set the opt-out flag. Later has no listener, so the dialog comes
			// back on the next launch.
			final DialogInterface.OnClickListener neverAgain = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean("dontshowagain", true).commit();
					if (which == DialogInterface.BUTTON_POSITIVE)
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.ralrilin.cutecatcare")));
				}
			};
			new AlertDialog.Builder(context)
					.setTitle(R.string.rate_title)
					.setMessage(R.string.rate_message)
					.setPositiveButton(R.string.rate_now, neverAgain)
					.setNeutralButton(R.string.rate_later, null)
					.setNegativeButton(R.string.rate_never, neverAgain)
					.show();
		}
	}
}
