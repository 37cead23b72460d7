/*
 * Decodes recording-search replies into typed callbacks. `onIOCtrl` routes the count reply to
 * `parseSearchCount` and each file record to `parseSearchFile`. Payloads shorter than each
 * parser's minimum (2 bytes and 332 bytes) are dropped without a callback. The file parser
 * rebuilds the start and end times from little-endian int fields into `Date` objects.
 */
package glnk.ants;

import glnk.client.IDataSourceForJava;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 用户可继承该类,实现数据推送、断开或者连接等连接状态改变的回调处理
 *
 */
public abstract class GlnkVodSearchDataSource extends IDataSourceForJava {

	/**
	 * The TLV type of one file record; `onIOCtrl` sends it to `parseSearchFile`.
	 */
	private static final int TLV_T_FILE_INFO = 0x14F;
	/**
	 * The TLV type of the count reply; `onIOCtrl` sends it to `parseSearchCount`.
	 */
	private static final int TLV_T_SEARCH_FILE_RSP = 0x14E;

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
	 * 内部数据的封装使用的是TLV协议，该函数对连接的命令回调的解析(暂时只能解析xxx_RSP命令)，该函数作为一个异步函数；
	 */
	@Override
	protected final void onIOCtrl(int type, byte[] data) {
		// Only these two types are decoded; all others are ignored.
		switch (type) {
		case TLV_T_SEARCH_FILE_RSP:
			parseSearchCount(data);
			break;
		case TLV_T_FILE_INFO:
			parseSearchFile(data);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Example: bytes FF C8 give a result of -1 and a count of 200. Any bytes after the second are
	 * ignored.
	 */
	public void parseSearchCount(byte[] data){
		if (data == null || data.length < 2)
			return;
		ByteBuffer buf= ByteBuffer.wrap(data);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		// The result byte is signed; the count is unsigned, 0 to 255.
		int rs = buf.get();
		int count = buf.get() & 0xFF;
		onSearchCount(rs, count);
	}
	
	/**
	 * 
	 * @param result   搜索结果
	 * @param count  为录像文件的个数
	 */
	public void onSearchCount(int result, int count){
		
	}
	
	/**
	 * Record layout: 260-byte name, device id, two skipped ints, start time as seven ints, end
	 * time as seven ints, then channel, type and two padding bytes.
	 */
	private void parseSearchFile(byte[] data){
		// 260 filename + 3 * 4 + 2 * 7 * 4 time fields + 4 trailing bytes
		if (data == null || data.length < 332)
			return;
		ByteBuffer buf= ByteBuffer.wrap(data);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		byte[] filename = new byte[260];
		buf.get(filename);
		int deviceId = buf.getInt();
		buf.getInt();
		buf.getInt();
		// `getInstance` starts from the current time in the default zone. The code overwrites
		// every field down to milliseconds, so none of the current time remains.
		Calendar c1 = Calendar.getInstance();
		// The first int of each time group is stored as milliseconds unchanged. Because `Calendar`
		// is lenient by default, 1500 rolls into one extra second plus 500 ms.
		int microsecond1 = buf.getInt();
		c1.set(Calendar.YEAR, buf.getInt());
		// The wire month runs 1 to 12, so 1 is subtracted for `Calendar`.
		c1.set(Calendar.MONTH, buf.getInt() - 1);
		c1.set(Calendar.DATE, buf.getInt());
		c1.set(Calendar.HOUR_OF_DAY, buf.getInt());
		c1.set(Calendar.MINUTE, buf.getInt());
		c1.set(Calendar.SECOND, buf.getInt());
		c1.set(Calendar.MILLISECOND, microsecond1);

		Calendar c2 = Calendar.getInstance();
		int microsecond2 = buf.getInt();
		c2.set(Calendar.YEAR, buf.getInt());
		c2.set(Calendar.MONTH, buf.getInt() - 1);
		c2.set(Calendar.DATE, buf.getInt());
		c2.set(Calendar.HOUR_OF_DAY, buf.getInt());
		c2.set(Calendar.MINUTE, buf.getInt());
		c2.set(Calendar.SECOND, buf.getInt());
		c2.set(Calendar.MILLISECOND, microsecond2);
		// Channel and type are read as signed bytes, so 0x80 arrives as -128.
		int channel = buf.get();
		int recordType = buf.get();
		buf.get(new byte[2]);
		// `trim` strips the trailing zero padding, since NUL is at or below U+0020. The name is
		// decoded with the platform default charset.
		onSearchFile((new String(filename)).trim(), deviceId, channel, recordType, c1.getTime(), c2.getTime());
	}
	
	/**
	 * 调用searchVod时,返回指定时间段在设备上的录像文件信息
	 * 
	 * @param fileName 录像文件名
	 * @param type 录像类型
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 */
	public void onSearchFile(String fileName, int deviceId, int channel, int type, Date startDate, Date endDate){
		
	}
}
