/*
 * Asynchronous cloud calls used to add a camera: get or check a bind key, find a new device on a
 * Wi-Fi, bind it, and rename it. Each call reports through an HttpClientCallback.
 */
package com.dorvania.http.v2;

import com.xiaomi.mihome.sdk.api.model.Device;

import java.util.List;

import org.json.JSONObject;

/**
 * The app's cloud client.
 */
public interface HttpClientApi {
	void getBindKey(HttpClientCallback<String> callback);

	void checkBindKey(String bindkey, HttpClientCallback<JSONObject> callback);

	void getNewDevice(String ssid, String bssid, HttpClientCallback<List<Device>> callback);

	void bindDevice(String did, String token, HttpClientCallback<String> callback);

	void modifyDeviceName(Device device, String name, HttpClientCallback<String> callback);
}
