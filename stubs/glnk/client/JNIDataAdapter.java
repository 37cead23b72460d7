package glnk.client;

/**
 * Stand-in for the P2P SDK's JNI adapter: it links a data source to its channel and offers the
 * device's side, so that data coming in reaches the source's callbacks until it is released.
 */
public class JNIDataAdapter {
	private IDataSourceForJava mSource;
	private final DataChannel mChannel;

	public JNIDataAdapter(IDataSourceForJava source, DataChannel channel) {
		mSource = source;
		mChannel = channel;
	}

	/** A TLV command from the device; dropped unless the channel is started and not released. */
	public void onIOCtrl(int type, byte[] data) {
		if (mSource != null && mChannel.isStarted())
			mSource.onIOCtrl(type, data);
	}

	/** A packet framed by the app's own protocol, from the device. */
	public void onIOCtrlByManu(byte[] data) {
		if (mSource != null && mChannel.isStarted())
			mSource.onIOCtrlByManu(data);
	}

	public void release() {
		mSource = null;
	}
}
