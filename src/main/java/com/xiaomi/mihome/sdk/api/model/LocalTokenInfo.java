/*
 * Mutable holder for one token string, with no checks or logic.
 */
package com.xiaomi.mihome.sdk.api.model;

public class LocalTokenInfo {
	public String mToken;
}
