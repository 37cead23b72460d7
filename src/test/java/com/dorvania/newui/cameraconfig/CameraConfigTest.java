/*
 * Robolectric tests of the camera setup flow across the guide, Wi-Fi entry, QR bind-key,
 * connecting, waiting and error screens, with a running CloudStandIn as the cloud. setUp starts
 * the cloud, signs in a user with a random token, and sets a connected Wi-Fi whose SSID has a
 * random suffix. Saved passwords and cloud devices are keyed by that SSID, so they differ per test
 * instance. Each step starts a screen from the intent the previous screen launched and checks
 * where it leads. Timed behaviour is driven by idling the main looper, and cloud traffic is
 * checked by counting the request paths the cloud recorded.
 */
package com.dorvania.newui.cameraconfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.bean.User;
import com.dorvania.manager.UserManager;
import com.dorvania.newui.setting.FAQActivity;
import com.dorvania.util.PreferenceUtil;
import com.dorvania.yicamera.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xiaomi.mihome.standin.CloudStandIn;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import testsupport.Looping;

@RunWith(RobolectricTestRunner.class)
public class CameraConfigTest {
	/**
	 * "home-" followed by the first 8 characters of a random UUID.
	 */
	private final String ssid = "home-" + UUID.randomUUID().toString().substring(0, 8);
	private CloudStandIn cloud;
	private WifiManager wifi;

	@Before
	public void setUp() throws Exception {
		cloud = CloudStandIn.start();
		// Each test signs in a user with a fresh random access token; the waiting test later
		// expects that token as the camera's owner.
		UserManager.getInstance().setUser(new User("1", UUID.randomUUID().toString()));
		Context app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID("aa:bb:cc:00:00:02");
		shadowOf(wifi).setConnectionInfo(info);
		// Wi-Fi starts connected; only the guide test turns it off.
		setWifiConnected(true);
	}

	private void setWifiConnected(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Installs a TYPE_WIFI NetworkInfo whose detailed and plain states agree, both CONNECTED
		// or both DISCONNECTED, with subtype 0 and marked available.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	private static <T extends Activity> T start(Class<T> screen, Intent extras) {
		// The extras are copied onto a new intent aimed at screen, so an intent an earlier screen
		// started can be passed in to start its target.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that activity opened, checked to be the expected one. */
	private static Intent opened(Activity activity, Class<?> screen) {
		// Waits until some activity has been started, then pops it. getNextStartedActivity
		// consumes the intent, so a later call sees the next one.
		Looping.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String toast() {
		// Null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void guideCountsDownThenLeadsOnAndClosesWithoutWifi() {
		Intent barcode = new Intent().putExtra("isBarcode", true);
		CameraConfigGuideActivity guide = start(CameraConfigGuideActivity.class, barcode);
		Button no = (Button) guide.findViewById(R.id.btnGuideNo);
		// No starts disabled and shows a 15-second countdown. 14 s of looper time brings the label
		// to 1s, and the last second enables the button.
		assertFalse(no.isEnabled());
		assertEquals("No(15s)", no.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertEquals("No(1s)", no.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(no.isEnabled());
		assertEquals("No", no.getText().toString());
		click(guide, R.id.btnGuideYes);
		assertTrue(opened(guide, CameraConfigWifiActivity.class).getBooleanExtra("isBarcode", false));

		guide = start(CameraConfigGuideActivity.class, barcode);
		// The click comes during the countdown, while No is still disabled; View.performClick
		// calls the listener without checking whether the view is enabled.
		click(guide, R.id.btnGuideNo);
		CameraConfigStateIncorretActivity state = start(CameraConfigStateIncorretActivity.class,
				opened(guide, CameraConfigStateIncorretActivity.class));
		click(state, R.id.okBtn);
		// OK on the state screen returns to the guide with isBarcode still set.
		assertTrue(opened(state, CameraConfigGuideActivity.class).getBooleanExtra("isBarcode", false));

		// With Wi-Fi disconnected the guide shows a dialog, and its positive button closes the
		// guide.
		setWifiConnected(false);
		guide = start(CameraConfigGuideActivity.class, new Intent());
		Looping.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connect the phone to a Wi-Fi first.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Looping.until(guide::isFinishing);
	}

	@Test
	public void wifiScreenChecksTheInputSavesItAndOpensTheWaitingScreen() {
		// A saved password and a one-entry history are stored first. The screen must prefill the
		// password for the current SSID and show saving as selected.
		PreferenceUtil.getInstance().putString("WIFI_NAME_PWD_" + ssid, "saved-pw");
		PreferenceUtil.getInstance().putString("WIFI_NAME_HISTORY_LIST", "Office");
		CameraConfigWifiActivity screen = start(CameraConfigWifiActivity.class, new Intent());
		EditText pwd = (EditText) screen.findViewById(R.id.edtWifiPassword);
		assertEquals(ssid, text(screen, R.id.edtWifiName));
		assertEquals("saved-pw", pwd.getText().toString());
		assertTrue(screen.findViewById(R.id.tvSavePassword).isSelected());

		((CheckBox) screen.findViewById(R.id.cbPasswordEye)).setChecked(true);
		// The eye checkbox switches the password field to one input type, and unchecking it
		// switches back.
		assertEquals(0x91, pwd.getInputType());
		((CheckBox) screen.findViewById(R.id.cbPasswordEye)).setChecked(false);
		assertEquals(0x81, pwd.getInputType());

		((TextView) screen.findViewById(R.id.edtWifiName)).setText("");
		// Checks run in order: an empty Wi-Fi name, then an empty password, then any non-ASCII
		// character. Each one blocks Next with its own toast.
		click(screen, R.id.btnNext);
		assertEquals("Choose a Wi-Fi", toast());
		((TextView) screen.findViewById(R.id.edtWifiName)).setText(ssid);
		pwd.setText("");
		click(screen, R.id.btnNext);
		assertEquals("Enter the Wi-Fi password", toast());
		pwd.setText("pässword");
		click(screen, R.id.btnNext);
		assertEquals("The password may only hold ASCII characters", toast());
		// A space and @ pass the check.
		pwd.setText("p@ss word");
		click(screen, R.id.btnNext);
		Intent waiting = opened(screen, CameraConfigWaitingV2Activity.class);
		// The camera name is "My camera" when the start intent carries none.
		assertEquals(List.of("My camera", ssid, "p@ss word"), List.of(waiting.getStringExtra("name"),
				waiting.getStringExtra("wifi_name"), waiting.getStringExtra("wifi_pwd")));
		// The SSID is appended to the comma-separated history, and the password is saved under its
		// per-SSID key.
		assertEquals("Office," + ssid, PreferenceUtil.getInstance().getString("WIFI_NAME_HISTORY_LIST"));
		assertEquals("p@ss word", PreferenceUtil.getInstance().getString("WIFI_NAME_PWD_" + ssid));
	}

	/** Lets 0.5 s pass on the screens' clock each round, until done holds. */
	private static void passTimeUntil(BooleanSupplier done) {
		// done is checked only after a 0.5 s idle, so at least one step passes even when it
		// already holds.
		Looping.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return done.getAsBoolean();
		});
	}

	private long asked(String path) {
		// Counts every request the cloud recorded for exactly this path. Tests therefore compare
		// against a count read earlier whenever other requests may have come first.
		return cloud.paths.stream().filter(path::equals).count();
	}

	@Test
	public void barcodeFlowShowsTheBindKeyAsQrAndNamesTheCameraOnceItBinds() throws Exception {
		CameraConfigWifiActivity screen = start(CameraConfigWifiActivity.class, new Intent().putExtra("isBarcode", true));
		((TextView) screen.findViewById(R.id.edtWifiName)).setText("客厅" + ssid);
		((EditText) screen.findViewById(R.id.edtWifiPassword)).setText("pw1");
		// The non-ASCII SSID set above is accepted, because the ASCII check does not cover the
		// SSID.
		click(screen, R.id.btnNext);
		Intent gen = opened(screen, CameraBarcodeGenActivity.class);
		// The bind key comes from the cloud and must appear both in the intent and in the QR code.
		String key = gen.getStringExtra("bindkey");
		CameraBarcodeGenActivity qr = start(CameraBarcodeGenActivity.class, gen);
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivBarcode)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// The QR bitmap's pixels are decoded with ZXing and read as JSON holding ssid, pwd and
		// bindkey.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		JSONObject read = new JSONObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
		assertEquals(List.of("客厅" + ssid, "pw1", key), List.of(read.get("ssid"), read.get("pwd"), read.get("bindkey")));

		click(qr, R.id.btnNext);
		Intent connecting = opened(qr, CameraBarcodeConnectingActivity.class);
		CameraBarcodeConnectingActivity check = start(CameraBarcodeConnectingActivity.class, connecting);
		// Waiting for two bind-key checks means at least one check came back without a device. The
		// screen must keep polling until the device is added and bound.
		passTimeUntil(() -> asked("/user/check_bindkey") >= 2);
		CloudStandIn.Dev cam = cloud.addDevice(key, "cam", "m.cam", 1, "t", null);
		assertTrue(cloud.bindWithKey(key, key));
		// The screen must finish on its own, having renamed the camera to the default name and
		// opened nothing else.
		passTimeUntil(check::isFinishing);
		assertEquals("The camera is added", toast());
		assertEquals("My camera", cam.name);
		assertNull(shadowOf(check).getNextStartedActivity());

		// An unknown key leads to the error screen, which keeps isBarcode and the key and shows
		// the search failure with its code.
		CameraBarcodeConnectingActivity unknown = start(CameraBarcodeConnectingActivity.class,
				new Intent(connecting).putExtra("bindkey", "k0"));
		Intent error = opened(unknown, CameraConfigErrorAcitivity.class);
		assertEquals(List.of(true, "k0", "The search failed (-3)"), List.of(error.getBooleanExtra("isBarcode", false),
				error.getStringExtra("bindkey"), error.getStringExtra("msg")));

		// With no signed-in user no bind key can be fetched, so there is a toast and no next
		// screen.
		UserManager.getInstance().setUser(null);
		screen = start(CameraConfigWifiActivity.class, new Intent().putExtra("isBarcode", true));
		((EditText) screen.findViewById(R.id.edtWifiPassword)).setText("pw1");
		click(screen, R.id.btnNext);
		assertEquals("Could not get a bind key", toast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void waitingScreenBindsAndNamesACameraThatJoinsLaterOrGivesUpAfterAMinute() {
		Intent extras = new Intent().putExtra("name", "Porch").putExtra("wifi_name", ssid).putExtra("wifi_pwd", "pw2");
		CameraConfigWaitingV2Activity found = start(CameraConfigWaitingV2Activity.class, extras);
		// The camera appears only after three new-device requests, so the screen must keep asking
		// over time.
		passTimeUntil(() -> asked("/user/device_new") >= 3);
		CloudStandIn.Dev cam = cloud.addDevice("cam-" + ssid, "cam", "m.cam", 1, "t", null);
		cam.ssid = ssid;
		// Upper case here while the phone's BSSID from setUp is lower case, so the match must not
		// depend on case.
		cam.bssid = "AA:BB:CC:00:00:02";
		// Once found, the camera must be bound to the signed-in user's token and renamed to the
		// given name.
		passTimeUntil(found::isFinishing);
		assertEquals("Porch is added", toast());
		assertEquals(List.of(UserManager.getInstance().getUser().getAccessToken(), "Porch"), List.of(cam.owner, cam.name));
		assertNull(shadowOf(found).getNextStartedActivity());

		extras.putExtra("wifi_name", "other-" + ssid);
		// Requests from the first half still count, so the later check uses the difference.
		long before = asked("/user/device_new");
		CameraConfigWaitingV2Activity waiting = start(CameraConfigWaitingV2Activity.class, extras);
		// The clock advances until any screen is started, which is the point where the search
		// gives up.
		passTimeUntil(() -> shadowOf(waiting).peekNextStartedActivity() != null);
		Intent error = opened(waiting, CameraConfigErrorAcitivity.class);
		assertEquals(List.of("other-" + ssid, "pw2", "The camera was not found on this Wi-Fi"), List.of(
				error.getStringExtra("wifi_name"), error.getStringExtra("wifi_pwd"), error.getStringExtra("msg")));
		assertTrue(asked("/user/device_new") - before > 1);
	}

	@Test
	public void closingTheWaitingScreenAtOnceStopsItsAsking() {
		long before = asked("/user/device_new");
		CameraConfigWaitingV2Activity waiting = start(CameraConfigWaitingV2Activity.class,
				new Intent().putExtra("name", "Porch").putExtra("wifi_name", ssid));
		// Closing right after start means the only new-device request is the one sent on start,
		// and the camera added next is never bound or named.
		click(waiting, R.id.btnTitleRight);
		CloudStandIn.Dev cam = cloud.addDevice("cam-" + ssid, "cam", "m.cam", 1, "t", null);
		cam.ssid = ssid;
		cam.bssid = "AA:BB:CC:00:00:02";
		// The end is wall-clock time while each round idles 0.5 s of looper time, so many polling
		// periods pass on the screens' clock.
		long end = System.currentTimeMillis() + 1500;
		passTimeUntil(() -> System.currentTimeMillis() > end);
		assertEquals(before + 1, asked("/user/device_new"));
		assertNull(shadowOf(waiting).getNextStartedActivity());
		assertNull(cam.owner);
		assertNull(toast());
	}

	@Test
	public void errorScreenOffersItsWaysOnAndLogsAPlainCloseOnce() throws Exception {
		Intent extras = new Intent().putExtra("msg", "boom").putExtra("wifi_name", ssid).putExtra("wifi_pwd", "pw3");
		CameraConfigErrorAcitivity screen = start(CameraConfigErrorAcitivity.class, extras);
		assertEquals("boom", text(screen, R.id.tvMsg));
		// Without isBarcode the QR option is visible; with it, the option is gone.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.barcode_bind).getVisibility());
		click(screen, R.id.btnHearWifiPasswordError);
		opened(screen, CameraConfigWifiActivity.class);

		screen = start(CameraConfigErrorAcitivity.class, extras);
		click(screen, R.id.btnHearConnectSuccess);
		// Connect-success on the plain flow goes back to waiting with the same password.
		assertEquals("pw3", opened(screen, CameraConfigWaitingV2Activity.class).getStringExtra("wifi_pwd"));
		Intent barcode = new Intent(extras).putExtra("isBarcode", true).putExtra("bindkey", "k1");
		screen = start(CameraConfigErrorAcitivity.class, barcode);
		assertEquals(View.GONE, screen.findViewById(R.id.barcode_bind).getVisibility());
		click(screen, R.id.btnHearConnectSuccess);
		// On the QR flow, connect-success returns to the connecting screen with the key, the Wi-Fi
		// name and isResearch set.
		Intent retry = opened(screen, CameraBarcodeConnectingActivity.class);
		assertEquals(List.of("k1", ssid, true), List.of(retry.getStringExtra("bindkey"), retry.getStringExtra("wifi_name"),
				retry.getBooleanExtra("isResearch", false)));

		screen = start(CameraConfigErrorAcitivity.class, extras);
		click(screen, R.id.btnCheckError);
		FAQActivity faq = start(FAQActivity.class, opened(screen, FAQActivity.class));
		// Check error opens the FAQ screen, whose WebView must load the FAQ page.
		assertEquals("http://203.0.113.10:8686/", shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());

		screen = start(CameraConfigErrorAcitivity.class, extras);
		click(screen, R.id.barcode_bind);
		Looping.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Confirming the QR option's dialog opens the state screen in QR mode.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(opened(screen, CameraConfigStateIncorretActivity.class).getBooleanExtra("isBarcode", false));

		DhcpInfo dhcp = new DhcpInfo();
		// With this gateway the probe toasts that it answers; with gateway 0 it toasts that it
		// does not.
		dhcp.gateway = 0x0100007F;
		shadowOf(wifi).setDhcpInfo(dhcp);
		click(screen, R.id.tvTestIntranet);
		Looping.until(() -> "The Wi-Fi gateway answers".equals(toast()));
		dhcp.gateway = 0;
		click(screen, R.id.tvTestIntranet);
		Looping.until(() -> "The Wi-Fi gateway does not answer".equals(toast()));

		ShadowLog.clear();
		// A screen destroyed with no button pressed logs one close event.
		Robolectric.buildActivity(CameraConfigErrorAcitivity.class, new Intent(extras)).setup().destroy();
		assertEquals(1, closeEvents());
		ActivityController<CameraConfigErrorAcitivity> pressed = Robolectric
				.buildActivity(CameraConfigErrorAcitivity.class, new Intent(extras)).setup();
		click(pressed.get(), R.id.btnCheckError);
		// Closing after Check error is pressed logs none, so the count stays at one.
		pressed.pause().stop().destroy();
		assertEquals(1, closeEvents());
	}

	private static long closeEvents() {
		// Counts StatisticHelper log lines that end in button_4closewindow; the ShadowLog.clear
		// above keeps earlier screens out of the count.
		return ShadowLog.getLogsForTag("StatisticHelper").stream()
				.filter(log -> log.msg.endsWith("button_4closewindow")).count();
	}
}
