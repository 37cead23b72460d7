/*
 * Tests the Glnk channel classes by reading their private mChannel (a DataChannel whose sent list
 * records each outgoing packet) and dataAdapter (the JNIDataAdapter that receives device replies)
 * through reflection. Requests are made through the public channel methods and checked in ch.sent.
 * Replies are pushed into the adapter's onIOCtrl and onIOCtrlByManu, and the decoded callbacks are
 * collected in got. Packet integers are little-endian.
 */
package glnk.ants;

import static org.junit.Assert.*;

import glnk.client.DataChannel;
import glnk.client.JNIDataAdapter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class GlnkChannelsTest {
	private final List<Object> got = new ArrayList<Object>();

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	static ByteBuffer le(byte[] data) {
		return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	@Test
	public void liveChannelSendsFramedDataAndParsesTalkAndManualPackets() throws Exception {
		GlnkLiveChannel live = new GlnkLiveChannel(new GlnkLiveDataSource() {
			public void onTalkResponse(int result, byte[] format) { got.add("talk" + result); }
			public void onIOCtrlByManu(int type, byte[] data) { got.add(type + ":" + data.length); }
		});
		DataChannel ch = field(live, "mChannel");
		JNIDataAdapter device = field(live, "dataAdapter");
		// Before setMetaData and startChannelVideo, sending is refused with -1.
		assertEquals(-1, live.sendIOCtrlByManu(1, new byte[1]));
		assertEquals(0, live.setMetaData("gid1", "admin", "pw", 0, 1, 0));
		assertEquals(0, live.startChannelVideo());
		assertEquals(0, live.sendIOCtrlByManu(0x101, new byte[] { 7, 8, 9 }));
		// A manual packet is the type as a 4-byte little-endian int (0x101 gives 1,1,0,0) followed
		// by the payload.
		assertArrayEquals(new byte[] { 1, 1, 0, 0, 7, 8, 9 }, ch.sent.get(0).data);
		assertEquals(0, live.startTalking());
		live.stopTalking();
		// The indexes below assume each of the four calls after the manual packet appends exactly
		// one entry.
		assertEquals(0, live.sendAudioDataByManu(new byte[2], new byte[320]));
		assertEquals("talk", ch.sent.get(2).kind);
		assertEquals(2, ch.sent.get(2).type);
		assertEquals(320, ch.sent.get(3).data.length);

		byte[] rsp = new byte[22];
		// Leading 0xFF bytes decode as -1 in the talk response; the 0x14D reply below produces no
		// callback on this channel.
		rsp[0] = rsp[1] = (byte) 0xFF;
		device.onIOCtrl(0x14C, rsp);
		device.onIOCtrl(0x14D, rsp);
		device.onIOCtrlByManu(new byte[] { 5, 0, 0, 0, 1, 2 });
		// A 2-byte packet is shorter than the 4-byte type header, so it is dropped.
		device.onIOCtrlByManu(new byte[] { 5, 0 });
		assertEquals(List.of("talk-1", "5:2"), got);

		live.stop();
		live.release();
		// After stop and release, starting again returns -1.
		assertEquals(-1, live.startChannelVideo());
	}

	@Test
	public void settingChannelUsesStreamTypeThreeAndManualPacketsBothWays() throws Exception {
		GlnkSettingChannel setting = new GlnkSettingChannel(new GlnkSettingDataSource() {
			public void onIOCtrlByManu(int type, byte[] data) { got.add(type + ":" + data[0]); }
		});
		DataChannel ch = field(setting, "mChannel");
		assertEquals(0, setting.setMetaData("gid2", "admin", "pw", 1));
		assertEquals(3, ch.streamType);
		assertEquals(0, setting.startChannelSetting());
		assertEquals(0, setting.sendIOCtrlByManu(2, new byte[] { 4 }));
		assertArrayEquals(new byte[] { 2, 0, 0, 0, 4 }, ch.sent.get(0).data);
		JNIDataAdapter device = field(setting, "dataAdapter");
		device.onIOCtrlByManu(new byte[] { 2, 0, 0, 0, 6 });
		// Three bytes cannot hold the type header, so no callback follows.
		device.onIOCtrlByManu(new byte[3]);
		assertEquals(List.of("2:6"), got);
	}

	@Test
	public void vodSearchSendsRequestAndParsesCountAndFiles() throws Exception {
		GlnkVodSearchChannel search = new GlnkVodSearchChannel(new GlnkVodSearchDataSource() {
			public void onSearchCount(int result, int count) { got.add(result + "/" + count); }
			public void onSearchFile(String name, int deviceId, int channel, int type, Date start, Date end) {
				got.add(name + "," + deviceId + "," + channel + "," + type + "," + start.getTime() + "," + end.getTime());
			}
		});
		DataChannel ch = field(search, "mChannel");
		search.setMetaData("gid3", "admin", "pw", 0);
		search.startChannelSetting();
		// This first request is refused before anything is sent.
		assertEquals(-1, search.searchVod(3, 1, "2024-01-02 04:00:00", "2024-01-02 04:00:00"));
		assertTrue(ch.sent.isEmpty());
		assertEquals(0, search.searchVod(3, 6, "2024-01-02 03:04:05", "2024-02-03 04:05:06"));
		assertEquals(0x14D, ch.sent.get(0).type);
		ByteBuffer req = le(ch.sent.get(0).data);
		assertEquals(80, req.capacity());
		// The 80 bytes are read as 20 little-endian ints; the date fields appear as written in the
		// strings, with months counted from 1.
		int[] want = { 0, 8, 0, 2024, 1, 2, 3, 4, 5, 999, 2024, 2, 3, 4, 5, 6, 6, 0, 255, 0 };
		for (int w : want)
			assertEquals(w, req.getInt());

		JNIDataAdapter device = field(search, "dataAdapter");
		// The count byte 0xC8 is read unsigned as 200, not -56.
		device.onIOCtrl(0x14E, new byte[] { 0, (byte) 200 });
		// File record of 332 bytes: the name is zero-padded to offset 260, followed by
		// little-endian ints including the device id 9, then two trailing bytes for channel and
		// type.
		ByteBuffer file = le(new byte[332]);
		file.put("rec01.mp4".getBytes()).position(260);
		file.putInt(9).putInt(0).putInt(0);
		file.putInt(0).putInt(2024).putInt(1).putInt(2).putInt(3).putInt(4).putInt(5);
		file.putInt(0).putInt(2024).putInt(1).putInt(2).putInt(3).putInt(5).putInt(0);
		file.put((byte) 1).put((byte) 2);
		device.onIOCtrl(0x14F, file.array());
		// One byte short of a full record, so it is ignored.
		device.onIOCtrl(0x14F, new byte[331]);
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months start at 0, so this is 2024-01-02 03:04:05 local time; the record's end
		// of 03:05:00 is 55000 ms later.
		c.set(2024, 0, 2, 3, 4, 5);
		long start = c.getTimeInMillis();
		assertEquals(List.of("0/200", "rec01.mp4,9,1,2," + start + "," + (start + 55000)), got);
	}

	@Test
	public void vodPlaybackSendsPaddedRequestAndParsesResponse() throws Exception {
		GlnkVodChannel vod = new GlnkVodChannel(new GlnkVodDataSource() {
			public void onVodResponse(int result) { got.add(result); }
		});
		DataChannel ch = field(vod, "mChannel");
		vod.setMetaData("gid4", "admin", "pw", 0);
		vod.connect();
		assertEquals(0, vod.startChannelVod(7, "a.mp4", 2));
		byte[] req = ch.sent.get(0).data;
		assertEquals(0x150, ch.sent.get(0).type);
		// 296 bytes: the id as an int at 0, the name zero-padded from 4 up to 264, and the last
		// four bytes ending the request.
		assertEquals(296, req.length);
		assertEquals(7, le(req).getInt());
		assertEquals("a.mp4", new String(req, 4, 5));
		assertEquals(0, req[9] | req[263]);
		assertArrayEquals(new byte[] { 2, 1, 1, 0 }, java.util.Arrays.copyOfRange(req, 292, 296));
		vod.startChannelVod(7, "x".repeat(300), 2);
		assertEquals(296, ch.sent.get(1).data.length);
		// A 300-character name is cut to fill bytes 4..263, with no terminator inside that field.
		assertEquals('x', ch.sent.get(1).data[263]);
		assertEquals(0, ch.sent.get(1).data[264]);
		JNIDataAdapter device = field(vod, "dataAdapter");
		device.onIOCtrl(0x151, new byte[] { (byte) 0xFF });
		device.onIOCtrl(0x151, new byte[0]);
		// A 0xFF reply decodes to -1, and an empty reply produces no callback.
		assertEquals(List.of(-1), got);
	}
}
