/*
 * Checks three camera-link helpers through their results only: CameraManager opening and reopening
 * sessions, MsgAVIoctrlDeviceInfoRespData decoding a 54-byte reply, and P2PPieceUtils joining
 * pieces and building reply packets. Each test builds its input bytes or camera by hand and
 * compares field by field.
 */
package com.tutk.IOTC;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {

	@Test
	public void openCameraConnectsDropsStaleSessionsAndLeavesOpenOnesAlone() {
		MyCamera fresh = CameraManager.getCamera("UID1", "pw", false);
		CameraManager.OpenCamera(fresh);
		assertTrue(fresh.isCameraOpen());
		// The SID is kept so the second open can be shown to reuse the session instead of
		// reconnecting.
		int sid = fresh.getSID();
		CameraManager.OpenCamera(fresh);
		assertEquals(sid, fresh.getSID());

		MyCamera stale = CameraManager.getCamera("UID2", "pw", false);
		// A SID is set on a camera that was never opened, so OpenCamera must treat it as stale and
		// replace it with a real session.
		stale.mSID = 42;
		CameraManager.OpenCamera(stale);
		assertTrue(stale.isCameraOpen());
		assertNotEquals(42, stale.getSID());
	}

	@Test
	public void deviceInfoReplyIsParsed() {
		// Layout exercised: bytes 0–5 are single-byte fields, offsets 32–47 hold four
		// little-endian ints, and bytes 48–53 are six more single-byte fields.
		byte[] b = new byte[54];
		for (int i = 0; i < 6; i++)
			b[i] = (byte) (i + 1);
		System.arraycopy(Packet.intToByteArray_Little(0x01020304), 0, b, 32, 4);
		System.arraycopy(Packet.intToByteArray_Little(2), 0, b, 36, 4);
		System.arraycopy(Packet.intToByteArray_Little(1000), 0, b, 40, 4);
		System.arraycopy(Packet.intToByteArray_Little(300), 0, b, 44, 4);
		// i - 40 fills bytes 48..53 with 8..13, the values expected for the last six fields.
		for (int i = 48; i < 54; i++)
			b[i] = (byte) (i - 40);
		MsgAVIoctrlDeviceInfoRespData d = new MsgAVIoctrlDeviceInfoRespData(b);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, new int[] { d.interface_version, d.lossrate, d.tfstat,
				d.internet_lossrate, d.internet_visit, d.check_stat });
		assertArrayEquals(new int[] { 0x01020304, 2, 1000, 300 }, new int[] { d.version, d.channel, d.total, d.free });
		assertArrayEquals(new int[] { 8, 9, 10, 11, 12, 13 }, new int[] { d.silentmode, d.lightmode, d.update_stat,
				d.update_percent, d.recordmode, d.update_mode });
	}

	@Test
	public void piecesMergeAndRepliesCountUp() {
		assertArrayEquals(new byte[] { 1, 2, 3 }, P2PPieceUtils.mergePieces(new byte[][] { { 1 }, { 2, 3 } }));
		// A single null piece makes the whole merge null rather than skipping that piece.
		assertNull(P2PPieceUtils.mergePieces(new byte[][] { { 1 }, null }));

		List<Integer> missing = new ArrayList<Integer>(List.of(3, 7));
		// A copy of the list is passed so the method cannot alter the list used later; expected
		// layout is an int at 0, the id at 4, the count at 8, then one byte per missing index, so
		// 12 + 2 = 14 bytes.
		byte[] first = P2PPieceUtils.getReplyPieceData(99, new ArrayList<Integer>(missing));
		assertEquals(14, first.length);
		assertEquals(99, Packet.byteArrayToInt_Little(first, 4));
		assertEquals(2, Packet.byteArrayToInt_Little(first, 8));
		assertEquals(3, first[12]);
		assertEquals(7, first[13]);
		// A null list still yields the 12-byte header with a count of 0.
		byte[] empty = P2PPieceUtils.getReplyPieceData(5, null);
		assertEquals(12, empty.length);
		assertEquals(0, Packet.byteArrayToInt_Little(empty, 8));
		// The int at offset 0 rises by one from one call to the next, so it is state shared across
		// calls.
		assertEquals(Packet.byteArrayToInt_Little(first, 0) + 1, Packet.byteArrayToInt_Little(empty, 0));
	}
}
