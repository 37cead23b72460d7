package com.xiaomi.mihome.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the devices on the phone's Wi-Fi: a UDP responder on 127.0.0.1, port 54321, that
 * answers each 32-byte hello with one 32-byte packet per device it keeps (did at byte 8, the
 * 16-byte token in bytes 16-31). {@link #start()} points "mihome.local.host" at it.
 */
public class LocalDevicesStandIn implements Runnable {
	public static final int PORT = 54321;
	private static LocalDevicesStandIn sInstance;

	/** did to the token as 32 hex digits. */
	public final Map<Long, String> devices = new ConcurrentHashMap<Long, String>();
	public final AtomicInteger hellos = new AtomicInteger();
	private final DatagramSocket mSocket;

	private LocalDevicesStandIn() throws IOException {
		mSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
	}

	public static synchronized LocalDevicesStandIn start() throws IOException {
		if (sInstance == null) {
			sInstance = new LocalDevicesStandIn();
			Thread thread = new Thread(sInstance, "local-devices");
			thread.setDaemon(true);
			thread.start();
		}
		System.setProperty("mihome.local.host", "127.0.0.1");
		return sInstance;
	}

	@Override
	public void run() {
		byte[] in = new byte[64];
		while (true) {
			DatagramPacket hello = new DatagramPacket(in, in.length);
			try {
				mSocket.receive(hello);
				if (hello.getLength() != 32 || ByteBuffer.wrap(in).getShort() != 0x2131)
					continue;
				hellos.incrementAndGet();
				for (Map.Entry<Long, String> device : devices.entrySet()) {
					ByteBuffer out = ByteBuffer.allocate(32).putShort((short) 0x2131).putShort((short) 32);
					out.putInt(0).putInt((int) (long) device.getKey()).putInt((int) (System.currentTimeMillis() / 1000));
					for (int i = 0; i < 32; i += 2)
						out.put((byte) Integer.parseInt(device.getValue().substring(i, i + 2), 16));
					mSocket.send(new DatagramPacket(out.array(), 32, hello.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}
}
