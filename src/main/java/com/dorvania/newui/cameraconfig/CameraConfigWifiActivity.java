/*
 * Collects the Wi-Fi name, the password and a camera nickname for setup and passes them to the
 * next step. onCreate fills in the Wi-Fi name from the connected network, restores any password
 * saved for it, and blocks setup with a dialog when the phone is off Wi-Fi or its SSID fails the
 * helper's check. The next button validates the input and adds the network to the preference
 * history. It then stores or clears the password according to the save toggle. After that it
 * either starts the waiting screen directly or, in barcode mode, first fetches a bind key and
 * opens the barcode screen.
 */
package com.dorvania.newui.cameraconfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.base.BaseTitleBarCameraConfigActivity;
import com.dorvania.http.v2.HttpClientApi;
import com.dorvania.http.v2.HttpClientCallback;
import com.dorvania.http.v2.HttpClientFactory;
import com.dorvania.http.v2.MiHttpClientApiImpl;
import com.dorvania.util.DisplayUtil;
import com.dorvania.util.PreferenceUtil;
import com.dorvania.util.StatisticHelper;
import com.dorvania.util.WifiAdmin;
import com.dorvania.widget.MyProgressBar;
import com.dorvania.yicamera.R;
import com.log.AntsLog;

import eu.inmite.android.lib.dialogs.CustomDialogCallback;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraConfigWifiActivity extends BaseTitleBarCameraConfigActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public static final int ACTIVITY_RESULT = 100;
    private InputMethodManager imm;
    private EditText edtWifiPassword;
    private TextView tvWifiName;
    private EditText edtNickName;
    private CheckBox cbPasswordEye;
    private TextView tvSavePassword;
    private View btnNext;
    private ImageView ivWifiDrop;
    private LinearLayout edtWifiWrap;
    /**
     * The Wi-Fi name history is stored as one preference string joined with this separator, such
     * as "home,office".
     */
    private static final String WIFI_HISTORY_NAME_LIST_SEPARATOR = ",";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.activity_camera_config_wifi);
        setTitle(R.string.title_camera_config);
        setUpRightXButton();

        DisplayUtil.makeStatusBarTransparent(this);

        tvWifiName = (TextView) findViewById(R.id.edtWifiName);
        edtWifiPassword = (EditText) findViewById(R.id.edtWifiPassword);
        edtNickName = (EditText) findViewById(R.id.edtNickName);
        cbPasswordEye = (CheckBox) findViewById(R.id.cbPasswordEye);
        cbPasswordEye.setOnCheckedChangeListener(this);
        tvSavePassword = (TextView) findViewById(R.id.tvSavePassword);
        tvSavePassword.setOnClickListener(this);
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        edtWifiWrap = (LinearLayout) findViewById(R.id.edtWifiWrap);
        edtWifiWrap.setOnClickListener(this);
        // Falls back to the default nickname when the caller passes no device name or an empty
        // one.
        String deviceName = getIntent().getStringExtra("deviceName");
        if (!TextUtils.isEmpty(deviceName))
            edtNickName.setText(deviceName);
        else
            edtNickName.setText(getString(R.string.my_camera));
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Places the cursor after the prefilled nickname.
        edtNickName.setSelection(edtNickName.getText().length());

        // The name is null when Wi-Fi is not connected, which leaves both the name and password
        // fields unfilled.
        String curWifiName = getCurrentWifiName();
        if(null != curWifiName){
            tvWifiName.setText(curWifiName);
            getSavedPassword(curWifiName);
        }

        if (!getHelper().isWifiNetwork()) {
            showCantConfigDialog(1);
        } else if (!getHelper().isWifiSSIDValid()) {
            showCantConfigDialog(2);
        }
    }

    /**
     * Reads the value stored under "WIFI_NAME_PWD_" plus the SSID. A missing or empty value clears
     * the field and deselects the save toggle; any other value fills the field and selects the
     * toggle.
     */
    private void getSavedPassword(String strUserSelectedWifiSsid){

        String strSavedPwd = PreferenceUtil.getInstance().getString("WIFI_NAME_PWD_" + strUserSelectedWifiSsid);
        if(null != strSavedPwd && !strSavedPwd.isEmpty()) {
            edtWifiPassword.setText(strSavedPwd);
            tvSavePassword.setSelected(true);
        } else {
            edtWifiPassword.setText("");
            tvSavePassword.setSelected(false);
        }
    }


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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnNext:
            doSaveDevice();
            break;
        case R.id.tvSavePassword:
            doClickSavePasswordBtn();
            break;
        default:
            break;
        }
    }
    
    /**
     * The save choice is kept as the TextView's selected state, which saveWifiNameAndPassword
     * reads back.
     */
    private void doClickSavePasswordBtn() {
        tvSavePassword.setSelected(!tvSavePassword.isSelected());
    }

    private void doSaveDevice() {
        final String name = edtNickName.getText().toString();
        final String pwd = edtWifiPassword.getText().toString();
        final String wifiName = tvWifiName.getText().toString();
        // The checks run in order: empty Wi-Fi name, empty password, then non-ASCII password. The
        // first failure shows a message and stops. The nickname is not checked and may be empty.
        if (wifiName.length() == 0) {
            getHelper().showMessage(R.string.tips_wifi_name);
        } else if (pwd.length() == 0) {
            getHelper().showMessage(R.string.tips_wifi_password);
        } else {
            // Matches only text made entirely of characters 0 to 127, so "abc123" passes and a
            // password containing "é" is rejected.
            Pattern p = Pattern.compile("^[\\x00-\\x7F]+$");
            Matcher m = p.matcher(pwd);

            if (pwd.length() > 0 && !m.matches()) {
                getHelper().showMessage(R.string.tips_wifi_password_incorrect);
                return;
            }

            // Runs before the barcode branch, so the history and password are stored even if the
            // bind-key request later fails.
            saveWifiNameAndPassword(wifiName, pwd);

            imm.hideSoftInputFromWindow(edtNickName.getWindowToken(), 0);
            // Created up front but used only in the non-barcode branch.
            Intent wifiIntent = new Intent(this, CameraConfigWaitingV2Activity.class);

            if (getIntent().getBooleanExtra("isBarcode", false)) {
                getBindKey(name, wifiName, pwd);
            } else {
                wifiIntent.putExtra("name", name);
                wifiIntent.putExtra("wifi_name", wifiName);
                wifiIntent.putExtra("wifi_pwd", pwd);
                startActivity(wifiIntent);
                finish();
            }
        }
    }

    /**
     * Returns null when the factory's client is not a MiHttpClientApiImpl, and getBindKey treats
     * that as a failure.
     */
    private MiHttpClientApiImpl getApi() {
        HttpClientApi mHttpClientApi = HttpClientFactory.getHttpClientApi();
        if (mHttpClientApi instanceof MiHttpClientApiImpl) {
            return (MiHttpClientApiImpl) mHttpClientApi;
        }
        return null;
    }

    /**
     * Shows a progress bar while requesting a bind key. A non-null key opens the barcode
     * generation screen with the key, nickname and credentials and finishes this screen. A null
     * key, a failed request or an unavailable client all show the same error. Only the last two
     * record FAIL_GET_BINDKEY.
     */
    private void getBindKey(final String name, final String wifiName, final String pwd) {
        final MyProgressBar mBar = new MyProgressBar(this);
        MiHttpClientApiImpl mApi = getApi();
        if (mApi != null) {
            mBar.show();
            mApi.getBindKey(new HttpClientCallback<String>() {
                @Override
                public void onSuccess(int successCode, String result) {
                    AntsLog.d("CameraConfigWifiActivity", "~" + result);
                    String bindKey = result;
                    // Dismissed before branching, so the progress bar closes in both outcomes.
                    mBar.dismiss();
                    if (bindKey != null) {
                        Intent wifiIntent = new Intent(CameraConfigWifiActivity.this, CameraBarcodeGenActivity.class);
                        wifiIntent.putExtra("bindkey", bindKey);
                        wifiIntent.putExtra("name", name);
                        wifiIntent.putExtra("wifi_name", wifiName);
                        wifiIntent.putExtra("wifi_pwd", pwd);
                        startActivity(wifiIntent);
                        finish();
                    } else {
                        getHelper().showMessage(getResources().getString(R.string.use_barcode_bindkey_error));
                    }

                }

                @Override
                public void onFailure(int errorCode, Bundle errorInfo) {
                    mBar.dismiss();
                    getHelper().showMessage(getResources().getString(R.string.use_barcode_bindkey_error));
                    StatisticHelper.barcodeBindStats(CameraConfigWifiActivity.this, StatisticHelper.BarcodeBindEvent.FAIL_GET_BINDKEY);
                }
            });
        } else {
            getHelper().showMessage(getResources().getString(R.string.use_barcode_bindkey_error));
            StatisticHelper.barcodeBindStats(this, StatisticHelper.BarcodeBindEvent.FAIL_GET_BINDKEY);
        }

    }

    /**
     * Returns null unless isWifiConnected reports 1; otherwise returns the SSID with one pair of
     * surrounding quotes removed.
     */
    private String getCurrentWifiName(){
        WifiAdmin wifiAdmin = new WifiAdmin(CameraConfigWifiActivity.this);
        String ssid = null;

        if (1 == wifiAdmin.isWifiConnected(CameraConfigWifiActivity.this)) {
            ssid = wifiAdmin.getSSID();

            // Only the leading quote is tested before both ends are cut. For example, "\"Home\""
            // (6 chars) becomes "Home", while the 2-character "\"\"" is left as it is.
            if (ssid != null && ssid.startsWith("\"") && ssid.length() > 2) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        }

        return ssid;
    }

    /**
     * The name check is exact and case-sensitive. For example, stored "home,office" and the new
     * name "cafe" give "home,office,cafe". The name "home" finds a match, so the list is not
     * rewritten.
     */
    private void saveWifiNameAndPassword(String wifiName, String pwd) {

        String strHistoryList = PreferenceUtil.getInstance().getString("WIFI_NAME_HISTORY_LIST");

        boolean isNeedSaveName = true;
        if(null != strHistoryList && !strHistoryList.isEmpty()) {
            String[] aNameHistory = strHistoryList.split(WIFI_HISTORY_NAME_LIST_SEPARATOR);
            for(String strName : aNameHistory) {
                if(strName.compareTo(wifiName) == 0) {
                    isNeedSaveName = false;
                    break;
                }
            }
            // The separator is only persisted together with a new name.
            strHistoryList += WIFI_HISTORY_NAME_LIST_SEPARATOR;
        } else {
            strHistoryList = "";
        }

        if(isNeedSaveName) {
            strHistoryList += wifiName;
            PreferenceUtil.getInstance().putString("WIFI_NAME_HISTORY_LIST", strHistoryList);
        }

        // An empty string is what getSavedPassword treats as no saved password.
        PreferenceUtil.getInstance().putString("WIFI_NAME_PWD_" + wifiName,
                (tvSavePassword.isSelected()) ? pwd : ""); // 必须写，特别是不保存密码的时候，没写就没删除，会把上一次保存的密码带过来

    }

    /**
     * Switches the password field between visible and masked input and swaps the eye icon, then
     * puts the cursor at the end of the text.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            edtWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            cbPasswordEye.setButtonDrawable(R.drawable.look_2);
        } else {
            edtWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            cbPasswordEye.setButtonDrawable(R.drawable.look_1);
        }
        edtWifiPassword.setSelection(edtWifiPassword.getText().toString().length());
    }
}
