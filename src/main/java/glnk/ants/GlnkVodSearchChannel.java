/*
 * Searches a device for recordings on one channel within a time range. `setMetaData` fixes stream
 * type 3 and data type 0, and `startChannelSetting` connects. `searchVod` parses two date strings
 * and rejects a range that does not run forward. It then packs an 80-byte little-endian request of
 * twenty ints and sends it under a TLV type. Replies arrive in `GlnkVodSearchDataSource`: first a
 * count through `onSearchCount`, then one `onSearchFile` per file record.
 */
package glnk.ants;

import glnk.client.DataChannel;
import glnk.client.GlnkClient;
import glnk.client.JNIDataAdapter;
import glnk.utils.DateUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Date;

/**
 * 该类为底层通信通道类，在该类中进行底层通道的操作。<br>
 * 注意，不要在主线程中（UI线程）操作
 * 
 */
public class GlnkVodSearchChannel {
	private static final int TLV_T_SEARCH_FILE_REQ = 0x14D;
	private DataChannel mChannel = null;
	private JNIDataAdapter dataAdapter;
	
	/**
	 * 构造函数
	 * 
	 * @param source 为回调函数的数据源
	 */
	public GlnkVodSearchChannel(GlnkVodSearchDataSource source) {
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
	 * 搜索指定通道和一段时间内的录像文件
	 * @param channelNO 通道ID
	 * @param typeMask 录像文件类型
	 * @param startTime 开始时间
	 * @param stopTime 结束时间
	 * @return  0表示请求已发送，-1表示参数错误，发送失败时为发送的错误码
	 */
	public int searchVod(int channelNO, int typeMask, String startTime, String stopTime){
		Date d1 = DateUtil.getDateFromString(startTime);
		Date d2 = DateUtil.getDateFromString(stopTime);
		Calendar c1 = Calendar.getInstance();
		c1.setTime(d1);
		
		Calendar c2 = Calendar.getInstance();
		c2.setTime(d2);
		
		// Equal start and stop times are rejected as well, returning -1 without sending anything.
		if(!c1.before(c2)){
			System.out.println("searchVod: " + startTime +" is not before " +stopTime);
			return -1;
		}

		// A channel outside 0..31 falls back to 0, which keeps the shift below within an int.
		// Example: channel 5 gives mask 0x20; channel 31 gives `1 << 31`, which is
		// `Integer.MIN_VALUE`.
		if(!(channelNO >= 0 && channelNO <= 31))
			channelNO = 0;
		// Twenty ints: three header ints, seven for the start time, six for the stop time, then
		// `typeMask` and three trailing ints.
		ByteBuffer buf= ByteBuffer.allocate(80);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(0);
		buf.putInt((1 << channelNO));
		buf.putInt(0);
		
		buf.putInt(c1.get(Calendar.YEAR));
		// `Calendar` months run from 0, so 1 is added to send 1 to 12.
		buf.putInt(c1.get(Calendar.MONTH) + 1);
		buf.putInt(c1.get(Calendar.DAY_OF_MONTH));
		buf.putInt(c1.get(Calendar.HOUR_OF_DAY));
		buf.putInt(c1.get(Calendar.MINUTE));
		buf.putInt(c1.get(Calendar.SECOND));
		// A fixed 999 follows the start seconds; the stop time has no matching slot.
		buf.putInt(999);
		
		buf.putInt(c2.get(Calendar.YEAR));
		buf.putInt(c2.get(Calendar.MONTH)+1);
		buf.putInt(c2.get(Calendar.DAY_OF_MONTH));
		buf.putInt(c2.get(Calendar.HOUR_OF_DAY));
		buf.putInt(c2.get(Calendar.MINUTE));
		buf.putInt(c2.get(Calendar.SECOND));
		buf.putInt(typeMask);
		buf.putInt(0);
		buf.putInt(255);
		buf.putInt(0);
		
		// Returns the `sendData` result. The file list itself arrives later through the data
		// source's callbacks.
		return mChannel.sendData(TLV_T_SEARCH_FILE_REQ, buf.array());
	}
	
}
