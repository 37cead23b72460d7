/*
 * Front for device calls. The remote methods forward unchanged to MiHomeRemoteApi. The local ones
 * run a UDP hello on a new thread and hand the outcome to the main thread through deliver. hello
 * sends one 32-byte packet to port 54321, then collects replies for up to one second and parses
 * each into a LocalDevice with its did, sender IP and hex token.
 */
package com.xiaomi.mihome.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.mihome.sdk.api.model.Device;
import com.xiaomi.mihome.sdk.api.model.LocalDevice;
import com.xiaomi.mihome.sdk.api.model.LocalTokenInfo;
import com.xiaomi.mihome.sdk.internal.MiHomeRemoteApi;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cloud calls go to MiHomeRemoteApi; local calls send the devices' hello over UDP on this Wi-Fi
 * (to the broadcast address, or to the host in the system property "mihome.local.host").
 */
public class MiHomeApi {
	public static final int LOCAL_PORT = 54321;
	/**
	 * Total time hello listens after sending, not a per-packet limit.
	 */
	private static final int HELLO_WAIT_MS = 1000;

	private final MiHomeRemoteApi mRemoteApi;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public MiHomeApi(MiHomeRemoteApi remoteApi) {
		mRemoteApi = remoteApi;
	}

	public void getDeviceListRemote(int[] pidList, String[] localDidList, String ssid, String bssid,
			MiHomeCallback<List<Device>> handler) {
		mRemoteApi.getDeviceList(pidList, localDidList, ssid, bssid, handler);
	}

	public void rpcDeviceRemote(String did, String method, String params, MiHomeCallback<String> handler) {
		mRemoteApi.rpcDevice(did, method, params, handler);
	}

	public void bindDevice(String did, String verifyCode, String token, MiHomeCallback<String> handler) {
		mRemoteApi.bindDevice(did, verifyCode, token, handler);
	}

	public void unbindDevice(String did, MiHomeCallback<String> handler) {
		mRemoteApi.unbindDevice(did, handler);
	}

	public void getNewDevice(String ssid, String bssid, MiHomeCallback<List<Device>> handler) {
		mRemoteApi.getNewDevice(ssid, bssid, handler);
	}

	public void modifyDeviceName(Device device, String name, MiHomeCallback<String> handler) {
		mRemoteApi.modifyDeviceName(device, name, handler);
	}

	/** The devices that answer the hello. */
	public void getDeviceListLocal(final MiHomeCallback<List<LocalDevice>> handler) {
		new Thread() {
			public void run() {
				try {
					// Local calls report code 0 on success, or -1 with the exception text.
					deliver(handler, hello(null), 0, null);
				} catch (Exception e) {
					deliver(handler, null, -1, e.toString());
				}
			}
		}.start();
	}

	/** The token of the device with that did; an empty did takes the first that answers. */
	public void fetchDeviceToken(final String did, final MiHomeCallback<LocalTokenInfo> handler) {
		new Thread() {
			public void run() {
				try {
					List<LocalDevice> found = hello(did);
					// An empty list, whether from no reply or no matching did, is reported as a
					// failure.
					if (found.isEmpty()) {
						deliver(handler, null, -1, "no device answered");
					} else {
						LocalTokenInfo info = new LocalTokenInfo();
						info.mToken = found.get(0).mToken;
						deliver(handler, info, 0, null);
					}
				} catch (Exception e) {
					deliver(handler, null, -1, e.toString());
				}
			}
		}.start();
	}

	/**
	 * Runs the callback on the main looper: code 0 calls onSuccess, and any other code calls
	 * onFailure with the info text.
	 */
	private <T> void deliver(final MiHomeCallback<T> handler, final T result, final int code, final String info) {
		mMainHandler.post(new Runnable() {
			public void run() {
				if (code == 0)
					handler.onSuccess(result);
				else
					handler.onFailure(code, info);
			}
		});
	}

	/** Sends the 32-byte hello and reads the answers (did at byte 8, token in bytes 16-31). */
	private List<LocalDevice> hello(String wantedDid) throws Exception {
		List<LocalDevice> found = new ArrayList<LocalDevice>();
		byte[] hello = new byte[32];
		Arrays.fill(hello, (byte) 0xFF);
		// Every byte starts as 0xFF. ByteBuffer then writes 0x2131 big-endian into bytes 0-1 and
		// the length 32 into bytes 2-3, so bytes 4-31 stay 0xFF.
		ByteBuffer.wrap(hello).putShort((short) 0x2131).putShort((short) 32);
		DatagramSocket socket = new DatagramSocket();
		try {
			// Broadcast must be enabled to send to the default 255.255.255.255.
			socket.setBroadcast(true);
			InetAddress host = InetAddress.getByName(System.getProperty("mihome.local.host", "255.255.255.255"));
			socket.send(new DatagramPacket(hello, hello.length, host, LOCAL_PORT));
			long end = System.currentTimeMillis() + HELLO_WAIT_MS;
			while (System.currentTimeMillis() < end) {
				// A 64-byte buffer, so a longer datagram is cut to 64 bytes.
				DatagramPacket answer = new DatagramPacket(new byte[64], 64);
				// The timeout is the time left, but at least 1 ms, because 0 would mean wait
				// forever. Example: with 400 ms left it is set to 400, and a timeout ends the
				// loop.
				socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
				try {
					socket.receive(answer);
				} catch (SocketTimeoutException e) {
					break;
				}
				ByteBuffer buf = ByteBuffer.wrap(answer.getData(), 0, answer.getLength());
				// Replies shorter than 32 bytes, or without 0x2131 in their first two bytes, are
				// skipped.
				if (answer.getLength() < 32 || buf.getShort(0) != 0x2131)
					continue;
				LocalDevice device = new LocalDevice();
				// The mask keeps the did unsigned: bytes FF FF FF FE give 4294967294, not -2.
				device.mDid = buf.getInt(8) & 0xFFFFFFFFL;
				device.mIp = answer.getAddress().getHostAddress();
				StringBuilder token = new StringBuilder();
				// Bytes 16-31 become 32 lowercase hex digits.
				for (int i = 16; i < 32; i++)
					token.append(String.format("%02x", answer.getData()[i]));
				device.mToken = token.toString();
				// A null or empty wantedDid keeps every reply; otherwise the did is compared in
				// decimal form.
				boolean wanted = wantedDid == null || wantedDid.isEmpty() || wantedDid.equals(Long.toString(device.mDid));
				if (wanted) {
					found.add(device);
					// Any non-null wantedDid stops at the first kept reply, so an empty string
					// takes only the first device while null collects all of them.
					if (wantedDid != null)
						break;
				}
			}
		} finally {
			// The socket is closed on every path, including when send or receive throws.
			socket.close();
		}
		return found;
	}
}
