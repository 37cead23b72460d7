/*
 * Drives the sample MainActivity under Robolectric against the cloud server from CloudStandIn and
 * the local device responder from LocalDevicesStandIn. setUp resets local devices, the app-wide
 * API and the static device list, then fakes a Wi-Fi connection whose SSID and BSSID match the
 * devices made by nearby(). signIn runs AuthorizeActivity and feeds its result back. rows and row
 * read what the list adapter shows. awaitSync waits for the activity's next hello to the local
 * responder. The tests then click views and poll with Looping.until until the cloud records, the
 * local hello count or the UI show the result.
 */
package com.xiaomi.mihome.sdk.sample;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.mihome.sdk.R;
import com.xiaomi.mihome.sdk.api.model.Device;
import com.xiaomi.mihome.sdk.connect.DeviceConnectionNormal;
import com.xiaomi.mihome.sdk.connect.DeviceConnectionUap;
import com.xiaomi.mihome.sdk.connect.WifiScanService;
import com.xiaomi.mihome.standin.CloudStandIn;
import com.xiaomi.mihome.standin.LocalDevicesStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import testsupport.Looping;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private CloudStandIn cloud;
	private LocalDevicesStandIn local;
	/**
	 * base runs from 100000 to 8099990 in steps of 10, so the dids base..base+7 used within one
	 * test never overlap another run's range unless base repeats.
	 */
	private final long base = 100000 + new Random().nextInt(800000) * 10L;
	private final String ssid = "home" + base;
	private String user;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		cloud = CloudStandIn.start();
		local = LocalDevicesStandIn.start();
		// Local devices are keyed by numeric did and map to a token; clearing them stops one
		// test's entries leaking into the next.
		local.devices.clear();
		MyApplication.setMiHomeApi(null);
		// The list is static, so it is replaced to drop devices left by earlier tests.
		MainActivity.mDeviceList = new ArrayList<Device>();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("aa:bb:cc:00:00:01");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);
		// The Wi-Fi info is set before the activity is built, so whatever it reads at startup
		// already sees this network.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private CloudStandIn.Dev nearby(String did, String name, int pid) {
		// Unbound device on the test's Wi-Fi; the uppercase BSSID still matches the lowercase
		// connection info.
		CloudStandIn.Dev d = cloud.addDevice(did, name, "m." + name, pid, "tok" + did, null);
		d.ssid = ssid;
		d.bssid = "AA:BB:CC:00:00:01";
		return d;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void signIn() {
		click(R.id.login);
		// Login starts AuthorizeActivity for a result. The test runs that activity itself, keeps
		// the returned access_token as user, and passes the result back to MainActivity.
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		AuthorizeActivity auth = Robolectric.buildActivity(AuthorizeActivity.class, request.intent).setup().get();
		Intent answer = shadowOf(auth).getResultIntent();
		user = answer.getStringExtra("access_token");
		shadowOf(activity).receiveResult(request.intent, shadowOf(auth).getResultCode(), answer);
	}

	private List<String> rows() {
		ListView list = (ListView) activity.findViewById(R.id.device_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) row(i).findViewById(R.id.name)).getText() + "/"
					+ ((TextView) row(i).findViewById(R.id.did)).getText());
		return rows;
	}

	private View row(int i) {
		ListView list = (ListView) activity.findViewById(R.id.device_list);
		// getView with a null convertView builds a new view on every call, so callers fetch rows
		// again after each wait instead of keeping old ones.
		return list.getAdapter().getView(i, null, list);
	}

	private void awaitSync() {
		// The count is read before waiting, so only a hello sent after this call ends the wait.
		int hellos = local.hellos.get();
		Looping.until(() -> local.hellos.get() > hellos);
		Looping.until(() -> true);
	}

	@Test
	public void everyActionAsksForSignInFirstAndCallsNothing() {
		int[] buttons = { R.id.refresh, R.id.connect, R.id.bind_device, R.id.unbind_device, R.id.get_new_device,
				R.id.fetch_token };
		// cloud.paths records each request path, so an unchanged size proves no cloud call was
		// made while signed out.
		int asked = cloud.paths.size();
		for (int id : buttons) {
			click(id);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.dismiss();
		}
		assertEquals(asked, cloud.paths.size());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.refresh).getVisibility());
	}

	@Test
	public void signInShowsCloudDevicesMergedWithLocalOnes() throws Exception {
		// Three nearby devices with pids 0, 4 and 3, and two local devices, one sharing its did
		// with the lamp.
		nearby(Long.toString(base), "lamp", 0);
		nearby(Long.toString(base + 1), "cam", 4);
		nearby(Long.toString(base + 2), "sensor", 3);
		local.devices.put(base, "00112233445566778899aabbccddeeff");
		local.devices.put(base + 5, "ffeeddccbbaa99887766554433221100");
		signIn();
		assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.connect).getVisibility());
		Looping.until(() -> rows().size() == 3);
		// The pid-3 sensor is dropped. The lamp is merged with its local entry, and the local-only
		// device at base+5 appears with an empty name.
		assertEquals(List.of("lamp/" + base, "cam/" + (base + 1), "/" + (base + 5)), rows());
		Device lamp = MainActivity.mDeviceList.get(0);
		// The merged row takes the local token in place of the cloud's "tok"+did, and the local IP
		// 127.0.0.1.
		assertEquals("00112233445566778899aabbccddeeff", lamp.mToken);
		assertEquals("127.0.0.1", lamp.mLocalIp);
		assertEquals("ffeeddccbbaa99887766554433221100", MainActivity.mDeviceList.get(2).mToken);
	}

	@Test
	public void rowsBindRenameCallAndUnbindTheirDevice() throws Exception {
		String did = Long.toString(base);
		nearby(did, "lamp", 0);
		signIn();
		awaitSync();
		// An unbound row keeps its unbind button INVISIBLE; it turns VISIBLE only after binding
		// and the next sync.
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.unbind).getVisibility());
		row(0).findViewById(R.id.bind).performClick();
		Looping.until(() -> user.equals(cloud.devices.get(did).owner));
		awaitSync();
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.unbind).getVisibility());

		row(0).findViewById(R.id.rpcRemote).performClick();
		// The remote call is done once a toast shows an answer naming this did.
		Looping.until(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains("\"did\":\"" + did + "\""));

		row(0).findViewById(R.id.rename).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("desk lamp");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Looping.until(() -> rows().get(0).equals("desk lamp/" + did));
		assertEquals("desk lamp", cloud.devices.get(did).name);

		row(0).findViewById(R.id.unbind).performClick();
		Looping.until(() -> cloud.devices.get(did).owner == null);
	}

	@Test
	public void topButtonsReachTheCloudAndTheLocalDevice() throws Exception {
		signIn();
		awaitSync();
		// Added after sign-in and owned by the user; the top unbind button is expected to unbind
		// did "12345".
		cloud.addDevice("12345", "old", "m.old", 0, "t", user);
		local.devices.put(base, "00112233445566778899aabbccddeeff");
		click(R.id.unbind_device);
		Looping.until(() -> cloud.devices.get("12345").owner == null);
		click(R.id.get_new_device);
		// get_new_device is confirmed by the last path the cloud saw.
		Looping.until(() -> cloud.paths.get(cloud.paths.size() - 1).equals("/user/device_new"));
		int hellos = local.hellos.get();
		// fetch_token is confirmed by a new hello reaching the local responder.
		click(R.id.fetch_token);
		Looping.until(() -> local.hellos.get() > hellos);
	}

	@Test
	public void connectFindsTheNewDeviceOnThisWifiOrOffersRetry() throws Exception {
		signIn();
		awaitSync();
		click(R.id.connect);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceConnectionNormal.class.getName(), started.getComponent().getClassName());
		DeviceConnectionNormal connect = Robolectric.buildActivity(DeviceConnectionNormal.class, started).setup().get();
		assertEquals(ssid, ((TextView) connect.findViewById(R.id.wifi_name)).getText().toString());
		TextView result = (TextView) connect.findViewById(R.id.finish_title);
		connect.findViewById(R.id.next_btn).performClick();
		// With no unbound device on this Wi-Fi, the first attempt reports failure and offers
		// retry.
		Looping.until(() -> result.getText().toString().startsWith("No new device"));
		assertEquals(View.VISIBLE, connect.findViewById(R.id.retry_btn).getVisibility());

		// Once an unbound device appears on this Wi-Fi, retry finds it by name and hides the retry
		// button.
		nearby(Long.toString(base), "camera", 1);
		connect.findViewById(R.id.retry_btn).performClick();
		Looping.until(() -> result.getText().toString().equals("Connected: camera"));
		assertEquals(View.GONE, connect.findViewById(R.id.retry_btn).getVisibility());
	}

	@Test
	public void scannedDeviceAccessPointsAreOfferedAndOpenTheirConnectionScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// Two open networks with device-style SSIDs and one WPA2 home network. The dialog is
		// expected to list only the two, labelled from each SSID's ending.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of(
				ShadowScanResult.newInstance("chuangmi-camera_miapA1B2", "02:00:00:00:00:01", "", -40, 2412),
				ShadowScanResult.newInstance("home-net", "02:00:00:00:00:02", "[WPA2]", -50, 2412),
				ShadowScanResult.newInstance("lumi-plug_miioC3D4", "02:00:00:00:00:03", "", -60, 2412)));
		// Activity setup started WifiScanService; Robolectric only records started services, so
		// the test creates it and runs its command by hand.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(WifiScanService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(WifiScanService.class, service).create().startCommand(0, 1);
		// The broadcast makes the running service read the scan results set above.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Looping.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Device A1B2", "Device C3D4" }, shadowOf(dialog).getItems());
		// The "_miap" entry opens DeviceConnectionUap, and the "_miio" entry opens
		// DeviceConnectionNormal.
		shadowOf(dialog).clickOnItem(0);
		Intent uap = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceConnectionUap.class.getName(), uap.getComponent().getClassName());
		DeviceConnectionUap screen = Robolectric.buildActivity(DeviceConnectionUap.class, uap).setup().get();
		assertEquals("Device A1B2", ((TextView) screen.findViewById(R.id.kuailian_common_main_sub_title)).getText().toString());
		shadowOf(dialog).clickOnItem(1);
		Intent normal = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceConnectionNormal.class.getName(), normal.getComponent().getClassName());
		DeviceConnectionNormal connect = Robolectric.buildActivity(DeviceConnectionNormal.class, normal).setup().get();
		connect.findViewById(R.id.next_btn).performClick();
		// No sign-in happened in this test, and the failure text is expected at once, without
		// polling.
		assertEquals("No new device found on this Wi-Fi",
				((TextView) connect.findViewById(R.id.finish_title)).getText().toString());
		assertEquals(View.VISIBLE, connect.findViewById(R.id.retry_btn).getVisibility());
	}

	@Test
	public void bindOnALocalOnlyRowBindsItWithItsLocalToken() throws Exception {
		String did = Long.toString(base + 7);
		// The cloud token equals the local one, so binding with the local token is accepted.
		cloud.addDevice(did, "plug", "m.plug", 0, "00112233445566778899aabbccddeeff", null);
		local.devices.put(base + 7, "00112233445566778899aabbccddeeff");
		signIn();
		// The device has no SSID, so it shows only as a local row with an empty name.
		Looping.until(() -> rows().equals(List.of("/" + did)));
		row(0).findViewById(R.id.bind).performClick();
		Looping.until(() -> user.equals(cloud.devices.get(did).owner));
		awaitSync();
	}

	@Test
	public void everyLauncherEntryStarts() throws Exception {
		PackageManager pm = activity.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(activity.getPackageName());
		List<String> labels = new ArrayList<String>();
		for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
			labels.add(info.loadLabel(pm).toString());
			Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class))
					.setup().get();
			assertFalse(screen.isFinishing());
		}
		// Query order is not fixed, so labels are sorted before comparing.
		labels.sort(null);
		assertEquals(List.of("Add a camera", "Photos and videos", "YI Camera"), labels);
	}
}
