/*
 * Robolectric tests of the local media screens: LocalFileManageActivity's grid, its edit and
 * delete mode, ShowLocalMediaActivity, MPlayerActivity2 and sharing through ShareActivity. Each
 * grid test first creates real files under FileUtils.getStoragePath(), with one test also adding a
 * card through ShadowContextWithCard. It then opens the grid with an optional DeviceInfo extra and
 * reads the cells by building adapter views directly. Each test uses its own UID folder. Follow-on
 * screens are started from the exact intent the previous screen launched, so those intents must
 * carry everything the next screen needs.
 */
package com.dorvania.newui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Window;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvania.ShareActivity;
import com.dorvania.bean.DeviceInfo;
import com.dorvania.util.FileUtils;
import com.dorvania.yicamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import testsupport.Looping;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {
	private LocalFileManageActivity activity;
	private GridView grid;

	/**
	 * Creates the folder and its files under the phone's storage path, through folderOn.
	 */
	private static File folder(String name, String... files) throws Exception {
		return folderOn(FileUtils.getStoragePath(), name, files);
	}

	/**
	 * storage and name are joined with no separator, so storage must end in one, and an empty name
	 * means the storage root itself. The folder may already exist, but each file must be new or
	 * the assert fails.
	 */
	private static File folderOn(String storage, String name, String... files) throws Exception {
		File dir = new File(storage + name);
		dir.mkdirs();
		for (String f : files)
			assertTrue(new File(dir, f).createNewFile());
		return dir;
	}

	/**
	 * Replaces activity and grid on each call. Without a uid no DeviceInfo extra is sent and the
	 * screen lists the storage root; with one, the title is the nickname.
	 */
	private void open(String uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalFileManageActivity.class);
		if (uid != null) {
			DeviceInfo device = new DeviceInfo();
			device.UID = uid;
			device.nickName = "Cam " + uid;
			intent.putExtra("deviceInfo", device);
		}
		activity = Robolectric.buildActivity(LocalFileManageActivity.class, intent).setup().get();
		grid = (GridView) activity.findViewById(R.id.mediaGrid);
	}

	/** Each cell's file name, with "*" where the video mark shows and "+" where it is selected. */
	private List<String> cells() {
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A fresh cell is built per position with no convertView, so the marks reflect the
			// adapter's current state and not a recycled view.
			View cell = grid.getAdapter().getView(i, null, grid);
			// Every adapter item must be a LocalFileManageActivity.MediaInfo, or the cast fails.
			cells.add(((LocalFileManageActivity.MediaInfo) grid.getAdapter().getItem(i)).fileName
					+ (cell.findViewById(R.id.ivIsVideo).getVisibility() == View.VISIBLE ? "*" : "")
					+ (cell.findViewById(R.id.select).getVisibility() == View.VISIBLE ? "+" : ""));
		}
		return cells;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void gridListsTheDeviceFolderNewestFirstOrTheStorageFolderOrSaysEmpty() throws Exception {
		// The expected order is by name, descending: 20240103.mp4 was created before 20240102.jpg
		// yet comes first. The dot-file is left out.
		folder("UID1", "20240101.jpg", "20240103.mp4", "20240102.jpg", ".hidden.jpg");
		folder("", "root.jpg", "notes");
		open("UID1");
		assertEquals("Cam UID1", text(R.id.tvTitle));
		assertEquals(List.of("20240103.mp4*", "20240102.jpg", "20240101.jpg"), cells());
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
		// Without a device the root is listed: root.jpg and the extension-less notes appear, but
		// the UID1 folder does not.
		open(null);
		assertEquals(List.of("root.jpg", "notes"), cells());
		// UID2 has no folder at all, which must give an empty grid and a visible empty text.
		open("UID2");
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals("No photos or videos yet", text(R.id.empty));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void editSelectAndDeleteRemovesTheFilesAndEndsEditing() throws Exception {
		File dir = folder("UID3", "1.jpg", "2.jpg", "3.mp4");
		open("UID3");
		// Edit turns into Cancel and shows the delete bar.
		activity.findViewById(R.id.tvEdit).performClick();
		assertEquals("Cancel", text(R.id.tvEdit));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_layout).getVisibility());
		// Positions follow the display order 3.mp4, 2.jpg, 1.jpg. Taps on 0 and 2 select 3.mp4 and
		// 1.jpg, and two taps on 1 leave 2.jpg unselected. The view argument is null, so the item
		// click handler must not need it.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 1, 1);
		assertEquals(List.of("3.mp4*+", "2.jpg", "1.jpg+"), cells());
		activity.findViewById(R.id.btnDelete).performClick();
		// Deletion finishes later, so the test waits for both the single remaining cell and the
		// hidden delete bar.
		Looping.until(() -> grid.getAdapter().getCount() == 1
				&& activity.findViewById(R.id.delete_layout).getVisibility() == View.GONE);
		assertEquals(List.of("2.jpg"), List.of(dir.list()));
		assertEquals(List.of("2.jpg"), cells());
		assertEquals("Edit", text(R.id.tvEdit));

		// A second Delete with nothing selected must keep the file and the cell, and must stay in
		// edit mode.
		activity.findViewById(R.id.tvEdit).performClick();
		activity.findViewById(R.id.btnDelete).performClick();
		Looping.until(() -> true);
		assertEquals(List.of("2.jpg"), cells());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_layout).getVisibility());
	}

	@Test
	public void tappingAVideoShowsItAndItsPlayControlOpensThePlayer() throws Exception {
		File dir = folder("UID4", "a.jpg", "b.mp4");
		open("UID4");
		// Position 0 is b.mp4 because names sort descending, and the viewer receives that position
		// as mPos.
		grid.performItemClick(null, 0, 0);
		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals(0, show.getIntExtra("mPos", -1));
		// The viewer is built from the grid's own intent, so that intent alone must identify the
		// file.
		ShowLocalMediaActivity media = Robolectric.buildActivity(ShowLocalMediaActivity.class, show).setup().get();
		assertEquals("b.mp4", ((TextView) media.findViewById(R.id.tvTitle)).getText().toString());
		media.findViewById(R.id.btnPlay).performClick();
		Intent play = shadowOf(media).getNextStartedActivity();
		assertEquals(MPlayerActivity2.class.getName(), play.getComponent().getClassName());
		// The player must receive the absolute path of the file in the folder created above.
		assertEquals(new File(dir, "b.mp4").getAbsolutePath(), play.getStringExtra("filePath"));
	}

	@Test
	public void playerPlaysThePathAndHidesTheTitleBarInLandscape() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPlayerActivity2.class);
		intent.putExtra("filePath", "/sdcard/YiCamera/x.mp4");
		ActivityController<MPlayerActivity2> controller = Robolectric.buildActivity(MPlayerActivity2.class, intent).setup();
		MPlayerActivity2 player = controller.get();
		// The VideoView must hold exactly the filePath extra.
		assertEquals("/sdcard/YiCamera/x.mp4", shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoPath());
		assertEquals(View.VISIBLE, player.findViewById(R.id.titleBar).getVisibility());
		// The landscape qualifier is set before configurationChange, and the title-bar check
		// afterwards reads the same player instance.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(player.getResources().getConfiguration());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, player.getResources().getConfiguration().orientation);
		assertEquals(View.GONE, player.findViewById(R.id.titleBar).getVisibility());
	}

	@Test
	public void aVideoCellShowsAFrameOfTheVideo() throws Exception {
		File video = new File(folder("UID5", "v.mp4"), "v.mp4");
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The 64 by 48 bitmap is registered for this file's absolute path at time 0, so a frame
		// lookup at time 0 for that path returns it.
		ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, frame);
		open("UID5");
		ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivImage);
		// The cell is filled asynchronously, so the test polls until the 64-pixel-wide frame
		// arrives; the height check then confirms it is that bitmap.
		Looping.until(() -> ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() == 64);
		assertEquals(48, ((BitmapDrawable) cell.getDrawable()).getBitmap().getHeight());
	}

	/** A phone with a mounted card: the app's files folder on the phone, then on the card. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ShadowContextWithCard extends ShadowContextImpl {
		/**
		 * Set by the test before any activity starts, and read on every getExternalFilesDirs call.
		 */
		static File card;

		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			// The first entry keeps the default external files folder; the second is a folder on
			// the card.
			return new File[] { getExternalFilesDir(type), new File(card, "Android/data/files") };
		}
	}

	@Test
	@Config(shadows = ShadowContextWithCard.class)
	public void tappingACardFileOpensThatFile() throws Exception {
		// addExternalDir creates the card folder, and marking it mounted lets storage lookups use
		// it.
		ShadowContextWithCard.card = ShadowEnvironment.addExternalDir("card");
		ShadowEnvironment.setExternalStorageState(ShadowContextWithCard.card, Environment.MEDIA_MOUNTED);
		// The card-side storage path the app computes, used below to put two files on the card.
		String card = FileUtils.getStorageDirectory(RuntimeEnvironment.getApplication());
		folder("UID6", "a_1.jpg", "d_4.jpg");
		folderOn(card, "UID6", "b_2.jpg", "c_3.jpg");
		open("UID6");
		// Files from both storages merge into one grid sorted by name, descending.
		assertEquals(List.of("d_4.jpg", "c_3.jpg", "b_2.jpg", "a_1.jpg"), cells());
		// Position 1 is c_3.jpg, a card file, so the viewer must find files on the card too.
		grid.performItemClick(null, 1, 1);
		Intent show = shadowOf(activity).getNextStartedActivity();
		ShowLocalMediaActivity media = Robolectric.buildActivity(ShowLocalMediaActivity.class, show).setup().get();
		assertEquals("c_3.jpg", ((TextView) media.findViewById(R.id.tvTitle)).getText().toString());
	}

	@Test
	public void thePlayersShareItemOffersTheFile() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPlayerActivity2.class);
		intent.putExtra("filePath", "/sdcard/YiCamera/x.mp4");
		MPlayerActivity2 player = Robolectric.buildActivity(MPlayerActivity2.class, intent).setup().get();
		// Performs the options-menu item with id 0, which must be the share item and must report
		// that it handled the action.
		assertTrue(player.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 0, 0));
		Intent share = shadowOf(player).getNextStartedActivity();
		ShareActivity offer = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		// ShareActivity's next started intent is a chooser. Its EXTRA_INTENT holds the send
		// intent, whose EXTRA_STREAM must be the file URI.
		Intent send = shadowOf(offer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File("/sdcard/YiCamera/x.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// ShareActivity must finish itself after handing off.
		assertTrue(offer.isFinishing());
	}
}
