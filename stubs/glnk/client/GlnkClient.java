package glnk.client;

/**
 * Stand-in for the P2P SDK's client (a native library that cannot be had here): the one shared
 * instance that every DataChannel is bound to.
 */
public class GlnkClient {
	private static GlnkClient sInstance;

	public static synchronized GlnkClient getInstance() {
		if (sInstance == null)
			sInstance = new GlnkClient();
		return sInstance;
	}
}
