/*
 * Counts launches in a private preferences file and shows a rating dialog once the app has been
 * launched at least seven times and three days have passed since the first counted launch. Each
 * dialog button writes back to the same preferences: rating or declining sets a flag that ends all
 * later counting, while "Remind me later" resets both the count and the start time.
 */
package com.lormevik.zen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

	public static final String RATER_PREFERENCE = "zen_app_rater";
	public static final String KEY_LAUNCH_COUNT = "launch_count";
	public static final String KEY_FIRST_LAUNCH = "first_launch";
	public static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	/**
	 * 86,400,000 ms; being a long, it makes DAYS_UNTIL_PROMPT * DAY_MILLIS a long product.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Counts this launch and, once the app has been launched often enough over
	 * enough days, asks the user to rate it.
	 */
	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(RATER_PREFERENCE, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}
		// The stored count (0 when absent) plus this launch; a stored first launch of 0 means none
		// yet, so the current time becomes the start.
		long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong(KEY_LAUNCH_COUNT, launchCount).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();
		// Both must hold: with a first launch at time T, launch 7 at T plus 2 days does not
		// prompt, but launch 8 at T plus 3 days does. A dialog closed without a button changes
		// nothing, so the next launch shows it again.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_MILLIS) {
			showRateDialog(context, prefs);
		}
	}

	/**
	 * The positive button opens the store page made from ZenCFG.PLAY_STORE_URL and this package
	 * name.
	 */
	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		String appName = ZenCFG.getApplicationName(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Rate " + appName);
		builder.setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!");
		builder.setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(ZenCFG.PLAY_STORE_URL + context.getPackageName())));
			}
		});
		builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Count the launches and the days again from now
				prefs.edit().putLong(KEY_LAUNCH_COUNT, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
			}
		});
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
			}
		});
		builder.show();
	}
}
