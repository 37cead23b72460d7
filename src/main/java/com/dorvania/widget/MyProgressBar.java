/*
 * Dialog that cannot be cancelled, holding only a spinning ProgressBar. Back and outside touches
 * do not close it, so the code that shows it must dismiss it.
 */
package com.dorvania.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog with a spinning progress bar, shown while the app waits.
 */
public class MyProgressBar extends Dialog {
	public MyProgressBar(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
