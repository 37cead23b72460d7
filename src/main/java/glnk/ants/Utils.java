package glnk.ants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Util class
 */

public class Utils {
	/**
	 * When sending non TLV data,you need to call associated interface of this class, which help you to 
	 * pack the data type and so on.
	 * @param type of data 
	 * @param data to be sent
	 * @return transmitted data	  
	 */
	public static byte[] packetManuData(int type, byte[] data){
		// Null data throws here; the result is always data.length + 4 bytes.
		ByteBuffer buff = ByteBuffer.allocate(data.length + 4);
		buff.order(ByteOrder.LITTLE_ENDIAN);
		// Type 1 with 3 data bytes gives 01 00 00 00 followed by the data, 7 bytes in all.
		buff.putInt(type);
		buff.put(data);
		return buff.array();
	}
}
