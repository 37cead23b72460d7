/*
 * Usage events go only to the debug log through AntsLog, each prefixed by its kind; the context
 * argument is unused.
 */
package com.dorvania.util;

import android.content.Context;

import com.log.AntsLog;

/**
 * The app's usage events. The analytics service itself is not part of this app: events are logged.
 */
public class StatisticHelper {
	private static final String TAG = "StatisticHelper";

	/**
	 * Kinds of barcode-bind event; the constant's name is what gets logged.
	 */
	public enum BarcodeBindEvent {
		FAIL_GET_BINDKEY
	}

	public static void onQuickConnectErrorEvent(Context context, String event) {
		AntsLog.d(TAG, "quick_connect_error " + event);
	}

	public static void barcodeBindStats(Context context, BarcodeBindEvent event) {
		AntsLog.d(TAG, "barcode_bind " + event);
	}
}
