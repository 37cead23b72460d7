/*
 * Runs MiHomeRemoteApi against the HTTP server started by CloudStandIn, whose devices and owners
 * the tests set up and then read back. Every API call takes a Result as its callback, and await()
 * blocks until the answer arrives, after which value, code and info are read. Each call gets a new
 * Result. Device ids are prefixed with part of a random user id, so entries differ from one run to
 * the next. Some tests register their own server contexts to send replies the normal handlers
 * never produce.
 */
package com.xiaomi.mihome.sdk.internal;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.xiaomi.mihome.sdk.api.model.Device;
import com.xiaomi.mihome.sdk.internal.util.DeviceUtil;
import com.xiaomi.mihome.standin.CloudStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Looping.Result;

@RunWith(RobolectricTestRunner.class)
public class MiHomeRemoteApiTest {
	private CloudStandIn cloud;
	private MiHomeRemoteApi api;
	private final String user = UUID.randomUUID().toString();
	/**
	 * The first 8 characters of the random user are the did prefix, and in one test they also
	 * serve as an SSID.
	 */
	private final String p = user.substring(0, 8);

	@Before
	public void setUp() throws Exception {
		cloud = CloudStandIn.start();
		api = new MiHomeRemoteApi(RuntimeEnvironment.getApplication(), 1L, user);
	}

	/**
	 * Renders each device as its did plus "+" when bound or "-" when not, so one assert checks
	 * both order and bind state.
	 */
	private static List<String> dids(List<Device> devices) {
		List<String> dids = new ArrayList<String>();
		for (Device d : devices)
			dids.add(d.mDid + (d.mIsBinded ? "+" : "-"));
		return dids;
	}

	@Test
	public void deviceListSendsPidsLocalDidsAndWifiAndParsesDevices() throws Exception {
		// addDevice arguments as used below: did, name, model, product id, token and owner, where
		// a null owner means unbound.
		cloud.addDevice(p + "wifi", "lamp", "m.lamp", 0, "t0", user);
		cloud.addDevice(p + "cam", "cam", "m.cam", 4, "t1", user);
		cloud.addDevice(p + "zig", "sensor", "m.zig", 3, "t2", user);
		// Unbound but on the queried Wi-Fi; its bssid is uppercase while the query uses lowercase,
		// so the match ignores case.
		CloudStandIn.Dev near = cloud.addDevice(p + "near", "plug", "m.plug", 0, "t3", null);
		near.ssid = "home";
		near.bssid = "AA:BB:CC:DD:EE:FF";
		cloud.addDevice(p + "local", "fan", "m.fan", 0, "t4", null);
		cloud.addDevice(p + "other", "tv", "m.tv", 0, "t5", "someone-else");

		Result<List<Device>> r = new Result<List<Device>>();
		// Expected: the user's pid-0 device, the user's pid-4 device because 4 is listed, the
		// nearby unbound device, then the unbound device named as local. The pid-3 device and the
		// one owned by someone else are dropped.
		api.getDeviceList(new int[] { 1, 4 }, new String[] { p + "local" }, "home", "aa:bb:cc:dd:ee:ff", r);
		assertEquals(List.of(p + "wifi+", p + "cam+", p + "near-", p + "local-"), dids(r.await().value));
		Device cam = r.value.get(1);
		assertEquals("cam", cam.mName);
		assertEquals("4", cam.mProductId);
		assertEquals("t1", cam.mToken);
		// For the unbound nearby device the token is read from mExtra, not mToken.
		assertEquals("t3", r.value.get(2).mExtra.optString("token"));

		r = new Result<List<Device>>();
		// With no pids, no local dids and no bssid, the SSID alone brings in no unbound device,
		// and pid-4 devices drop out.
		api.getDeviceList(null, null, "home", null, r);
		assertEquals(List.of(p + "wifi+"), dids(r.await().value));
		// JSON without a did parses to null.
		assertNull(DeviceUtil.parseFromJSON(new JSONObject("{\"name\":\"no did\"}")));
	}

	@Test
	public void bindUnbindAndRenameChangeTheList() throws Exception {
		cloud.addDevice(p + "plug", "plug", "m.plug", 0, "tok", null);
		Result<String> bind = new Result<String>();
		// A wrong token is answered with -6 and the device stays unbound.
		api.bindDevice(p + "plug", null, "wrong", bind);
		assertEquals(-6, (int) bind.await().code);
		api.bindDevice(p + "plug", null, "tok", bind = new Result<String>());
		assertEquals(0, (int) bind.await().code);
		Result<List<Device>> list = new Result<List<Device>>();
		api.getDeviceList(null, null, null, null, list);
		Device plug = list.await().value.get(0);
		assertEquals(List.of(p + "plug+"), dids(list.value));

		Result<String> rename = new Result<String>();
		// Renaming takes the Device object read from the list rather than a bare did.
		api.modifyDeviceName(plug, "kitchen", rename);
		assertEquals(0, (int) rename.await().code);
		assertEquals("kitchen", cloud.devices.get(p + "plug").name);
		Result<String> unbind = new Result<String>();
		api.unbindDevice(p + "plug", unbind);
		assertEquals(0, (int) unbind.await().code);
		api.getDeviceList(null, null, null, null, list = new Result<List<Device>>());
		assertTrue(list.await().value.isEmpty());
	}

	@Test
	public void rpcAnswersAndNewDevicesAreTheUnboundOnesOnThatWifi() throws Exception {
		cloud.addDevice(p + "lamp", "lamp", "m.lamp", 0, "t", user);
		Result<String> rpc = new Result<String>();
		// The server echoes the method and params back, so the value is JSON text that can be
		// parsed.
		api.rpcDevice(p + "lamp", "get_prop", "[\"power\"]", rpc);
		JSONObject answer = new JSONObject(rpc.await().value);
		assertEquals("get_prop", answer.getString("method"));
		assertEquals("[\"power\"]", answer.getString("params"));

		CloudStandIn.Dev fresh = cloud.addDevice(p + "new", "cam", "m.cam", 1, "t", null);
		fresh.ssid = p;
		fresh.bssid = "11:22:33:44:55:66";
		Result<List<Device>> found = new Result<List<Device>>();
		// Only unbound devices whose ssid and bssid both match are returned; the other bssid below
		// gives an empty list.
		api.getNewDevice(p, "11:22:33:44:55:66", found);
		assertEquals(List.of(p + "new-"), dids(found.await().value));
		api.getNewDevice(p, "00:00:00:00:00:00", found = new Result<List<Device>>());
		assertTrue(found.await().value.isEmpty());
	}

	@Test
	public void cameraPasswordAndPincodeAddThePrefixOnce() throws Exception {
		// The did carries the "yunyi." prefix; the calls below pass it both with and without the
		// prefix and must reach the same device.
		CloudStandIn.Dev cam = cloud.addDevice("yunyi." + p, "cam", "m.cam", 1, "t", user);
		Result<String> pw = new Result<String>();
		api.getCameraPasswd(p, null, pw);
		assertEquals(cam.password, pw.await().value);
		Result<Integer> set = new Result<Integer>();
		// An empty old pincode is accepted for the first set, and 1 means success.
		api.pincodeSet("yunyi." + p, "4321", "", set);
		assertEquals(1, (int) set.await().value);
		Result<Integer> check = new Result<Integer>();
		api.pincodeCheck(p, "4321", check);
		assertEquals(1, (int) check.await().value);
		api.pincodeCheck(p, "0000", check = new Result<Integer>());
		assertEquals(0, (int) check.await().value);
		// The old pincode "0000" is not the current "4321", so the change is refused with 0.
		api.pincodeSet(p, "1111", "0000", set = new Result<Integer>());
		assertEquals(0, (int) set.await().value);
	}

	@Test
	public void bindKeyIsIssuedAndReportsTheCameraThatUsedIt() throws Exception {
		cloud.addDevice(p + "cam", "cam", "m.cam", 1, "t", null);
		Result<String> key = new Result<String>();
		// The key reports isbind false until the cloud binds a device with it; after that it also
		// names the bound did.
		api.getBindKey(key);
		assertFalse(key.await().value.isEmpty());
		Result<JSONObject> check = new Result<JSONObject>();
		api.checkBindKey(key.value, check);
		assertFalse(check.await().value.getBoolean("isbind"));
		assertTrue(cloud.bindWithKey(key.value, p + "cam"));
		api.checkBindKey(key.value, check = new Result<JSONObject>());
		assertTrue(check.await().value.getBoolean("isbind"));
		assertEquals(p + "cam", check.value.getString("did"));
	}

	@Test
	public void failuresCarryTheCloudCodeTheParseErrorOrTheHttpStatus() throws Exception {
		Result<String> r = new Result<String>();
		// A code from the cloud passes through with its message in info.
		api.rpcDevice(p + "unknown", "m", "[]", r);
		assertEquals(-2, (int) r.await().code);
		assertEquals("device not found", r.info);

		// HttpServer sends each request to the longest matching context, so these per-did paths
		// take over from the generic rpc handler.
		cloud.server.createContext(CloudStandIn.CONTEXT + "/device/rpc/" + p + "garbled", ex -> reply(ex, 200, "<html>"));
		cloud.server.createContext(CloudStandIn.CONTEXT + "/device/rpc/" + p + "down", ex -> reply(ex, 503, "busy"));
		api.rpcDevice(p + "garbled", "m", "[]", r = new Result<String>());
		// A 200 reply that is not JSON is reported as -1001.
		assertEquals(-1001, (int) r.await().code);
		api.rpcDevice(p + "down", "m", "[]", r = new Result<String>());
		// A non-200 status becomes the code itself, with no info.
		assertEquals(503, (int) r.await().code);
		assertNull(r.info);
	}

	@Test
	public void repliesWithoutAResultOrAListStillReachTheHandler() throws Exception {
		// A reply holding only a nonzero code still reaches the handler, with that code and null
		// info.
		cloud.server.createContext(CloudStandIn.CONTEXT + "/device/rpc/" + p + "bare", ex -> reply(ex, 200, "{\"code\":-3}"));
		cloud.server.createContext(CloudStandIn.CONTEXT + "/device/rpc/" + p + "done", ex -> reply(ex, 200, "{\"code\":0}"));
		Result<String> r = new Result<String>();
		api.rpcDevice(p + "bare", "m", "[]", r);
		assertEquals(-3, (int) r.await().code);
		assertNull(r.info);
		api.rpcDevice(p + "done", "m", "[]", r = new Result<String>());
		// A zero code with no result gives an empty string, not null.
		assertEquals("", r.await().value);

		String path = CloudStandIn.CONTEXT + "/user/device_new";
		cloud.server.createContext(path, ex -> reply(ex, 200, "{\"code\":0,\"result\":{}}"));
		Result<List<Device>> found = new Result<List<Device>>();
		try {
			api.getNewDevice(p, "", found);
			assertTrue(found.await().value.isEmpty());
		} finally {
			// The override is removed even if the assertion fails, so later requests to this path
			// reach the normal handler.
			cloud.server.removeContext(path);
		}
	}

	/**
	 * Content length uses body.length(), which equals the byte count only for ASCII bodies like
	 * these.
	 */
	private static void reply(HttpExchange ex, int status, String body) throws java.io.IOException {
		ex.sendResponseHeaders(status, body.length());
		ex.getResponseBody().write(body.getBytes());
		ex.close();
	}
}
