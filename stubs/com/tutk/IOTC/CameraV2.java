package com.tutk.IOTC;

/**
 * Stand-in for the IOTC SDK's camera (a native P2P library that cannot be had here): it keeps the
 * session and channel state behind the calls CameraManager makes; no device is reached.
 */
public class CameraV2 {
	public static final int DEFAULT_SID = -1;
	private static int sNextSid = 0;

	private final String mUID;
	int mSID = DEFAULT_SID;
	boolean mConnectAlive;
	boolean mInConnecting;
	boolean mChannelConnected;

	public CameraV2(String uid, String acc, String pwd, boolean isEncrypted) {
		// The account, password and encryption would go to the device at connect; none is reached here.
		mUID = uid;
	}

	public String getUID() {
		return mUID;
	}

	public int getSID() {
		return mSID;
	}

	public boolean isConnectAlive() {
		return mConnectAlive;
	}

	public boolean isInConnecting() {
		return mInConnecting;
	}

	public boolean isChannelConnected() {
		return mChannelConnected;
	}

	public boolean isCameraOpen() {
		return mConnectAlive && mChannelConnected;
	}

	/** Opens a session; refused while an earlier session id is still held. */
	public void connect(String uid) {
		if (mSID != DEFAULT_SID)
			throw new IllegalStateException("session " + mSID + " still held");
		synchronized (CameraV2.class) {
			mSID = sNextSid++;
		}
		mConnectAlive = true;
	}

	/** Starts the AV channel over the open session. */
	public void start() {
		if (mConnectAlive)
			mChannelConnected = true;
	}

	public void disconnect() {
		mSID = DEFAULT_SID;
		mConnectAlive = false;
		mInConnecting = false;
		mChannelConnected = false;
	}
}
