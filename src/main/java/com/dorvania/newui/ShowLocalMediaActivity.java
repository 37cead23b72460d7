package com.dorvania.newui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvania.base.BaseTitleBarActivity;
import com.dorvania.yicamera.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one saved file of "mediaInfos" (at "mPos"): a photo, or a video with a play control.
 */
public class ShowLocalMediaActivity extends BaseTitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_local_media);
		setUpLeftBackButton();
		ArrayList<String> paths = getIntent().getStringArrayListExtra("mediaInfos");
		// A missing "mPos" falls back to the first path, and the list must contain the chosen
		// index.
		final String path = paths.get(getIntent().getIntExtra("mPos", 0));
		setTitle(new File(path).getName());
		View play = findViewById(R.id.btnPlay);
		if (path.endsWith("mp4")) {
			play.setVisibility(View.VISIBLE);
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShowLocalMediaActivity.this, MPlayerActivity2.class);
					intent.putExtra("filePath", path);
					startActivity(intent);
				}
			});
		} else {
			ImageLoader.getInstance().displayImage("file://" + path, (ImageView) findViewById(R.id.ivMedia));
		}
	}
}
