/*
 * Builds the path of the "YiCamera/" media folder, either under primary external storage or on the
 * first mounted secondary volume.
 */
package com.dorvania.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its photos and videos: a folder on the phone's storage and the same folder
 * on a removable card. Each path ends in a separator.
 */
public class FileUtils {
	private static final String MEDIA_FOLDER = "YiCamera" + File.separator;

	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + MEDIA_FOLDER;
	}

	public static boolean isSDCardMounted(Context context) {
		return getStorageDirectory(context) != null;
	}

	/** The media folder on a mounted removable card, or null without one. */
	public static String getStorageDirectory(Context context) {
		// Index 0 is the primary storage, so the search starts at 1; entries can be null for
		// volumes that are not available.
		File[] dirs = context.getExternalFilesDirs(null);
		for (int i = 1; i < dirs.length; i++) {
			if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
				String path = dirs[i].getPath();
				// Cuts the app-specific path back to the volume root. Example:
				// /storage/card/Android/data/pkg/files becomes /storage/card/YiCamera/.
				int app = path.indexOf(File.separator + "Android" + File.separator);
				return (app < 0 ? path : path.substring(0, app)) + File.separator + MEDIA_FOLDER;
			}
		}
		return null;
	}
}
