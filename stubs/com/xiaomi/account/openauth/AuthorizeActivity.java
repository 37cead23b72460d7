package com.xiaomi.account.openauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the account service's sign-in screen (a sign-in service, not rebuilt): it signs in
 * at once, answering success with a fresh access token and the extras that a sign-in carries.
 */
public class AuthorizeActivity extends Activity {
	public static final int RESULT_SUCCESS = Activity.RESULT_OK;
	public static final int RESULT_FAIL = Activity.RESULT_FIRST_USER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("access_token", UUID.randomUUID().toString());
		data.putExtra("expires_in", "3600");
		data.putExtra("scope", getIntent().getStringExtra("extra_scope"));
		data.putExtra("state", "");
		data.putExtra("token_type", "mac");
		data.putExtra("mac_key", UUID.randomUUID().toString());
		data.putExtra("mac_algorithm", "HmacSha1");
		setResult(RESULT_SUCCESS, data);
		finish();
	}
}
