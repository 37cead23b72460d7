/*
 * Adapts each HttpClientApi call onto the matching MiHomeRemoteApi call with the same arguments,
 * turning the library's MiHomeCallback into an HttpClientCallback through wrap. HttpClientFactory
 * compares mAccessToken to decide whether a cached instance still fits the current user.
 */
package com.dorvania.http.v2;

import android.os.Bundle;

import com.xiaomi.mihome.sdk.api.MiHomeCallback;
import com.xiaomi.mihome.sdk.api.model.Device;
import com.xiaomi.mihome.sdk.internal.MiHomeRemoteApi;

import java.util.List;

import org.json.JSONObject;

/**
 * The cloud client for a home-cloud user, over MiHomeRemoteApi with the user's access token.
 */
public class MiHttpClientApiImpl implements HttpClientApi {
	private final MiHomeRemoteApi mRemoteApi;
	/**
	 * Package-visible so HttpClientFactory can compare it with the current user's token.
	 */
	final String mAccessToken;

	public MiHttpClientApiImpl(long clientId, String accessToken) {
		// No context: requests are not grouped for cancelling.
		mRemoteApi = new MiHomeRemoteApi(null, clientId, accessToken);
		mAccessToken = accessToken;
	}

	@Override
	public void getBindKey(HttpClientCallback<String> callback) {
		mRemoteApi.getBindKey(wrap(callback));
	}

	@Override
	public void checkBindKey(String bindkey, HttpClientCallback<JSONObject> callback) {
		mRemoteApi.checkBindKey(bindkey, wrap(callback));
	}

	@Override
	public void getNewDevice(String ssid, String bssid, HttpClientCallback<List<Device>> callback) {
		mRemoteApi.getNewDevice(ssid, bssid, wrap(callback));
	}

	@Override
	public void bindDevice(String did, String token, HttpClientCallback<String> callback) {
		// No verify code is passed, only the device token.
		mRemoteApi.bindDevice(did, null, token, wrap(callback));
	}

	@Override
	public void modifyDeviceName(Device device, String name, HttpClientCallback<String> callback) {
		mRemoteApi.modifyDeviceName(device, name, wrap(callback));
	}

	/**
	 * Success always reports code 0. Failure passes the library's code both as the argument and
	 * inside the Bundle under "errorCode", with the message under "errorInfo".
	 */
	private static <T> MiHomeCallback<T> wrap(final HttpClientCallback<T> callback) {
		return new MiHomeCallback<T>() {
			@Override
			public void onSuccess(T result) {
				callback.onSuccess(0, result);
			}

			@Override
			public void onFailure(int errorCode, String errorInfo) {
				Bundle info = new Bundle();
				info.putInt("errorCode", errorCode);
				info.putString("errorInfo", errorInfo);
				callback.onFailure(errorCode, info);
			}
		};
	}
}
