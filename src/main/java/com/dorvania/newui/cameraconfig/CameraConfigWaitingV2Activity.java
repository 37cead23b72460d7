/*
 * Final step of the Wi-Fi flow: polls getNewDevice for the chosen SSID and the current BSSID
 * inside the base class's 3 s, 60 s window. The first device found is bound with its token,
 * renamed when a name was given and announced in a toast, and then the screen closes. A failed
 * search or bind, an empty list when the window ends, or no signed-in client opens
 * CameraConfigErrorAcitivity with the Wi-Fi name, password and a message.
 */
package com.dorvania.newui.cameraconfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvania.base.BaseTitleBarCameraConfigActivity;
import com.dorvania.http.v2.HttpClientApi;
import com.dorvania.http.v2.HttpClientCallback;
import com.dorvania.http.v2.HttpClientFactory;
import com.dorvania.yicamera.R;
import com.xiaomi.mihome.sdk.api.model.Device;
import com.xiaomi.mihome.sdk.internal.WifiUtil;

import java.util.List;

/**
 * Waits for the new camera: asks the cloud for it on the chosen Wi-Fi. Found: binds it to the
 * user, gives it the chosen name, says so and closes; otherwise the error screen opens with the
 * Wi-Fi name, password and a message.
 */
public class CameraConfigWaitingV2Activity extends BaseTitleBarCameraConfigActivity {
    /**
     * Read once in onCreate; a null or empty mName means the device keeps its own name.
     */
    private String mName;
    private String mWifiName;
    private String mWifiPwd;
    private HttpClientApi mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_config_waiting);
        setTitle(R.string.title_camera_config);
        setUpRightXButton();
        mName = getIntent().getStringExtra("name");
        mWifiName = getIntent().getStringExtra("wifi_name");
        mWifiPwd = getIntent().getStringExtra("wifi_pwd");
        mApi = HttpClientFactory.getHttpClientApi();
        if (mApi == null) {
            showError(getString(R.string.camera_not_found));
            return;
        }
        startAsking(mAsk);
    }

    /**
     * Kept in a field so askAgainLater can repost this same Runnable.
     */
    private final Runnable mAsk = new Runnable() {
        @Override
        public void run() {
            // The BSSID is read again on each ask, from whatever Wi-Fi the phone is on at that
            // moment.
            mApi.getNewDevice(mWifiName, WifiUtil.getBSSID(CameraConfigWaitingV2Activity.this), new Callback<List<Device>>() {
                @Override
                public void onSuccess(int successCode, List<Device> devices) {
                    if (isFinishing())
                        return;
                    // When several devices answer, only the first is taken.
                    if (!devices.isEmpty())
                        bind(devices.get(0));
                    else if (!askAgainLater(mAsk))
                        showError(getString(R.string.camera_not_found));
                }
            });
        }
    };

    private void bind(final Device device) {
        String token = device.mToken;
        // A "token" in the device's extra JSON replaces mToken.
        if (device.mExtra != null && device.mExtra.has("token"))
            token = device.mExtra.optString("token");
        // A failed bind goes through Callback.onFailure to the error screen. The rename after it
        // uses a plain HttpClientCallback, so a failed rename still ends in added.
        mApi.bindDevice(device.mDid, token, new Callback<String>() {
            @Override
            public void onSuccess(int successCode, String result) {
                if (isFinishing())
                    return;
                if (TextUtils.isEmpty(mName)) {
                    added(device.mName);
                    return;
                }
                mApi.modifyDeviceName(device, mName, new HttpClientCallback<String>() {
                    @Override
                    public void onSuccess(int successCode, String result) {
                        added(mName);
                    }

                    @Override
                    public void onFailure(int errorCode, Bundle errorInfo) {
                        // A failed rename reports the device's own name rather than the chosen
                        // one.
                        added(device.mName);
                    }
                });
            }
        });
    }

    /**
     * Every successful path ends here, and the check drops replies that arrive after the screen
     * closed.
     */
    private void added(String name) {
        if (isFinishing())
            return;
        getHelper().showMessage(getString(R.string.camera_found, name));
        finish();
    }

    /** A failure reply opens the error screen with its code. */
    private abstract class Callback<T> implements HttpClientCallback<T> {
        @Override
        public void onFailure(int errorCode, Bundle errorInfo) {
            if (!isFinishing())
                showError(getString(R.string.camera_search_failed, errorCode));
        }
    }

    /**
     * Finishes after starting the error screen, so Back does not return to this wait.
     */
    private void showError(String msg) {
        Intent intent = new Intent(this, CameraConfigErrorAcitivity.class);
        intent.putExtra("wifi_name", mWifiName);
        intent.putExtra("wifi_pwd", mWifiPwd);
        intent.putExtra("msg", msg);
        startActivity(intent);
        finish();
    }
}
