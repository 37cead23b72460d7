/*
 * Static helpers that turn one cloud JSON object into a Device, and read a device's access-point
 * marker and id from a scan result's SSID.
 */
package com.xiaomi.mihome.sdk.internal.util;

import android.net.wifi.ScanResult;

import com.xiaomi.mihome.sdk.api.model.Device;

import org.json.JSONObject;

public class DeviceUtil {
	/** A device's own access point: "_miap" in its SSID for uap mode, "_miio" for normal mode. */
	public enum AP_TYPE {
		AP_MIAP, AP_MIIO, AP_OTHER
	}

	/**
	 * Both markers are five characters long, which lets getDeviceUid skip MIAP.length() characters
	 * whichever marker it found.
	 */
	private static final String MIAP = "_miap";
	private static final String MIIO = "_miio";

	/** Null when the object has no did. */
	public static Device parseFromJSON(JSONObject obj) {
		// optString gives an empty string for a missing key, so an object without did yields null.
		// Other missing strings become empty and missing booleans become false.
		String did = obj.optString("did");
		if (did.isEmpty())
			return null;
		Device device = new Device();
		device.mDid = did;
		device.mToken = obj.optString("token");
		device.mLocalIp = obj.optString("localip");
		device.mName = obj.optString("name");
		device.mModel = obj.optString("model");
		device.mProductId = obj.optString("pid");
		device.mIsBinded = obj.optBoolean("bind");
		device.mIsShared = obj.optBoolean("shared");
		device.mIsOnline = obj.optBoolean("online");
		// optJSONObject gives null when extra is missing or is not an object.
		device.mExtra = obj.optJSONObject("extra");
		return device;
	}

	public static AP_TYPE isMiioAP(ScanResult result) {
		String ssid = result.SSID == null ? "" : result.SSID;
		// MIAP is tested first, so an SSID that holds both markers counts as AP_MIAP. A null SSID
		// is treated as empty and gives AP_OTHER.
		if (ssid.contains(MIAP))
			return AP_TYPE.AP_MIAP;
		if (ssid.contains(MIIO))
			return AP_TYPE.AP_MIIO;
		return AP_TYPE.AP_OTHER;
	}

	/** The id that follows the AP marker, e.g. "A1B2" of "chuangmi-camera_miapA1B2". */
	public static String getDeviceUid(ScanResult result) {
		String ssid = result.SSID == null ? "" : result.SSID;
		// Math.max picks the later marker when both appear, and it is -1 only when neither
		// appears; in that case the whole SSID is returned. In the example, the marker starts at
		// 15, so the id starts at 20.
		int at = Math.max(ssid.indexOf(MIAP), ssid.indexOf(MIIO));
		return at < 0 ? ssid : ssid.substring(at + MIAP.length());
	}
}
