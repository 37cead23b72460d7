package glnk.ants;

import glnk.client.IDataSourceForJava;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * 用户可继承该类,实现数据推送、断开或者连接等连接状态改变的回调处理
 *
 */
public abstract class GlnkSettingDataSource extends IDataSourceForJava {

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
		// The type is read little-endian, so bytes 02 00 00 00 give 2.
		int t = buff.getInt();
		// A 4-byte packet yields an empty payload.
		byte[] v = new byte[data.length - 4];
		buff.get(v);
		onIOCtrlByManu(t, v);
	}
}
