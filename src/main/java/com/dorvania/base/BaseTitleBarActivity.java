/*
 * Base for screens whose layout includes the title bar. Every title change is copied into the
 * bar's text view, and either title button can be turned into a visible button that closes the
 * screen.
 */
package com.dorvania.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dorvania.yicamera.R;

/**
 * A screen with the app's title bar (layout title_bar, included by each screen's layout).
 */
public class BaseTitleBarActivity extends FragmentActivity {

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Screens whose layout has no tvTitle skip the copy.
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (tvTitle != null)
			tvTitle.setText(title);
	}

	/** Shows the back button, which closes the screen. */
	protected void setUpLeftBackButton() {
		showFinishButton(R.id.btnTitleLeft);
	}

	/**
	 * The view with this id must already exist in the content view, so call this after
	 * setContentView.
	 */
	protected void showFinishButton(int id) {
		View button = findViewById(id);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
