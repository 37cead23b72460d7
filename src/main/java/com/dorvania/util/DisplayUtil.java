/*
 * Status-bar helper for activities.
 */
package com.dorvania.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class DisplayUtil {
	/** Lets the screen's content show through the status bar. */
	public static void makeStatusBarTransparent(Activity activity) {
		// The window must draw the system bar backgrounds, or setStatusBarColor has no effect.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
	}
}
