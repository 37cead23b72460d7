/*
 * Mutable record of one cloud device as DeviceUtil.parseFromJSON fills it. mModel starts empty
 * rather than null.
 */
package com.xiaomi.mihome.sdk.api.model;

import org.json.JSONObject;

public class Device {
	public String mDid;
	public String mToken;
	public String mLocalIp;
	public String mName;
	public String mModel = "";
	public String mProductId;
	public boolean mIsBinded;
	public boolean mIsShared;
	public boolean mIsOnline;
	public JSONObject mExtra;
}
