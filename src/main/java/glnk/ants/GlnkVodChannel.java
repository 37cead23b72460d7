/*
 * Opens a channel for playing back a recorded file, with stream type 2 and data type 0 fixed in
 * `setMetaData`. The order of calls is `setMetaData`, then `connect`, then `startChannelVod`.
 * `startChannelVod` packs a 296-byte little-endian request and sends it under a TLV type. Replies
 * come back through `GlnkVodDataSource`, whose `onVodResponse` reports the result.
 */
package glnk.ants;

import glnk.client.DataChannel;
import glnk.client.GlnkClient;
import glnk.client.JNIDataAdapter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 该类为底层通信通道类，在该类中进行底层通道的操作。<br>
 * 注意，不要在主线程中（UI线程）操作
 *
 */
public class GlnkVodChannel {

	private static final int TLV_T_PLAY_RECORD_REQ = 0x150;
	private DataChannel mChannel = null;
	private JNIDataAdapter dataAdapter;
	
	/**
	 * 构造函数
	 * 
	 * @param source 为回调函数的数据源
	 */
	public GlnkVodChannel(GlnkVodDataSource source) {
		mChannel = new DataChannel(GlnkClient.getInstance(), 0x949CA);
		dataAdapter = new JNIDataAdapter(source, mChannel);
	}

	/**
	 * 向底层通道传递基本的连接所需信息<br>
	 * 
	 * @param gid 用户所绑定的设备gid
	 * @param uname 用户名
	 * @param passwd 密码
	 * @param channelNO 播放的通道
	 * @return 错误码，0为成功；负数为失败。
	 */
	public int setMetaData(String gid, String uname, String passwd, int channelNO){
		return mChannel.setMetaData(gid, uname, passwd, channelNO, 2, 0);
	}

	/**
	 * 用于发起视频连接请求<br>
	 * 
	 * @return 返回连接结果，0为成功，负数为失败。
	 */
	public int connect() {
		return mChannel.start();
	}

	public int startChannelVod(int deviceId, String fileName, int channel){
		// Layout: 4 bytes device id, 260 bytes file name, 28 zero bytes and 4 single bytes, which
		// is 296 in total.
		ByteBuffer buf= ByteBuffer.allocate(296);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(deviceId);
		// file name field is 260 bytes, zero padded
		byte[] file = fileName.getBytes();
		// Example: a 10-byte name is followed by one zero terminator and 249 zero bytes, filling
		// 260. A name of 260 bytes or more is cut to 260 bytes with no terminator. `getBytes` uses
		// the platform default charset.
		if (file.length >= 260)
			buf.put(file, 0, 260);
		else{
			buf.put(file);
			buf.put((byte) 0);
			buf.put(new byte[259 - file.length]);
		}
		buf.put(new byte[28]);
		// Only the low 8 bits of `channel` are kept.
		buf.put((byte)channel);
		buf.put((byte)1);
		buf.put((byte)1);
		buf.put((byte)0x00);
		
		// Returns whatever `sendData` reports; nothing here waits for the device's reply.
		return mChannel.sendData(TLV_T_PLAY_RECORD_REQ, buf.array());
	}

	/**
	 * 异步终止视频连接，该函数将发起客户端主动断开连接。<br>
	 */
	public void stop() {
		mChannel.stop();
	}

	/**
	 * 通道资源释放函数<br>
	 */
	public void release() {
		mChannel.release();
		dataAdapter.release();
	}
}
