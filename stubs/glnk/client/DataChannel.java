package glnk.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the P2P SDK's data channel: it keeps the connection settings and state and records
 * what it is asked to send; nothing leaves this machine. Sends fail (-1) unless it is started.
 */
public class DataChannel {
	/** One send: its kind ("manu", "data", "talk", "audio"), TLV type or command, and payload. */
	public static class Sent {
		public final String kind;
		public final int type;
		public final byte[] data;

		Sent(String kind, int type, byte[] data) {
			this.kind = kind;
			this.type = type;
			this.data = data;
		}
	}

	public final List<Sent> sent = new ArrayList<Sent>();
	public final GlnkClient client;
	public final int appId;
	public String gid;
	public String user;
	public String password;
	public int channelNO;
	public int streamType;
	public int dataType;
	public boolean reconnectable;
	public boolean modeChangeable;
	private boolean started;
	private boolean released;

	public DataChannel(GlnkClient client, int appId) {
		this.client = client;
		this.appId = appId;
	}

	public int setMetaData(String gid, String uname, String passwd, int channelNO, int streamType, int dataType) {
		if (gid == null || gid.isEmpty())
			return -1;
		this.gid = gid;
		this.user = uname;
		this.password = passwd;
		this.channelNO = channelNO;
		this.streamType = streamType;
		this.dataType = dataType;
		return 0;
	}

	public void setReconnectable(boolean reconn) {
		reconnectable = reconn;
	}

	public void setModeChangeable(boolean chg) {
		modeChangeable = chg;
	}

	/** Starts the connection: fails without meta data or once released. */
	public int start() {
		if (gid == null || released)
			return -1;
		started = true;
		return 0;
	}

	public boolean isStarted() {
		return started;
	}

	public int sendManuData(byte[] data) {
		return record("manu", 0, data);
	}

	public int sendData(int type, byte[] data) {
		return record("data", type, data);
	}

	public int sendTalkCmd(int cmd) {
		return record("talk", cmd, null);
	}

	public int sendAudioDataByManu(byte[] frameInfo, byte[] data) {
		int r = record("audio", 0, data);
		return r == 0 ? record("audioInfo", 0, frameInfo) : r;
	}

	public void stop() {
		started = false;
	}

	public void release() {
		started = false;
		released = true;
	}

	private int record(String kind, int type, byte[] data) {
		if (!started)
			return -1;
		sent.add(new Sent(kind, type, data));
		return 0;
	}
}
