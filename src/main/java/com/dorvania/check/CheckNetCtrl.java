/*
 * Starts a one-off thread that pings the DHCP gateway of the current Wi-Fi with a 3 s timeout. It
 * then posts a long toast with the result to the main thread. The returned object only carries a
 * flag: calling TerminateCheck before the post runs suppresses the toast.
 */
package com.dorvania.check;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorvania.yicamera.R;

import java.net.InetAddress;

/**
 * Checks in the background that the phone reaches its Wi-Fi gateway, and shows the outcome.
 */
public class CheckNetCtrl {
	private static final int TIMEOUT_MS = 3000;
	private volatile boolean mTerminated;

	public static CheckNetCtrl checkIntranet(Context context) {
		// The application context outlives the caller, so the toast can still be shown after the
		// calling screen is gone.
		final Context app = context.getApplicationContext();
		final CheckNetCtrl check = new CheckNetCtrl();
		final int gateway = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway;
		new Thread("intranet-check") {
			public void run() {
				boolean reached = false;
				try {
					// The gateway int holds the address's bytes lowest first.
					byte[] ip = { (byte) gateway, (byte) (gateway >> 8), (byte) (gateway >> 16), (byte) (gateway >> 24) };
					// A zero gateway means there is no DHCP lease and counts as not reached, and
					// any exception also leaves false. Example: 0x0101A8C0 gives the bytes C0 A8
					// 01 01, which is 192.168.1.1.
					reached = gateway != 0 && InetAddress.getByAddress(ip).isReachable(TIMEOUT_MS);
				} catch (Exception e) {
				}
				final int msg = reached ? R.string.intranet_ok : R.string.intranet_fail;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (!check.mTerminated)
							Toast.makeText(app, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		}.start();
		return check;
	}

	/** Stops the check: nothing is shown after. */
	public void TerminateCheck() {
		mTerminated = true;
	}
}
