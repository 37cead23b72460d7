/*
 * Shows the failure screen after a camera network setup attempt fails and sends the user on to one
 * of several next steps. onCreate reads the Wi-Fi name, the password and an optional message from
 * the launching intent, wires the buttons, and decides whether the barcode-bind option and the
 * retry button are shown. Each choice in onClick records a statistics event, sets isEventSend,
 * starts the next setup screen and finishes this one. onDestroy stops any running intranet check
 * and records a close-window event only if no choice has already recorded one.
 */
package com.dorvania.newui.cameraconfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvania.base.BaseTitleBarCameraConfigActivity;
import com.dorvania.check.CheckNetCtrl;
import com.dorvania.http.v2.HttpClientApi;
import com.dorvania.http.v2.HttpClientFactory;
import com.dorvania.http.v2.MiHttpClientApiImpl;
import com.dorvania.manager.UserManager;
import com.dorvania.newui.setting.FAQActivity;
import com.dorvania.util.DisplayUtil;
import com.dorvania.util.StatisticHelper;
import com.dorvania.yicamera.R;

import eu.inmite.android.lib.dialogs.CustomDialogCallback;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class CameraConfigErrorAcitivity extends BaseTitleBarCameraConfigActivity implements View.OnClickListener {


    private CheckNetCtrl mCheckNet = null;
    /**
     * Becomes true once a choice has recorded its event, so onDestroy records the close-window
     * event at most once and only when the user left without choosing.
     */
    private boolean isEventSend = false;
    /**
     * Taken from the launching intent and passed on unchanged when the user retries, so the next
     * screen gets the same credentials.
     */
    private String mWifiName = null;
    private String mWifiPwd = null;
    private View bindTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_config_error);
        setTitle(R.string.title_camera_config_guide);
        setUpRightXButton();

        DisplayUtil.makeStatusBarTransparent(this);

        mWifiName = getIntent().getStringExtra("wifi_name");
        mWifiPwd = getIntent().getStringExtra("wifi_pwd");


        // When the caller passes no message or an empty one, the layout's default text stays.
        String msg = getIntent().getStringExtra("msg");
        TextView tvMsg = (TextView) findViewById(R.id.tvMsg);
        if (!TextUtils.isEmpty(msg))
            tvMsg.setText(msg);

        View tvTestIntranet = findViewById(R.id.tvTestIntranet);
        tvTestIntranet.setOnClickListener(this);

        isEventSend = false;

        findViewById(R.id.btnHearWifiPasswordError).setOnClickListener(this);
        findViewById(R.id.btnHearConnectSuccess).setOnClickListener(this);

        findViewById(R.id.btnCheckError).setOnClickListener(this);

        findViewById(R.id.barcode_bind).setOnClickListener(this);
        bindTextView = findViewById(R.id.barcode_bind);
        HttpClientApi mHttpClientApi = HttpClientFactory.getHttpClientApi();
        // Barcode binding is offered only when the HTTP client is a MiHttpClientApiImpl, the
        // current user's type is "1", and the intent does not already set isBarcode. Otherwise the
        // view keeps its layout visibility.
        if (mHttpClientApi instanceof MiHttpClientApiImpl && UserManager.getInstance().getUser().getUserType().equals("1")&&!getIntent().getBooleanExtra("isBarcode",false)) {
            bindTextView.setVisibility(View.VISIBLE);
        }

        // needRetry defaults to true, so the retry button is hidden only when the caller
        // explicitly passes false.
        if (!getIntent().getBooleanExtra("needRetry",true)){
            findViewById(R.id.btnHearConnectSuccess).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mCheckNet stays null unless the user tapped the intranet test.
        if (mCheckNet != null)
            mCheckNet.TerminateCheck();

        // Reached after back, the close button or a system destroy with no choice made, so the
        // close-window event is recorded here.
        if (!isEventSend)
        {
            StatisticHelper.onQuickConnectErrorEvent(this, "button_4closewindow");
            isEventSend = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHearWifiPasswordError: {
                StatisticHelper.onQuickConnectErrorEvent(this, "button_1wrongwifipassword");
                isEventSend = true;
                Intent intent = new Intent(this, CameraConfigWifiActivity.class);
                // Forwards the barcode flag so the Wi-Fi entry screen continues in barcode mode.
                if (getIntent().getBooleanExtra("isBarcode", false)) {
                    intent.putExtra("isBarcode", true);
                }
                startActivity(intent);
                finish();
            }
            break;
            case R.id.btnHearConnectSuccess: {
                StatisticHelper.onQuickConnectErrorEvent(this, "button_2research");
                isEventSend = true;
                // The default retry target is the waiting screen. In barcode mode it is replaced
                // by the barcode connecting screen, which also gets the research flag and the
                // incoming bind key.
                Intent intent = new Intent(this, CameraConfigWaitingV2Activity.class);
                if (getIntent().getBooleanExtra("isBarcode", false)) {
                    intent = new Intent(this, CameraBarcodeConnectingActivity.class);
                    intent.putExtra("isBarcode", true);
                    intent.putExtra("isResearch", true);
                    intent.putExtra("bindkey", getIntent().getStringExtra("bindkey"));
                }
                // The credentials are added after the target is chosen, so either target receives
                // them.
                intent.putExtra("wifi_name", mWifiName);
                intent.putExtra("wifi_pwd", mWifiPwd);
                startActivity(intent);
                finish();
            }
            break;
            case R.id.btnCheckError:
                StatisticHelper.onQuickConnectErrorEvent(this, "button_3faq");
                isEventSend = true;
                // Opens the FAQ page with an empty title, then closes this screen.
                FAQActivity.launch(this, "", "http://203.0.113.10:8686/");
                finish();
                break;
            case R.id.barcode_bind:
                showBarcodeDialog();
                break;
            case R.id.tvTestIntranet:
                testIntranet();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the user to confirm switching to barcode setup. Only the positive button leaves this
     * screen.
     */
    private void showBarcodeDialog(){
        SimpleDialogFragment.createBuilder(getApplicationContext(), getSupportFragmentManager()).
                setMessage(R.string.use_barcode_dialog_msg).
                setPositiveButtonText(getString(R.string.use_barcode_continue)).
                setNegativeButtonText(R.string.button_back).
                setCustomDialogListener(new CustomDialogCallback() {
                    @Override
                    public void onPositiveButtonClicked(int requestCode) {
                        StatisticHelper.onQuickConnectErrorEvent(CameraConfigErrorAcitivity.this, "button_5barcode_go");
                        isEventSend = true;
                        // Barcode setup restarts from the state-incorrect screen with the barcode
                        // flag set.
                        Intent intent = new Intent(CameraConfigErrorAcitivity.this, CameraConfigStateIncorretActivity.class);
                        intent.putExtra("isBarcode", true);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClicked(int requestCode) {
                        // Going back records an event but leaves isEventSend false, so closing the
                        // screen later still records the close-window event.
                        super.onNegativeButtonClicked(requestCode);
                        StatisticHelper.onQuickConnectErrorEvent(CameraConfigErrorAcitivity.this, "button_5barcode_back");
                    }
                }).show();
    }

    /**
     * Each tap replaces mCheckNet with a new check. onDestroy terminates only the check held at
     * that time.
     */
    private void testIntranet() {
        mCheckNet = CheckNetCtrl.checkIntranet(this);
    }
}
