/*
 * Encodes the Wi-Fi name, password and bind key from the intent as a JSON object, renders it as a
 * 400 by 400 QR bitmap with ZXing and shows it. Next passes the same extras plus isBarcode=true to
 * CameraBarcodeConnectingActivity and finishes this screen.
 */
package com.dorvania.newui.cameraconfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvania.base.BaseTitleBarCameraConfigActivity;
import com.dorvania.yicamera.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a QR code of the Wi-Fi name, password and bind key for the camera to read; Next goes on
 * to the connecting screen.
 */
public class CameraBarcodeGenActivity extends BaseTitleBarCameraConfigActivity {
    private static final int QR_SIZE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_barcode_gen);
        setTitle(R.string.title_camera_config);
        setUpRightXButton();
        final String name = getIntent().getStringExtra("name");
        final String bindkey = getIntent().getStringExtra("bindkey");
        final String wifiName = getIntent().getStringExtra("wifi_name");
        final String wifiPwd = getIntent().getStringExtra("wifi_pwd");
        try {
            // JSONObject.put removes the key when the value is null, so a missing extra just
            // leaves that key out.
            String content = new JSONObject().put("ssid", wifiName).put("pwd", wifiPwd).put("bindkey", bindkey)
                    .toString();
            // The character-set hint makes ZXing encode the text as UTF-8, so non-ASCII Wi-Fi
            // names and passwords keep their bytes.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            // Row-major fill: pixel (x, y) sits at y*400+x, so (3, 2) lands at index 803; set
            // modules become black.
            for (int y = 0; y < QR_SIZE; y++)
                for (int x = 0; x < QR_SIZE; x++)
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            Bitmap qr = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
            ((ImageView) findViewById(R.id.ivBarcode)).setImageBitmap(qr);
        } catch (JSONException | WriterException e) {
            // On failure no code is shown, but Next is still wired below.
            getHelper().showMessage(R.string.use_barcode_bindkey_error);
        }
        // The extras were captured as finals at creation, so Next sends what this screen received
        // even if encoding failed.
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraBarcodeGenActivity.this, CameraBarcodeConnectingActivity.class);
                intent.putExtra("isBarcode", true);
                intent.putExtra("bindkey", bindkey);
                intent.putExtra("name", name);
                intent.putExtra("wifi_name", wifiName);
                intent.putExtra("wifi_pwd", wifiPwd);
                startActivity(intent);
                finish();
            }
        });
    }
}
