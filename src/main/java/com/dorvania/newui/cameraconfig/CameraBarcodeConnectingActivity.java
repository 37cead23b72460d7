/*
 * Final step of the QR flow: polls checkBindKey with the "bindkey" extra inside the base class's 3
 * s, 60 s window. A bound reply renames the device if a name was chosen, shows a toast and
 * finishes. An unbound reply keeps polling until the window ends; then, or on any failure or a
 * missing client, CameraConfigErrorAcitivity opens with the barcode extras and a message.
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

import org.json.JSONObject;

/**
 * Asks the cloud whether a camera has bound with the bind key of the QR code. Bound: gives it the
 * chosen name, says so and closes; otherwise the error screen opens, still in the barcode flow.
 */
public class CameraBarcodeConnectingActivity extends BaseTitleBarCameraConfigActivity {
    private HttpClientApi mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_config_waiting);
        setTitle(R.string.title_camera_config);
        setUpRightXButton();
        mApi = HttpClientFactory.getHttpClientApi();
        // A null client means no signed-in token, so polling never starts.
        if (mApi == null) {
            showError(getString(R.string.use_barcode_bindkey_error));
            return;
        }
        startAsking(mAsk);
    }

    /**
     * Kept as a field so the same Runnable can be handed to askAgainLater for reposting.
     */
    private final Runnable mAsk = new Runnable() {
        @Override
        public void run() {
            mApi.checkBindKey(getIntent().getStringExtra("bindkey"), new HttpClientCallback<JSONObject>() {
                @Override
                public void onSuccess(int successCode, JSONObject result) {
                    // Replies can arrive after the X has closed the screen; they are then dropped.
                    if (isFinishing())
                        return;
                    // A missing "isbind" counts as false, and the did is taken from the same
                    // reply.
                    if (result.optBoolean("isbind"))
                        bound(result.optString("did"));
                    else if (!askAgainLater(mAsk))
                        showError(getString(R.string.barcode_not_bound));
                }

                @Override
                public void onFailure(int errorCode, Bundle errorInfo) {
                    if (!isFinishing())
                        showError(getString(R.string.camera_search_failed, errorCode));
                }
            });
        }
    };

    /**
     * The outcome of the rename does not matter: success and failure both end in added, because
     * the bind has already happened.
     */
    private void bound(String did) {
        String name = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(name)) {
            added();
            return;
        }
        // Only mDid is filled in on this Device.
        Device device = new Device();
        device.mDid = did;
        mApi.modifyDeviceName(device, name, new HttpClientCallback<String>() {
            @Override
            public void onSuccess(int successCode, String result) {
                added();
            }

            @Override
            public void onFailure(int errorCode, Bundle errorInfo) {
                added();
            }
        });
    }

    /**
     * Drops the toast if the screen was closed while the rename was in flight.
     */
    private void added() {
        if (isFinishing())
            return;
        getHelper().showMessage(R.string.barcode_bound);
        finish();
    }

    /**
     * Copies the isBarcode, bindkey and Wi-Fi extras along with msg, then finishes so this screen
     * leaves the back stack.
     */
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
