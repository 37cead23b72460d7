/*
 * Base class for live-stream callbacks. Connection, rate and frame hooks default to doing nothing.
 * `onVideoData` and `onAudioData` are final and empty, so subclasses get frames only through the
 * `ByManu` callbacks. The two raw entry points decode bytes into typed calls. `onIOCtrl` sends the
 * talk response to `parseTalkRsp`, and `onIOCtrlByManu` splits off a 4-byte type prefix. When
 * decoding fails, the exception is printed and swallowed, so the typed callback is simply not
 * called.
 */
package glnk.ants;

import glnk.client.IDataSourceForJava;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * 用户可继承该类,实现数据推送、断开或者连接等连接状态改变的回调处理
 *
 */
public abstract class GlnkLiveDataSource extends IDataSourceForJava {
	
	/**
	 * The TLV type `onIOCtrl` recognises as a talk response.
	 */
	private static final int TLV_T_TALK_RSP = 0x14C;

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
	 * 数据流量统计
	 * 
	 * @param bytesPersecond
	 */
	@Override
	public void onDataRate(int bytesPersecond) {
		
	}

	@Override
	public void onReConnecting() {
		
	}

	@Override
	public void onModeChanged(int mode, String ip, int port) {
		
	}

	/**
	 * 数据内容的封装使用的是TLV协议，该函数实现数据接收模块的回调，该函数作为一个异步函数；
	 * 视频数据：  data为视频数据，frameIndex为帧序列，timestamp为时间戳
	 */
	@Override
	protected final void onVideoData(byte[] data, int frameIndex, int timestamp, boolean iFrame) {
		
	}

	@Override
	protected final void onAudioData(byte[] data, int timestamp) {
		
	}

	/**
	 * 触发视频更新操作
	 * @param jpg 视频
	 * @param frameInfo json格式信息：
	 * {"ts":326685215,"index":30,"frameRate":15,"type":"IPC720720P25.iFrame","width":1280,"flags":0,"height":720,"resv":0,"format":2}
	 */
	@Override
	public void onVideoDataByManu(byte[] jpg, byte[] frameInfo){
		
	}
	
	/**
	 * 触发音频更新操作
	 * @param pcm 音频
	 * @param frameInfo json格式信息：
	 * {"type":"PCM8K16B1Chn.audio","timestamp":2573029,"encode":128,"size":320,"index":1,"flags":0}
	 */
	@Override
	public void onAudioDataByManu(byte[] pcm, byte[] frameInfo){
		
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
	 * 内部数据的封装使用的是TLV协议，该函数对连接的命令回调的解析(暂时只能解析xxx_RSP命令)，该函数作为一个异步函数；
	 */
	@Override
	protected final void onIOCtrl(int type, byte[] data) {
		// Only the talk response is decoded; any other type is dropped without a callback.
		switch (type) {
			case TLV_T_TALK_RSP:
				parseTalkRsp(data);
				break;
			default:
				break;
		}
	}
	
	private void parseTalkRsp(byte[] data){
		try{
			ByteBuffer buf= ByteBuffer.wrap(data);
			buf.order(ByteOrder.LITTLE_ENDIAN);
			// The result is a signed little-endian short, so bytes FF FF give -1, not 65535.
			int rs = buf.getShort();
			// The payload needs at least 2 + 20 = 22 bytes. A shorter one makes `get` throw
			// `BufferUnderflowException`, which is caught below, so `onTalkResponse` is skipped.
			byte[] format = new byte[20];
			buf.get(format);
			onTalkResponse(rs, format);
		} catch (Exception e){
			// A null payload fails at `wrap` and lands here too; the printed line is then empty.
			e.printStackTrace();
			System.out.println(data == null ? "" : ("parseTalkRsp: " + data.length));
		}
	}
	
	public void onTalkResponse(int result, byte[] format){
		
	}
	
	/**
	 * 自己封装协议,其前面的4byte为该包的type，之后是包的内容data
	 * 
	 * @param data 
	 * 
	 */
	@Override
	protected final void onIOCtrlByManu(byte[] data) {
		// Example: bytes 02 00 00 00 09 08 give type 2 and data {09, 08}. Input shorter than 4
		// bytes, or null, throws and is caught, so no callback runs.
		try {
			ByteBuffer buff = ByteBuffer.wrap(data);
			buff.order(ByteOrder.LITTLE_ENDIAN);
			int t = buff.getInt();
			byte[] v = new byte[data.length - 4];
			buff.get(v);
			onIOCtrlByManu(t, v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
