/*
 * Builds a new MiHomeApi backed by a new MiHomeRemoteApi on every call. Only the context, client
 * id and access token are passed into it.
 */
package com.xiaomi.mihome.sdk.api;

import android.content.Context;

import com.xiaomi.mihome.sdk.internal.MiHomeRemoteApi;

public class MiHomeManager {
	/** The API for the user that the access token signs in; the mac and refresh values are kept by the caller. */
	public static MiHomeApi initialize(Context context, long clientId, String accessToken, String macKey,
			String macAlgorithm, String expiresIn, String scope, String refreshToken) {
		return new MiHomeApi(new MiHomeRemoteApi(context, clientId, accessToken));
	}
}
