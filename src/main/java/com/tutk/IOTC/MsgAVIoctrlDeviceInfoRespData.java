/*
 * Decodes a device-info response buffer into public int fields whose values are described by the
 * constants. Six single-byte fields come from offsets 0 to 5. A second block starts at offset 32
 * with four ints read through Packet.byteArrayToInt_Little, followed by six more single-byte
 * fields. The buffer must hold at least 54 bytes, or the constructor throws
 * ArrayIndexOutOfBoundsException.
 */
package com.tutk.IOTC;

public class MsgAVIoctrlDeviceInfoRespData {
	public static final int INTERFACE_VERSION_SUPPORT_TFCHECK = 1; //此版本才开始支持sd卡诊断
	
	public int interface_version; // 值在上面，根据此值确定是否支持sd卡诊断
	public static final int LOSSRATE_MAX = 99;
	public static final int SILENT_MODE_OPEN = 1;
	public static final int SILENT_MODE_CLOSE = 0;
	public static final int LIGHT_MODE_OPEN = 0;
	public static final int LIGHT_MODE_CLOSE = 1;
	public static final int RECORD_MODE_MOTION_DETECTION = 0;
	public static final int RECORD_MODE_ALL = 1;
	public static final int UPDATE_STATE_NORMAL = 0;
	public static final int UPDATE_STATE_DOWNLOADING = 1;
	public static final int UPDATE_STATE_DOWNLOADED = 2;
	public static final int UPDATE_STATE_NOTFCARD = 3;
	public static final int UPDATE_MODE_FTP = 0;
	public static final int UPDATE_MODE_HTTP = 1;
	
	public static final int INTERNET_VISIT_FAIL = 0;  
	public static final int INTERNET_VISIT_OK = 1; 
	
	public static final int  CHECKSTATE_CHECKING = 0;
	public static final int  CHECKSTATE_END = 1;
	
	
	public static final int TF_STATE_OK = 0;
	public static final int TF_STATE_LOWER = 1;
	public static final int TF_STATE_NEEDFORMAT = 2;
	public static final int TF_STATE_FORMATEDUNUSE = 3;   //格式化后效果不好
	public static final int TF_STATE_SMALLSIZE_UNSUPPORT = 4;   //容量太小不支持存储
	public static final int TF_STATE_NOTFOUND = 5;
	
	
	public int lossrate;//0~99
	public int tfstat; //tf状态,参见上面的宏定义;值为0不一定表示sd卡正常，app端需要对此值再进行判断；
	public int internet_lossrate; //软路由与APP之间的丢包率
	public int internet_visit;
	public int check_stat;  //检测状态
	
	public int channel;
	public int version;                             //裸机的版本
	public int total;                               //sd卡总容量，即使没有sd卡，也会返回0
	public int free;
	public int silentmode;
	public int lightmode;
	public int update_stat;
	public int update_mode;
	public int update_percent;
	public int recordmode;
	/**
	 * Never filled by the constructor, so it stays 26 zero chars.
	 */
	public char[] rsvchar = new char[26];

	public MsgAVIoctrlDeviceInfoRespData(byte[] buffer) {
		// A byte widened to int is sign-extended, so a byte of 0xFF gives -1, not 255.
		interface_version = buffer[0];
		lossrate = buffer[1];
		tfstat = buffer[2];
		internet_lossrate = buffer[3];
		internet_visit = buffer[4];
		check_stat = buffer[5];
		
		// Bytes 6 to 31 are skipped and never read.
		int start = 32;
		// The ints sit at offsets 32, 36, 40 and 44; version comes before channel even though the
		// fields are declared the other way round.
		version = Packet.byteArrayToInt_Little(buffer, start);
		channel = Packet.byteArrayToInt_Little(buffer, start + 4);
		total = Packet.byteArrayToInt_Little(buffer, start + 8);
		free = Packet.byteArrayToInt_Little(buffer, start + 12);
		// The byte fields follow the 16 bytes of ints at offsets 48 to 53; update_mode is last at
		// 53, after recordmode at 52.
		silentmode = buffer[start + 16];
		lightmode = buffer[start + 17];
		update_stat = buffer[start + 18];
		update_percent = buffer[start + 19];
		recordmode = buffer[start + 20];
		update_mode = buffer[start + 21];
	}
}
