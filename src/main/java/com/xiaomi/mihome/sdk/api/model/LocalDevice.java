/*
 * Mutable holder of a local device's numeric did, IP and token.
 */
package com.xiaomi.mihome.sdk.api.model;

/**
 * A device that answered the hello on this Wi-Fi.
 */
public class LocalDevice {
	public long mDid;
	public String mIp;
	public String mToken;
}
