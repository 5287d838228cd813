package com.renrolix.games.startraders.utility;

import android.app.backup.BackupManager;
import android.content.Context;

/**
 * Wraps android.app.backup.BackupManager so that a device without it only fails in
 * checkAvailable, which the caller tries first.
 */
public class WrapBackupManager {
	private BackupManager mInstance;

	/**
	 * Throws when the platform has no BackupManager.
	 */
	public static void checkAvailable() throws ClassNotFoundException {
		Class.forName("android.app.backup.BackupManager");
	}

	public WrapBackupManager(Context context) {
		mInstance = new BackupManager(context);
	}

	/**
	 * Tells the backup service the application's data changed, so it schedules a backup.
	 */
	public void dataChanged() {
		mInstance.dataChanged();
	}
}
