/*
 * Singleton wrapper of the private "yicamera" preference file, with string get and put.
 */
package com.dorvania.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences; init is called once by the application.
 */
public class PreferenceUtil {
	private static PreferenceUtil sInstance;
	private final SharedPreferences mPrefs;

	private PreferenceUtil(Context context) {
		mPrefs = context.getSharedPreferences("yicamera", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		// The application context keeps the singleton from holding an activity; getInstance
		// returns null until this has run.
		sInstance = new PreferenceUtil(context.getApplicationContext());
	}

	public static PreferenceUtil getInstance() {
		return sInstance;
	}

	/** Null when the key has no value. */
	public String getString(String key) {
		return mPrefs.getString(key, null);
	}

	public void putString(String key, String value) {
		// apply writes to disk asynchronously, but getString sees the new value at once.
		mPrefs.edit().putString(key, value).apply();
	}
}
