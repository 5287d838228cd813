package com.renrolix.games.startraders.utility;

import java.io.File;

/**
 * File helpers.
 */
public final class FileUtility {

	private FileUtility() {
	}

	/**
	 * Deletes a directory with everything in it, or a single file.
	 * 
	 * @return True when the path is gone afterwards (also when it never existed).
	 */
	public static boolean deleteDirectory(File path) {
		if (path == null) {
			return false;
		}
		if (!path.exists()) {
			return true;
		}
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		return path.delete();
	}
}
