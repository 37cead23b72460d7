package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the account service's sign-in SDK (a sign-in service, not rebuilt): it opens
 * AuthorizeActivity, which answers with a fresh access token.
 */
public class XiaomiOAuthorize {
	public interface OnOAuthInterface {
		void onGetAccessTokenDirectly(Bundle bundle);
	}

	public static void startGetAccessToken(Activity activity, long clientId, String redirectUri, Bundle options,
			int requestCode) {
		Intent intent = new Intent(activity, AuthorizeActivity.class);
		intent.putExtras(options);
		intent.putExtra("client_id", clientId);
		intent.putExtra("redirect_uri", redirectUri);
		activity.startActivityForResult(intent, requestCode);
	}
}
