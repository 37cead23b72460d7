package glnk.ants;

import glnk.client.IDataSourceForJava;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * 用户可继承该类,实现数据推送、断开或者连接等连接状态改变的回调处理
 *
 */
public abstract class GlnkVodDataSource extends IDataSourceForJava {

	private static final int TLV_T_PLAY_RECORD_RSP = 0x151;

	/**
	 * 连接成功后的回调, 异步函数
	 * 
	 * @param mode 连接的类型,0为tcp,1为udp
	 * @param ip 连接的ip地址
	 * @param port 连接的端口
	 * 
	 */
	@Override
	public void onConnected(int mode, String ip, int port) {
	}

	/**
	 * 登录认证成功的回调．异步函数
	 * 
	 * @param result 登录结果
	 * 
	 */
	@Override
	public void onAuthorized(int result) {
	}

	/**
	 * 断开连接成功的回调、可用于重连等操作
	 * 
	 * @param errcode 错误码
	 * 
	 */
	@Override
	public void onDisconnected(int errcode) {
		
	}

	/**
	 * 获取该通道设备音视频流的格式
	 * @param data 格式信息
	 */
	@Override
	public void onAVStreamFormat(byte[] data){
		
	}

	/**
	 * 触发视频更新操作
	 * @param data 视频
	 * @param frameInfo 帧信息
	 */
	@Override
	public void onVideoDataByManu(byte[] data, byte[] frameInfo){
		
	}

	/**
	 * 触发音频更新操作
	 * @param data 音频
	 * @param frameInfo 帧信息
	 */
	@Override
	public void onAudioDataByManu(byte[] data, byte[] frameInfo){
		
	}
	
	/**
	 * 自己封装的IOCtrl协议回调
	 * 
	 * @param type 自己封装协议的类型
	 * @param data 包的内容
	 * 
	 */
	public void onIOCtrlByManu(int type, byte[] data){
		
	}
	
	/**
	 * 自己封装协议,其前面的4byte为该包的type，之后是包的内容data
	 * 
	 * @param data 
	 * 
	 */
	@Override
	protected final void onIOCtrlByManu(byte[] data) {
		// Packets too short to hold the type are dropped without a callback.
		if (data == null || data.length < 4)
			return;
		ByteBuffer buff = ByteBuffer.wrap(data);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		int t = buff.getInt();
		byte[] v = new byte[data.length - 4];
		buff.get(v);
		// A 4-byte packet reaches the callback with an empty payload.
		onIOCtrlByManu(t, v);
	}
	
	/**
	 * 内部数据的封装使用的是TLV协议，该函数对连接的命令回调的解析(暂时只能解析xxx_RSP命令)，该函数作为一个异步函数；
	 */
	@Override
	protected final void onIOCtrl(int type, byte[] data) {
		switch (type) {
		// Only this response is parsed; other types are ignored.
		case TLV_T_PLAY_RECORD_RSP:
			parseRecordRsp(data);
			break;

		default:
			break;
		}
	}
	
	private void parseRecordRsp(byte[] data){
		// Empty or null data is dropped without calling onVodResponse.
		if (data == null || data.length < 1)
			return;
		ByteBuffer buf= ByteBuffer.wrap(data);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		// The byte is signed, so 0xFF is reported as -1; later bytes are ignored.
		int rs = buf.get();
		onVodResponse(rs);
	}
	
	/**
	 * 回放请求的响应结果
	 * @param result
	 */
	public void onVodResponse(int result){
	
	}

}
