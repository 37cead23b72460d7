/*
 * Runs as a started service that asks WifiManager for a scan on each start command. When the
 * system reports scan results, it keeps only the access points whose SSID DeviceUtil marks as
 * _miap or _miio. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * exists exactly as long as the service. Registration happens before any scan is requested, and
 * mWifiManager is set before the first broadcast can arrive.
 */
package com.xiaomi.mihome.sdk.connect;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.xiaomi.mihome.sdk.internal.util.DeviceUtil;

import java.util.ArrayList;

/**
 * Scans for Wi-Fi and broadcasts the access points of devices waiting to be connected as
 * "wifi_scan_result_broadcast", with the list under "wifi_scan_result".
 */
public class WifiScanService extends Service {
	private WifiManager mWifiManager;
	/**
	 * Reads the results from mWifiManager rather than from the intent, and keeps every result that
	 * is not AP_OTHER.
	 */
	private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ArrayList<ScanResult> devices = new ArrayList<ScanResult>();
			for (ScanResult result : mWifiManager.getScanResults()) {
				if (DeviceUtil.isMiioAP(result) != DeviceUtil.AP_TYPE.AP_OTHER)
					devices.add(result);
			}
			// No broadcast goes out when nothing matches, so listeners never receive an empty
			// list.
			if (!devices.isEmpty()) {
				Intent found = new Intent("wifi_scan_result_broadcast");
				found.putParcelableArrayListExtra("wifi_scan_result", devices);
				sendBroadcast(found);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Registered before onStartCommand's first startScan, so the results of that first scan
		// are caught.
		registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command asks for one scan, and its results arrive through mScanReceiver.
		mWifiManager.startScan();
		// START_STICKY lets the system recreate the service after it is killed. onStartCommand may
		// then get a null intent, which this method does not read.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mScanReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; the service is only started.
		return null;
	}
}
