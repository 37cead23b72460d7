/*
 * Wraps a `DataChannel` for a live stream and binds the given `GlnkLiveDataSource` to it through a
 * `JNIDataAdapter`, so channel events reach that source's callbacks. Callers pass connection
 * details with `setMetaData`, then call `startChannelVideo`. Talk, audio and custom packets are
 * sent over the same channel. `stop` ends the connection, and `release` frees both the channel and
 * the adapter.
 */
package glnk.ants;

import glnk.client.DataChannel;
import glnk.client.GlnkClient;
import glnk.client.JNIDataAdapter;

public final class GlnkLiveChannel {
	private DataChannel mChannel = null;
	private JNIDataAdapter dataAdapter;
	public GlnkLiveChannel(GlnkLiveDataSource source) {
		// The channel has to exist before the adapter is built, because the adapter takes it as an
		// argument.
		mChannel = new DataChannel(GlnkClient.getInstance(), 0x949CA);
		dataAdapter = new JNIDataAdapter(source, mChannel);
	}

	public int setMetaData(String gid, String uname, String passwd, int channelNO, int streamType, int dataType){
		return mChannel.setMetaData(gid, uname, passwd, channelNO, streamType, dataType);
	}
	public void setReconnectable(boolean reconn) {
		mChannel.setReconnectable(reconn);
	}
	public void setModeChangeable(boolean chg){
		mChannel.setModeChangeable(chg);
	}
	public int startChannelVideo() {
		return mChannel.start();
	}

	public int sendIOCtrlByManu(int type, byte[] data){
		// The packet is framed by `Utils.packetManuData` as a 4-byte little-endian type followed
		// by the data. `GlnkLiveDataSource.onIOCtrlByManu` splits that same layout on receipt.
		return mChannel.sendManuData(Utils.packetManuData(type, data));
	}
	
	// 1: start talking
	public int startTalking(){
		return mChannel.sendTalkCmd(1);
	}
	
	// 2: stop talking
	public void stopTalking(){
		mChannel.sendTalkCmd(2);
	}
	
	public int sendAudioDataByManu(byte[] frameInfo, byte[] data){
		return mChannel.sendAudioDataByManu(frameInfo, data);
	}
	
	public void stop() {
		mChannel.stop();
	}

	public void release() {
		// Both objects built in the constructor are released here, the channel first and then the
		// adapter.
		mChannel.release();
		dataAdapter.release();
	}
}
