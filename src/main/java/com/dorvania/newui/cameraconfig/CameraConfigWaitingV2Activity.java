package com.dorvania.newui.cameraconfig;

import android.content.Intent;
import android.os.Bundle;

import com.dorvania.base.BaseTitleBarCameraConfigActivity;
import com.dorvania.http.v2.HttpClientApi;
import com.dorvania.http.v2.HttpClientCallback;
import com.dorvania.http.v2.HttpClientFactory;
import com.dorvania.yicamera.R;
import com.xiaomi.mihome.sdk.api.model.Device;
import com.xiaomi.mihome.sdk.internal.WifiUtil;

import java.util.List;

/**
 * Waits for the new camera: asks the cloud for it on the chosen Wi-Fi. Found: says so and
 * closes; otherwise the error screen opens with the Wi-Fi name, password and a message.
 */
public class CameraConfigWaitingV2Activity extends BaseTitleBarCameraConfigActivity {
	private String mWifiName;
	private String mWifiPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_config_waiting);
		setTitle(R.string.title_camera_config);
		setUpRightXButton();
		final String name = getIntent().getStringExtra("name");
		mWifiName = getIntent().getStringExtra("wifi_name");
		mWifiPwd = getIntent().getStringExtra("wifi_pwd");
		HttpClientApi api = HttpClientFactory.getHttpClientApi();
		if (api == null) {
			showError(getString(R.string.camera_not_found));
			return;
		}
		api.getNewDevice(mWifiName, WifiUtil.getBSSID(this), new HttpClientCallback<List<Device>>() {
			@Override
			public void onSuccess(int successCode, List<Device> devices) {
				if (devices.isEmpty()) {
					showError(getString(R.string.camera_not_found));
				} else {
					getHelper().showMessage(getString(R.string.camera_found, name));
					finish();
				}
			}

			@Override
			public void onFailure(int errorCode, Bundle errorInfo) {
				showError(getString(R.string.camera_search_failed, errorCode));
			}
		});
	}

	private void showError(String msg) {
		Intent intent = new Intent(this, CameraConfigErrorAcitivity.class);
		intent.putExtra("wifi_name", mWifiName);
		intent.putExtra("wifi_pwd", mWifiPwd);
		intent.putExtra("msg", msg);
		startActivity(intent);
		finish();
	}
}
