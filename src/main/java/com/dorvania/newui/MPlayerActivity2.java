/*
 * Plays one video file, whose path comes from the filePath extra, in a VideoView with the standard
 * media controller. The window follows the orientation: landscape goes full screen and hides the
 * title bar, portrait shows it, and both keep the screen on. Playback pauses in onPause and
 * restarts in onResume. A Share menu item passes the same path to ShareActivity.
 */
package com.dorvania.newui;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorvania.ShareActivity;
import com.dorvania.base.BaseTitleBarActivity;
import com.dorvania.yicamera.R;

public class MPlayerActivity2 extends BaseTitleBarActivity
{
	private VideoView mVideoPreview;
	
	private View mTitleBar;
	
	private String filepath;
	
	private static final int MENU_SHARE 	= 0;


	boolean pausing = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		// The volume keys set media volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Must be found before the orientation setup below, which sets its visibility.
		mTitleBar = findViewById(R.id.titleBar);

		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setupViewInLandscapeLayout();
		}
		else
		{
			setupViewInPortraitLayout();
		}
		
		setTitle(R.string.video_play);
		setUpLeftBackButton();
		
		// Read with getSerializableExtra and cast, so the extra must have been put as a String.
		filepath = (String) getIntent().getSerializableExtra("filePath");

		mVideoPreview = (VideoView) findViewById(R.id.videoView);
		mVideoPreview.setVideoPath(filepath);
		mVideoPreview.setMediaController(new MediaController(this));
		mVideoPreview.start();
		mVideoPreview.requestFocus();
		// Puts the video surface above the rest of this window's content.
		mVideoPreview.setZOrderOnTop(true);
	}

	private void setupViewInLandscapeLayout()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mTitleBar.setVisibility(View.GONE);
	}

	private void setupViewInPortraitLayout()
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		mTitleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Called only when the activity handles orientation changes itself instead of being recreated;
	 * it reapplies the same layout choice as onCreate, based on the current resources.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setupViewInLandscapeLayout();
		}
		else
		{
			setupViewInPortraitLayout();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// onResume also runs right after onCreate, so start is called twice on launch, and
		// playback resumes from the paused position.
		mVideoPreview.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mVideoPreview.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Adds the Share entry and still lets the base class add its own items.
		menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.share);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == MENU_SHARE)
		{
			doShare();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * ShareActivity receives the same path under the same filePath key.
	 */
	private void doShare() {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("filePath", filepath);

		startActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
 
}
