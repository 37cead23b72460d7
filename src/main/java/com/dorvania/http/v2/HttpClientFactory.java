/*
 * Caches one MiHttpClientApiImpl and rebuilds it whenever the signed-in user's token differs from
 * the cached one. With no token it returns null, so every caller must check for null.
 */
package com.dorvania.http.v2;

import android.text.TextUtils;

import com.dorvania.bean.User;
import com.dorvania.manager.UserManager;

/**
 * The app's one cloud client, for the signed-in user; null before sign-in.
 */
public class HttpClientFactory {
	private static final long CLIENT_ID = 0L;
	private static MiHttpClientApiImpl sClient;

	public static synchronized HttpClientApi getHttpClientApi() {
		User user = UserManager.getInstance().getUser();
		if (TextUtils.isEmpty(user.getAccessToken()))
			return null;
		if (sClient == null || !sClient.mAccessToken.equals(user.getAccessToken()))
			sClient = new MiHttpClientApiImpl(CLIENT_ID, user.getAccessToken());
		return sClient;
	}
}
