package com.dorvania.newui.cameraconfig;

import android.content.Intent;
import android.os.Bundle;

import com.dorvania.base.BaseTitleBarCameraConfigActivity;
import com.dorvania.http.v2.HttpClientApi;
import com.dorvania.http.v2.HttpClientCallback;
import com.dorvania.http.v2.HttpClientFactory;
import com.dorvania.yicamera.R;

import org.json.JSONObject;

/**
 * Asks the cloud whether a camera has bound with the bind key of the QR code. Bound: says so and
 * closes; otherwise the error screen opens, still in the barcode flow.
 */
public class CameraBarcodeConnectingActivity extends BaseTitleBarCameraConfigActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_config_waiting);
		setTitle(R.string.title_camera_config);
		setUpRightXButton();
		HttpClientApi api = HttpClientFactory.getHttpClientApi();
		if (api == null) {
			showError(getString(R.string.use_barcode_bindkey_error));
			return;
		}
		api.checkBindKey(getIntent().getStringExtra("bindkey"), new HttpClientCallback<JSONObject>() {
			@Override
			public void onSuccess(int successCode, JSONObject result) {
				if (result.optBoolean("isbind")) {
					getHelper().showMessage(R.string.barcode_bound);
					finish();
				} else {
					showError(getString(R.string.barcode_not_bound));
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
		intent.putExtra("isBarcode", getIntent().getBooleanExtra("isBarcode", false));
		intent.putExtra("bindkey", getIntent().getStringExtra("bindkey"));
		intent.putExtra("wifi_name", getIntent().getStringExtra("wifi_name"));
		intent.putExtra("wifi_pwd", getIntent().getStringExtra("wifi_pwd"));
		intent.putExtra("msg", msg);
		startActivity(intent);
		finish();
	}
}
