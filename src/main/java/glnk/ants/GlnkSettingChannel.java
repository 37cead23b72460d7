package glnk.ants;

import glnk.client.DataChannel;
import glnk.client.GlnkClient;
import glnk.client.JNIDataAdapter;

/**
 * 该类为底层通信通道类，在该类中进行底层通道的操作。<br>
 * 注意，不要在主线程中（UI线程）操作
 * 
 */
public class GlnkSettingChannel {

	private DataChannel mChannel = null;
	private JNIDataAdapter dataAdapter;
	
	/**
	 * 构造函数
	 * 
	 * @param source 为回调函数的数据源
	 */
	public GlnkSettingChannel(GlnkSettingDataSource source) {
		// Each instance gets its own DataChannel and adapter linking the source to it.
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
		// streamType is fixed at 3 and dataType at 0; callers cannot choose them.
		return mChannel.setMetaData(gid, uname, passwd, channelNO, 3, 0);
	}

	/**
	 * 用于发起连接请求<br>
	 * 
	 * @return 返回连接结果，0为成功，负数为失败。
	 */
	public int startChannelSetting() {
		return mChannel.start();
	}

	/**
	 * 异步终止连接，该函数将发起客户端主动断开连接。<br>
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
	
	/**
	 * The payload is sent as a 4-byte little-endian type followed by data.
	 */
	public int sendIOCtrlByManu(int type, byte[] data){
		return mChannel.sendManuData(Utils.packetManuData(type, data));
	}
}
