/*
 * Builds a send intent for the path in the "filePath" extra, which must be set, typed as MP4 video
 * when the path ends in "mp4" and as JPEG otherwise. It then shows the system chooser and finishes
 * at once.
 */
package com.dorvania;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Offers the file in "filePath" to other apps, then closes.
 */
public class ShareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String filePath = getIntent().getStringExtra("filePath");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType(filePath.endsWith("mp4") ? "video/mp4" : "image/jpeg");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		startActivity(Intent.createChooser(send, null));
		finish();
	}
}
