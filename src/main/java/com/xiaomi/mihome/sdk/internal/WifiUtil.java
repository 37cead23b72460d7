/*
 * Static helpers that read the current connection's SSID and BSSID through the application
 * context's WifiManager. Each returns null when the service or its connection info is missing.
 */
package com.xiaomi.mihome.sdk.internal;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {
	private static WifiInfo getInfo(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi == null ? null : wifi.getConnectionInfo();
	}

	/** The SSID of the Wi-Fi in use, without quotes; null when there is none. */
	public static String getSSID(Context context) {
		WifiInfo info = getInfo(context);
		String ssid = info == null ? null : info.getSSID();
		// Strips one pair of surrounding quotes, so "\"home\"" becomes "home"; an unquoted SSID
		// passes through unchanged. The length check stops a lone quote, which both starts and
		// ends with a quote, from reaching substring(1, 0), which would throw.
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
			ssid = ssid.substring(1, ssid.length() - 1);
		return ssid;
	}

	public static String getBSSID(Context context) {
		WifiInfo info = getInfo(context);
		return info == null ? null : info.getBSSID();
	}
}
