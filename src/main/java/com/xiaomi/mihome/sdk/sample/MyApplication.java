/*
 * Holds the process-wide MiHomeApi in a static field that screens read through getMiHomeApi and
 * that setMiHomeApi replaces. On start, it initialises PreferenceUtil and configures the shared
 * ImageLoader. The loader's downloader passes ordinary URIs to the base class and turns video URIs
 * into a JPEG of the first frame. The static field stays null until setMiHomeApi runs.
 */
package com.xiaomi.mihome.sdk.sample;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.dorvania.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.xiaomi.mihome.sdk.api.MiHomeApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyApplication extends Application {
	/**
	 * Null until setMiHomeApi runs; DeviceConnectionNormal checks for null before using it.
	 */
	private static MiHomeApi sMiHomeApi;

	public static MiHomeApi getMiHomeApi() {
		return sMiHomeApi;
	}

	public static void setMiHomeApi(MiHomeApi api) {
		sMiHomeApi = api;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceUtil.init(this);
		// Configured in Application.onCreate, which runs before any activity, so screens find the
		// loader already using VideoFrameDownloader.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new VideoFrameDownloader(this)).build());
	}

	/** Also answers "video://<path>", the grid's video cells, with the video's first frame as a JPEG. */
	private static class VideoFrameDownloader extends BaseImageDownloader {
		private static final String VIDEO = "video://";

		VideoFrameDownloader(Context context) {
			super(context);
		}

		@Override
		protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
			// Any other scheme goes to the base downloader unchanged.
			if (!imageUri.startsWith(VIDEO))
				return super.getStreamFromOtherSource(imageUri, extra);
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(imageUri.substring(VIDEO.length()));
				Bitmap frame = retriever.getFrameAtTime(0);
				// A video with no frame fails the load with an IOException instead of returning an
				// empty stream.
				if (frame == null)
					throw new IOException("No frame in " + imageUri);
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				// The frame is re-encoded as JPEG at quality 90 and held in memory, so the loader
				// receives an ordinary image stream.
				frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
				return new ByteArrayInputStream(jpeg.toByteArray());
			} finally {
				// Released on every path, including the IOException, so each load frees its
				// retriever.
				retriever.release();
			}
		}
	}
}
