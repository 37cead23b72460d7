/*
 * Shared base of the camera-adding screens: it adds the X close button, a Helper made on first use
 * for Wi-Fi checks and toasts, and a polling window. A subclass passes its request to startAsking.
 * Each reply that wants another try calls askAgainLater, which reposts the same request on the
 * main thread until the window ends or the screen closes.
 */
package com.dorvania.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvania.util.WifiAdmin;
import com.dorvania.yicamera.R;

/**
 * A step of adding a camera: the title bar's X closes it, and the helper checks the Wi-Fi and
 * shows messages. A screen that waits for the cloud asks every 3 s for 60 s at most, and stops
 * once it is closed.
 */
public class BaseTitleBarCameraConfigActivity extends BaseTitleBarActivity {
	private static final long ASK_EVERY_MS = 3000;
	private static final long ASK_FOR_MS = 60000;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Uptime at which polling ends; startAsking sets it and askAgainLater reads it.
	 */
	private long mAskUntil;
	private Helper mHelper;

	public static class Helper {
		private final Context mContext;

		Helper(Context context) {
			mContext = context;
		}

		public boolean isWifiNetwork() {
			return new WifiAdmin(mContext).isWifiConnected(mContext) == 1;
		}

		/** A known SSID: neither empty nor the system's "<unknown ssid>". */
		public boolean isWifiSSIDValid() {
			String ssid = new WifiAdmin(mContext).getSSID();
			// The system quotes a text SSID, so a value of just two quote marks is an empty name.
			return !TextUtils.isEmpty(ssid) && !ssid.equals("\"\"") && !ssid.contains("<unknown ssid>");
		}

		public void showMessage(int resId) {
			showMessage(mContext.getString(resId));
		}

		public void showMessage(String msg) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

	protected void startAsking(Runnable ask) {
		// Uptime is used rather than wall-clock time, so a clock change cannot stretch or cut the
		// window.
		mAskUntil = SystemClock.uptimeMillis() + ASK_FOR_MS;
		ask.run();
	}

	/** Asks again in 3 s, unless the screen is closed by then; false when that would pass the 60 s. */
	protected boolean askAgainLater(final Runnable ask) {
		// Example: polling starts at uptime 0, so the window ends at 60000. A call at 56000 posts
		// the next ask for 59000, while at 57500 the sum 60500 passes 60000 and false comes back.
		if (SystemClock.uptimeMillis() + ASK_EVERY_MS > mAskUntil)
			return false;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing())
					ask.run();
			}
		}, ASK_EVERY_MS);
		return true;
	}

	protected void setUpRightXButton() {
		showFinishButton(R.id.btnTitleRight);
	}

	public Helper getHelper() {
		if (mHelper == null)
			mHelper = new Helper(this);
		return mHelper;
	}
}
