/*
 * Asks the user a yes/no setup question and keeps the "no" button disabled during a fixed
 * countdown. onCreate wires both buttons, starts a fade animation on the camera image and begins
 * the countdown. It then blocks setup with a dialog that cannot be dismissed when the phone is off
 * Wi-Fi or its SSID fails the helper's check. The countdown is a Runnable that reposts itself on
 * the shared Handler each second until it reaches zero, and onDestroy clears that Handler's queue.
 * "Yes" leads to the Wi-Fi entry screen and "no" to the state-incorrect screen, and each forwards
 * the barcode flag.
 */
package com.dorvania.newui.cameraconfig;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvania.base.BaseTitleBarCameraConfigActivity;
import com.dorvania.util.DisplayUtil;
import com.dorvania.yicamera.R;

import eu.inmite.android.lib.dialogs.CustomDialogCallback;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class CameraConfigGuideActivity extends BaseTitleBarCameraConfigActivity implements View.OnClickListener {
    private ImageView ivGuideCamera;
    private Handler handler = new Handler();
    /**
     * Seconds left before the no button is enabled. It is reset to COUNT_DOWN each time the
     * countdown starts.
     */
    private int countDown = COUNT_DOWN;
    private final static int COUNT_DOWN = 15;
    private Button btnGuideYes;
    private Button btnGuideNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_config_guide);
        setTitle(R.string.title_camera_config_guide);
        setUpRightXButton();
        ivGuideCamera = (ImageView) findViewById(R.id.ivGuideCamera);
        btnGuideYes = (Button) findViewById(R.id.btnGuideYes);
        btnGuideNo = (Button) findViewById(R.id.btnGuideNo);

        btnGuideYes.setOnClickListener(this);
        btnGuideNo.setOnClickListener(this);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        ivGuideCamera.startAnimation(animation);

        DisplayUtil.makeStatusBarTransparent(this);
        btnGuideNoCountDown();

        // The Wi-Fi connection is checked first, so a phone that is off Wi-Fi gets message 1 even
        // if the SSID check would also fail.
        if (!getHelper().isWifiNetwork()) {
            showCantConfigDialog(1);
        } else if (!getHelper().isWifiSSIDValid()) {
            showCantConfigDialog(2);
        }
    }

    /**
     * type 2 selects the wrong-SSID message, and any other value shows the connect-to-Wi-Fi
     * message. The dialog closes only through its OK button, which also finishes this screen.
     */
    private void showCantConfigDialog(int type) {
        int msg = R.string.connect_to_wifi_msg;
        if (type == 2) {
            msg = R.string.wrong_wifi_ssid_msg;
        }
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(null).setMessage(msg)
                .setPositiveButtonText(getString(R.string.ok)).setCancelableOnTouchOutside(false).setCancelable(false).setCustomDialogListener(new CustomDialogCallback() {
            @Override
            public void onPositiveButtonClicked(int requestCode) {
                finish();
            }
        }).show();
    }

    private void btnGuideNoCountDown() {
        btnGuideNo.setEnabled(false);
        btnGuideNo.setTextColor(Color.GRAY);
        countDown = COUNT_DOWN;
        // The first run happens at once and each later run is posted 1000 ms after the one before.
        // With COUNT_DOWN at 15, the label shows 15s down to 1s and the sixteenth run, about 15
        // seconds in, enables the button.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (countDown == 0) {
                    btnGuideNo.setEnabled(true);
                    // At zero, restores the enabled styling and the plain label in place of the
                    // gray countdown text.
                    btnGuideNo.setTextColor(getResources().getColor(R.drawable.btn_text_color));
                    btnGuideNo.setText(R.string.button_voice_no);
                    btnGuideNo.setBackgroundResource(R.drawable.all_btn_drawable);
                } else {
                    btnGuideNo.setText(getResources().getString(R.string.button_voice_no) + "(" + countDown + "s)");
                    countDown--;
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, which would otherwise keep posting itself.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.btnGuideYes:
            intent = new Intent(this, CameraConfigWifiActivity.class);
            if (getIntent().getBooleanExtra("isBarcode", false)) {
                intent.putExtra("isBarcode", true);
            }
            startActivity(intent);
            this.finish();
            break;
        case R.id.btnGuideNo:
            intent = new Intent(this, CameraConfigStateIncorretActivity.class);
            if (getIntent().getBooleanExtra("isBarcode", false)) {
                intent.putExtra("isBarcode", true);

            }
            startActivity(intent);
            this.finish();
            break;
        default:
            break;
        }
    }

}
