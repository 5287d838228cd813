/*
 * Counts launches in its own preferences file. Once both the launch threshold and the day
 * threshold are met, it shows a three-button rating dialog from MainMenu. app_launched records the
 * count and the first-launch time on each call, and the buttons in showRateDialog write the
 * outcome back to the same preferences.
 */
package com.renrolix.games.startraders.utility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.menu.MainMenu;

/**
 * Asks the player, once enough launches and days have passed, to rate the game through the link in
 * string market_url_irater. "Later" asks again after as many launches more; "No thanks" and
 * "Rate" end the asking.
 */
public final class AppRater {
	private static final String PREFS = "apprater";
	private static final String KEY_DONT_SHOW = "dontshowagain";
	private static final String KEY_LAUNCHES = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 10;

	private AppRater() {
	}

	/**
	 * Counts this launch.
	 * 
	 * @return True when the rating dialog is shown.
	 */
	public static boolean app_launched(final MainMenu activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, 0);
		// Once this flag is set by Rate or No thanks, nothing is counted or shown again.
		if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
			return false;
		}

		SharedPreferences.Editor editor = prefs.edit();

		long launches = prefs.getLong(KEY_LAUNCHES, 0) + 1;
		editor.putLong(KEY_LAUNCHES, launches);

		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		// 0 marks an unset time, so the first launch is stamped once and kept, even after Later.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
		}
		// Committed before the check, so this launch is counted whether or not the dialog opens.
		editor.commit();

		// Three days is 259,200,000 ms, computed in long through 24L. Example: a tenth launch two
		// days after the first shows nothing, and the next launch a day later shows the dialog.
		if (launches >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch
						+ (DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)) {
			showRateDialog(activity, prefs);
			return true;
		}
		return false;
	}

	private static void showRateDialog(final MainMenu activity,
			final SharedPreferences prefs) {
		new AlertDialog.Builder(activity)
				.setTitle("Rate this game")
				.setMessage("If you enjoy the game, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(activity.getString(R.string.market_url_irater))));
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the count resets, so ten more launches are needed while the day
						// rule already holds.
						prefs.edit().putLong(KEY_LAUNCHES, 0).commit();
					}
				})
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
					}
				}).show();
	}
}
