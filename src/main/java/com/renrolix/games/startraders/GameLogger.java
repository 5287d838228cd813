package com.renrolix.games.startraders;

import java.security.SecureRandom;

import android.util.Log;

public class GameLogger {
	
	private static final String TAG = "com.renrolix.games.startraders";
	
	public static void PerformLog(String message)
	{
		Log.d(TAG, message);
	}
	
	public static void PerformErrorLog(String message, Throwable error)
	{
		Log.e(TAG, message, error);
	}
	
	// No unlock key is made here: this build has no key for the ship designer unlock,
	// so the value is new each call and never matches a stored one.
	public static String genLogKey(String seed, String deviceId)
	{
		return seed + ":" + deviceId + ":" + Long.toHexString(new SecureRandom().nextLong());
	}
}
