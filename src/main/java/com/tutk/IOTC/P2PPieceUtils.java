/*
 * Joins received pieces into one array and builds reply packets that list missing piece indexes.
 * Every reply carries a static sequence number that grows by one per call.
 */
package com.tutk.IOTC;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

public class P2PPieceUtils {
	
	/**
	 * Shared by every caller; each reply gets the current value, which is then incremented.
	 */
	static int REPLY_SEQ = 0;

	public static byte[] mergePieces(byte[][] pieces) {
		int total_size = 0;
		for (int i = 0; i < pieces.length; i++) {
			// One missing piece makes the merge return null before anything is allocated.
			if (pieces[i] == null) {
				return null;
			} else {
				total_size += pieces[i].length;
			}
		}
		
		byte[] data = new byte[total_size];
		
		int pos = 0;
		for (int i = 0; i < pieces.length; i++) {
			// Pieces are copied in array order; lengths 3 and 5 give 8 bytes, with the second
			// piece starting at offset 3.
			System.arraycopy(pieces[i],0,data,pos,pieces[i].length);
			pos += pieces[i].length;
		}
		
		return	data;
	}
	
	public static byte[] getReplyPieceData(int timestamp,ArrayList<Integer> notReceivedPieceIndexs) {
		byte[] data = null;
		if (notReceivedPieceIndexs != null  && notReceivedPieceIndexs.size()!=0) {
			try
			{ 
	         ByteArrayOutputStream out = new ByteArrayOutputStream();
	         DataOutputStream dout = new DataOutputStream(out);
	         // Header of three four-byte fields from Packet.intToByteArray_Little: sequence,
	         // timestamp, then index count.
	         dout.write(Packet.intToByteArray_Little(REPLY_SEQ), 0, 4);
	         
	         dout.write(Packet.intToByteArray_Little(timestamp), 0, 4);
	         
	         dout.write(Packet.intToByteArray_Little(notReceivedPieceIndexs.size()), 0, 4);
	         for (int i=0; i< notReceivedPieceIndexs.size(); i++) {
	        	 // DataOutputStream.write(int) writes one byte per index, so three indexes make a
	        	 // 15-byte reply.
	        	 dout.write(notReceivedPieceIndexs.get(i));
	         }
	         out.close();
	         dout.close();
	         data = out.toByteArray();
			}catch(Exception e){ 
				   
			}
			
			Log.d("piece","notReceivedPieceIndexs_size="+notReceivedPieceIndexs.size());
		} else {
			// A null or empty list gives a 12-byte reply with a count of zero.
			try
			{ 
	         ByteArrayOutputStream out = new ByteArrayOutputStream();
	         DataOutputStream dout = new DataOutputStream(out);
	         dout.write(Packet.intToByteArray_Little(REPLY_SEQ), 0, 4);
	         
	         dout.write(Packet.intToByteArray_Little(timestamp), 0, 4);
	         
	         dout.write(Packet.intToByteArray_Little(0), 0, 4);
	        
	         out.close();
	         dout.close();
	         data = out.toByteArray();
			}catch(Exception e){ 
				   
			}
		}
		// The counter advances on every call in both branches, even if an exception left data
		// null.
		REPLY_SEQ++;
		return data;
	}
	

}
