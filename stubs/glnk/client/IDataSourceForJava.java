package glnk.client;

/**
 * Stand-in for the P2P SDK's data source: the callbacks that the device's side reaches through a
 * JNIDataAdapter. Every callback does nothing unless a subclass overrides it.
 */
public abstract class IDataSourceForJava {
	public void onConnected(int mode, String ip, int port) {
	}

	public void onAuthorized(int result) {
	}

	public void onDisconnected(int errcode) {
	}

	public void onDataRate(int bytesPersecond) {
	}

	public void onReConnecting() {
	}

	public void onModeChanged(int mode, String ip, int port) {
	}

	public void onAVStreamFormat(byte[] data) {
	}

	public void onVideoDataByManu(byte[] data, byte[] frameInfo) {
	}

	public void onAudioDataByManu(byte[] data, byte[] frameInfo) {
	}

	protected void onVideoData(byte[] data, int frameIndex, int timestamp, boolean iFrame) {
	}

	protected void onAudioData(byte[] data, int timestamp) {
	}

	protected void onIOCtrl(int type, byte[] data) {
	}

	protected void onIOCtrlByManu(byte[] data) {
	}
}
