/*
 * Shows the game's settings screen from a preference XML resource and, each time it comes back to
 * the foreground, applies two stored settings to its own window: screen orientation and full
 * screen. The preferences are loaded lazily by connectPreferences, which must run before mPrefs is
 * read; onResume calls it first for that reason.
 */
package com.renrolix.games.startraders.menu;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.R;

public class GameOptions extends PreferenceActivity{
	/**
	 * Default shared preferences; null until connectPreferences runs, and null again after
	 * disconnectPreferences.
	 */
	protected SharedPreferences mPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.options);

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		connectPreferences();
		GameLogger.PerformLog("onCreate:" + mPrefs.getString("screen_orientation", "0"));
		// The setting is matched with contains, not equality. So "1" gives portrait, "2" gives
		// landscape, and anything else, including the default "0", lets the sensor decide. A value
		// holding both digits goes to portrait because "1" is tested first.
		if(mPrefs.getString("screen_orientation", "0").contains("1"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_PORTRAIT");
		}
		else if(mPrefs.getString("screen_orientation", "0").contains("2"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_LANDSCAPE");
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_SENSOR");
		}
		if (mPrefs.getBoolean("full_screen_game", false))
		{
			// The mask covers both flags, so a FLAG_FORCE_NOT_FULLSCREEN left by an earlier pass
			// is cleared while FLAG_FULLSCREEN is set.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		else
		{
			// Only the force flag is in the mask here, so FLAG_FULLSCREEN is left as it was.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}
	
	protected void connectPreferences()
	{
		// Keeps an existing instance, so repeated resumes fetch the preferences only once.
		if(mPrefs==null)
			mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	protected void disconnectPreferences()
	{
		mPrefs = null;
	}
}
