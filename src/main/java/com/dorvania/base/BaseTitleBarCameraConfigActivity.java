package com.dorvania.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvania.util.WifiAdmin;
import com.dorvania.yicamera.R;

/**
 * A step of adding a camera: the title bar's X closes it, and the helper checks the Wi-Fi and
 * shows messages.
 */
public class BaseTitleBarCameraConfigActivity extends BaseTitleBarActivity {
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
			return !TextUtils.isEmpty(ssid) && !ssid.equals("\"\"") && !ssid.contains("<unknown ssid>");
		}

		public void showMessage(int resId) {
			showMessage(mContext.getString(resId));
		}

		public void showMessage(String msg) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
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
