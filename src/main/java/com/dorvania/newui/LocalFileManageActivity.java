/*
 * Shows the photos and videos saved on the phone in a grid and lets the user delete a selection of
 * them. onCreate fills two parallel lists from one device's folders or from the storage root:
 * MediaInfo entries for the adapter and absolute paths for the viewer. It then sorts both by the
 * same key. Tapping an item opens ShowLocalMediaActivity at that position, or in edit mode toggles
 * the item in deleteQueue. Delete runs DeleteTask, which drains deleteQueue on a worker thread and
 * hands the removed files to mHandler; mHandler updates both lists and leaves edit mode.
 */
package com.dorvania.newui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvania.base.BaseTitleBarActivity;
import com.dorvania.bean.DeviceInfo;
import com.dorvania.util.DisplayUtil;
import com.dorvania.util.FileUtils;
import com.dorvania.yicamera.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class LocalFileManageActivity extends BaseTitleBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Camera passed as the deviceInfo extra; when it is null, the files directly in the storage
	 * root are listed instead of the per-device folders.
	 */
	private DeviceInfo device;
	private TextView tvEmpty;
	private GridView gvMedia;

	/**
	 * Backs the grid; MediaInfo does not override equals, so deleteQueue and the delete handler
	 * match entries by identity and must hold these same objects.
	 */
	private ArrayList<MediaInfo> mediaList;
	/**
	 * Same files as mediaList, kept at the same positions so a grid position can be passed to the
	 * viewer as an index into this list.
	 */
	private ArrayList<String> mediaPaths;

	/**
	 * Items marked in edit mode; a blocking queue because the main thread adds to it while
	 * DeleteTask drains it on a worker thread.
	 */
	private LinkedBlockingQueue<MediaInfo> deleteQueue = new LinkedBlockingQueue<MediaInfo>();
	private static final int DELET_DONE = 0;

	private int mPos;

	private LinearLayout llDelete;// 删除操作栏
	private Button btnDelete;

	private TextView tvEdit;

	/**
	 * True while the delete bar is shown and taps select items instead of opening them.
	 */
	private boolean isEdit;
	/**
	 * Non-null while a delete is running, which blocks a second one until mHandler resets it.
	 */
	private DeleteTask mDelTask;
	private boolean isDeleteStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_file_manage);
		DisplayUtil.makeStatusBarTransparent(this);
		device = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");

		tvEmpty = (TextView) findViewById(R.id.empty);
		
		tvEdit = (TextView) findViewById(R.id.tvEdit);
		tvEdit.setOnClickListener(this);
		gvMedia = (GridView) findViewById(R.id.mediaGrid);
		
		btnDelete = (Button) findViewById(R.id.btnDelete);
		llDelete = (LinearLayout) findViewById(R.id.delete_layout);
		btnDelete.setOnClickListener(this);

		mediaList = new ArrayList<MediaInfo>();
		mediaPaths = new ArrayList<String>();

		// With a device, only its UID subfolders under phone and SD card storage are listed.
		if (device != null) {
			setTitle(device.nickName);
			init(device.UID);
		} else {
			String localPath = FileUtils.getStoragePath();
			File root = new File(localPath);
			loadFiles(root);
		}
		
		setUpLeftBackButton();

		// Both lists are sorted on the same key after being filled in the same order, and
		// Collections.sort is stable, so they end in the same order even when two names share a
		// key.
		sort(mediaList);
		sortPath(mediaPaths);

		mAdapter = new MyAdater(mediaList, this);

		gvMedia.setAdapter(mAdapter);
		gvMedia.setOnItemClickListener(this);
		
		
		if (mediaList.isEmpty()) {
			tvEmpty.setVisibility(View.VISIBLE);
			tvEmpty.setText(R.string.empty);
		}

	}

	/**
	 * 编辑状态
	 */
	private void edit() {
		if (isEdit) {
			// 再点击一次编辑，则隐藏删除按钮，变成普通模式
			if (deleteQueue != null)
				deleteQueue.clear();
			tvEdit.setText(R.string.text_edit);
			llDelete.setVisibility(View.GONE);
			isEdit = false;
		} else {
			tvEdit.setText(R.string.text_cancel);
			llDelete.setVisibility(View.VISIBLE);
			isEdit = true;
		}
		// Redraws so the selection overlays match the queue, which is emptied when leaving edit
		// mode.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Sorts by name without extension in reverse order, e.g. "b.jpg" comes before "a.mp4". A name
	 * with no dot sorts by the whole name.
	 */
	private void sort(ArrayList<MediaInfo> list) {
		Comparator<MediaInfo> c = new Comparator<MediaInfo>() {
			@Override
			public int compare(MediaInfo o1, MediaInfo o2) {
				String arg1 = nameWithoutExtension(o1.fileName);
				String arg2 = nameWithoutExtension(o2.fileName);
				return arg2.compareTo(arg1);
			}
		};
		Collections.sort(list, c);
	}

	/**
	 * Same ordering as sort, applied to paths; the part after the last slash is the file name,
	 * e.g. /x/b.jpg gives the key b.
	 */
	private void sortPath(ArrayList<String> list) {
		Comparator<String> c = new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				String arg1 = nameWithoutExtension(o1.substring(o1.lastIndexOf("/") + 1));
				String arg2 = nameWithoutExtension(o2.substring(o2.lastIndexOf("/") + 1));
				return arg2.compareTo(arg1);
			}
		};
		Collections.sort(list, c);
	}

	/**
	 * Cuts at the last dot, so a.b.mp4 gives a.b, and a name without a dot is returned whole.
	 */
	private static String nameWithoutExtension(String name) {
		int dot = name.lastIndexOf(".");
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * The base path and userDir are joined as plain strings, so any separator has to come from one
	 * of them; phone storage is listed first, then the SD card, and a path that is not a directory
	 * is skipped.
	 */
	private void init(String userDir) {
		// 初始化手机本地的录像、拍照目录
		String localPath = FileUtils.getStoragePath();
		if (localPath != null) {
			File root = new File(localPath + userDir);
			if (root.isDirectory()) {
				loadFiles(root);
			}
		}

		if (FileUtils.isSDCardMounted(this)) {
			// 初始化SD卡的录像、拍照目录
			String sdcardPath = FileUtils.getStorageDirectory(this);
			if (sdcardPath != null) {
				File root = new File(sdcardPath + userDir);
				if (root.isDirectory()) {
					loadFiles(root);
				}
			}
		}
	}

	/**
	 * Adds each visible regular file in dir but not its subfolders; listFiles returns null when
	 * dir cannot be read, which leaves the lists unchanged.
	 */
	private void loadFiles(File dir) {
		File[] list = dir.listFiles();
		if (list == null)
			return;
		for (File file : list) {
			if (file.isFile() && !file.isHidden()) {
				MediaInfo mediaInfo = new MediaInfo();
				mediaInfo.fileName = file.getName();
				mediaInfo.filePath = file.getAbsolutePath();
				mediaInfo.lastModified = file.lastModified();

				// Only names ending in jpg or mp4 get a uri; any other file is still listed with a
				// null uri and shows default_bg through showImageForEmptyUri.
				if (mediaInfo.fileName.endsWith("jpg")) {
					mediaInfo.isVideo = false;
					mediaInfo.uri = "file://" + mediaInfo.filePath;
				} else if (mediaInfo.fileName.endsWith("mp4")) {
					mediaInfo.isVideo = true;
					mediaInfo.uri = "video://" + mediaInfo.filePath;
				}
				mediaPaths.add(mediaInfo.filePath);
				mediaList.add(mediaInfo);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (isEdit) {
			// Toggles membership; contains and remove compare by identity, so this must be the
			// same MediaInfo object the adapter shows.
			MediaInfo selectedItem = mediaList.get(position);
			if (deleteQueue.contains(selectedItem)) {
				deleteQueue.remove(selectedItem);
			} else {
				deleteQueue.add(selectedItem);
			}
			mAdapter.notifyDataSetChanged();
		} else {

			// The viewer gets the full sorted path list plus the tapped position, which indexes
			// the same file because mediaPaths mirrors mediaList.
			Intent intent = new Intent(this, ShowLocalMediaActivity.class);
			intent.putStringArrayListExtra("mediaInfos", mediaPaths);
			intent.putExtra("mPos", position);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDelete:
			deleteFiles();
			break;

		case R.id.tvEdit:
			edit();
			break;

		default:
			break;
		}
	}

	/**
	 * 批量删除文件
	 */
	private void deleteFiles() {
		// Ignored when nothing is selected or a previous DeleteTask is still running.
		if (deleteQueue.size() > 0 && mDelTask == null) {
			mDelTask = new DeleteTask();
			mDelTask.execute();
		}
	}

	/**
	 * Created on the main thread, so this runs there. DeleteTask deletes the files on a worker
	 * thread; the deleted ones leave the grid's lists here, just before the adapter refresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DELET_DONE:
				// Only files actually deleted arrive here; a selected file that was missing or
				// failed to delete stays in the grid, no longer selected because the task emptied
				// the queue.
				for (MediaInfo media : (List<MediaInfo>) msg.obj) {
					mediaList.remove(media);
					mediaPaths.remove(media.filePath);
				}
				mAdapter.notifyDataSetChanged();
				// Cleared here on the main thread, so the next Delete press can start a new task.
				mDelTask = null;
				if (mediaList.size() == 0) {
					tvEmpty.setVisibility(View.VISIBLE);
					tvEmpty.setText(R.string.empty);
				}
				// 删除完成后，默认再点击一次编辑，则隐藏删除按钮，变成普通模式
				edit();
				break;
			}
		}

	};

	/**
	 * One listed file; isVideo is true only for names ending in mp4.
	 */
	class MediaInfo {

		public String fileName;
		public String filePath;
		public String uri;
		public long lastModified;

		public boolean isVideo = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mDelTask != null) {
			// Asks a running delete to stop once the screen is hidden; mDelTask itself is reset
			// only in mHandler.
			mDelTask.cancel(true);
		}
	}

	private MyAdater mAdapter;

	class ViewHolder {
		public ImageView ivImage;
		public ImageView ivVideo;
		public LinearLayout llSelected;
	}

	/**
	 * Binds each MediaInfo to a grid cell, reuses cells through a ViewHolder kept as the view tag,
	 * and loads thumbnails from the uri with the universal image loader.
	 */
	private class MyAdater extends BaseAdapter {

		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private DisplayImageOptions options;

		private ArrayList<MediaInfo> mediaList;
		private Context context;
		private LayoutInflater mInflater;

		public MyAdater(ArrayList<MediaInfo> mediaList, Context context) {
			this.mediaList = mediaList;
			this.context = context;
			mInflater = LayoutInflater.from(context);

			// Thumbnails are cached in memory and on disc and downsampled by an integer factor;
			// default_bg shows while loading, on failure and for a null uri.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.showImageForEmptyUri(R.drawable.default_bg)
					.showStubImage(R.drawable.default_bg)
					.showImageOnFail(R.drawable.default_bg).build();
		}

		@Override
		public int getCount() {
			return mediaList.size();
		}

		@Override
		public Object getItem(int position) {
			return mediaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			// A new cell is inflated and its child views looked up once; recycled cells reuse the
			// holder from their tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.media_grid_item, null);
				holder.ivImage = (ImageView) convertView
						.findViewById(R.id.ivImage);
				holder.ivVideo = (ImageView) convertView
						.findViewById(R.id.ivIsVideo);

				holder.llSelected = (LinearLayout) convertView
						.findViewById(R.id.select);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MediaInfo media = mediaList.get(position);

			if (media.isVideo) {
				holder.ivVideo.setVisibility(View.VISIBLE);

			} else {
				holder.ivVideo.setVisibility(View.GONE);
			}
			
		
			// Both branches set visibility because a recycled cell keeps what the previous item
			// left; the overlay follows deleteQueue, so each queue change is followed by
			// notifyDataSetChanged.
			boolean isSelected = deleteQueue.contains(media);
			if (isSelected) {
				holder.llSelected.setVisibility(View.VISIBLE);
			} else {
				holder.llSelected.setVisibility(View.GONE);
			}

			imageLoader.displayImage(media.uri, holder.ivImage, options,
					animateFirstListener);

			return convertView;
		}

	}

	/**
	 * Fades an image in over 500 ms the first time its uri loads and sets it directly after that;
	 * the list of shown uris is static, so it outlives the adapter and gains an entry on every
	 * load, duplicates included.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
				} else {
					imageView.setImageBitmap(loadedImage);
				}
				displayedImages.add(imageUri);
			}
		}
	}

	/**
	 * Deletes the queued files on a worker thread, touching no views and reporting back only
	 * through mHandler.
	 */
	class DeleteTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... v) {
			List<MediaInfo> deleted = new ArrayList<MediaInfo>();
			// Loops until the queue is empty, so an item added while the task runs is deleted too.
			while (deleteQueue.size() > 0) {
				MediaInfo media = deleteQueue.poll();
				File f = new File(media.filePath);
				// A file that is already gone, or one that delete refuses, stays out of deleted
				// and so stays listed.
				if (f.exists()) {
					if (f.delete()) {
						deleted.add(media);
					}
				}
			}
			mHandler.obtainMessage(DELET_DONE, deleted).sendToTarget();
			return null;
		}
	}

}
