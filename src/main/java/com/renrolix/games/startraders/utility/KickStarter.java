/*
 * Counts launches in its own preferences file and, on each multiple of LAUNCHES_BETWEEN_ASKS,
 * shows a three-button dialog from MainMenu. Show me and No thanks both end the asking.
 */
package com.renrolix.games.startraders.utility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renrolix.games.startraders.menu.MainMenu;

/**
 * Now and then offers the crowdfunding link (StarTraderActivity.click_kick). Counts launches and
 * asks every LAUNCHES_BETWEEN_ASKS launches until the player follows the link or declines.
 */
public final class KickStarter {
	private static final String PREFS = "kickstarter";
	private static final String KEY_DONT_SHOW = "dontshowagain";
	private static final String KEY_LAUNCHES = "launch_count";

	private static final int LAUNCHES_BETWEEN_ASKS = 7;

	private KickStarter() {
	}

	/**
	 * Counts this launch.
	 * 
	 * @return True when the dialog is shown.
	 */
	public static boolean app_launched(final MainMenu activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, 0);
		if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
			return false;
		}

		long launches = prefs.getLong(KEY_LAUNCHES, 0) + 1;
		// Saved on every launch before the check, so the count survives even when no dialog is
		// shown.
		prefs.edit().putLong(KEY_LAUNCHES, launches).commit();

		// Example: launches 7, 14 and 21 show the dialog, while launch 8 returns false.
		if (launches % LAUNCHES_BETWEEN_ASKS != 0) {
			return false;
		}

		new AlertDialog.Builder(activity)
				.setTitle("Support the game")
				.setMessage("Our crowdfunding campaign helps us build what comes next. Would you like to take a look?")
				.setPositiveButton("Show me", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
						// Called with a null view, after the flag has been saved.
						activity.click_kick(null);
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
					}
				}).show();
		return true;
	}
}
