/*
 * Shows the device id from the chosen access point and the phone's current SSID. Next or Retry
 * then asks the signed-in MiHomeApi for new devices on this Wi-Fi. Both buttons share one
 * listener, so every try runs searchNewDevice from the start. That method disables Next, hides
 * Retry and shows a status before asking the cloud. Any failure, an empty answer or the lack of a
 * signed-in API sets the failed text and shows Retry again.
 */
package com.xiaomi.mihome.sdk.connect;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.mihome.sdk.R;
import com.xiaomi.mihome.sdk.api.MiHomeCallback;
import com.xiaomi.mihome.sdk.api.model.Device;
import com.xiaomi.mihome.sdk.internal.WifiUtil;
import com.xiaomi.mihome.sdk.internal.util.DeviceUtil;
import com.xiaomi.mihome.sdk.sample.MyApplication;

import java.util.List;

/**
 * Connects a device to the phone's Wi-Fi: Next asks the cloud for the new device on this Wi-Fi
 * and shows it, or the failure with a retry.
 */
public class DeviceConnectionNormal extends Activity {
	private TextView mResult;
	private View mNext;
	private View mRetry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_connection);
		// The extra is optional. Without it, the subtitle keeps its layout text instead of the
		// device id.
		ScanResult scanResult = getIntent().getParcelableExtra("scanResult");
		if (scanResult != null) {
			((TextView) findViewById(R.id.kuailian_common_main_sub_title))
					.setText(getString(R.string.common_device_name) + DeviceUtil.getDeviceUid(scanResult));
		}
		((TextView) findViewById(R.id.wifi_name)).setText(WifiUtil.getSSID(this));
		mResult = (TextView) findViewById(R.id.finish_title);
		mNext = findViewById(R.id.next_btn);
		mRetry = findViewById(R.id.retry_btn);
		// One listener serves Next and Retry, so a retry reruns the whole search and resets the
		// buttons and status first.
		View.OnClickListener search = new View.OnClickListener() {
			public void onClick(View v) {
				searchNewDevice();
			}
		};
		mNext.setOnClickListener(search);
		mRetry.setOnClickListener(search);
	}

	private void searchNewDevice() {
		// Next is never enabled again in this class. After the first try only Retry leads on, and
		// it stays hidden until a failure.
		mNext.setEnabled(false);
		mRetry.setVisibility(View.GONE);
		mResult.setText(R.string.kuailian_connectting_cloud);
		if (MyApplication.getMiHomeApi() == null) {
			// No one is signed in, so there is no cloud to ask.
			mResult.setText(R.string.kuailian_failed);
			mRetry.setVisibility(View.VISIBLE);
			return;
		}
		// SSID and BSSID come from WifiUtil and are null when the phone has no Wi-Fi connection
		// info.
		MyApplication.getMiHomeApi().getNewDevice(WifiUtil.getSSID(this), WifiUtil.getBSSID(this),
				new MiHomeCallback<List<Device>>() {
					public void onSuccess(List<Device> devices) {
						// An empty list goes through onFailure(0, null), so "nothing found" and a
						// cloud error show the same failed text and Retry.
						if (devices.isEmpty()) {
							onFailure(0, null);
						} else {
							// When several devices come back, only the first one's name is shown.
							mResult.setText(getString(R.string.kuailian_success) + " " + devices.get(0).mName);
						}
					}

					public void onFailure(int errorCode, String errorInfo) {
						mResult.setText(R.string.kuailian_failed);
						mRetry.setVisibility(View.VISIBLE);
					}
				});
	}
}
