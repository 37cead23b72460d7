/*
 * Thin pass-through of debug messages to android.util.Log.
 */
package com.log;

import android.util.Log;

public class AntsLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
