/*
 * Reads Wi-Fi state: whether it is connected, through ConnectivityManager, and the current SSID,
 * through WifiManager.
 */
package com.dorvania.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiAdmin {
	private final WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		// Using the application context for the system service avoids holding on to an activity.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** 1 when the phone is connected to a Wi-Fi, else 0. */
	public int isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo can return null on a device without Wi-Fi, and that counts as not
		// connected.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected() ? 1 : 0;
	}

	/** The SSID as the system gives it, in quotes when it is text. */
	public String getSSID() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		return info == null ? null : info.getSSID();
	}
}
