/*
 * Plays a video from a URI given in the intent, full screen and in portrait, starting as soon as
 * the player has prepared it. onCreate builds a FrameLayout holding a centred VideoView, sets the
 * URI from EXTRA_URL and starts playback in the prepared callback. No playback controls are
 * attached.
 */
package com.renratia.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.renratia.tracking.SessionTrackedActivity;

public class VideoActivity extends Activity implements SessionTrackedActivity {
	/**
	 * Required extra holding the video location as a string, which Uri.parse turns into the
	 * source.
	 */
	public static final String EXTRA_URL = "com.renratia.video.url";

	public VideoView videoView;

	private FrameLayout videoHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("ceshi","onCreate: 调用VideoActivity");
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		videoHolder = new FrameLayout(this);
		videoHolder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		videoView = new VideoView(this);
		videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		videoHolder.addView(videoView);
		setContentView(videoHolder);
		videoView.requestFocus();
		Uri data = Uri.parse(this.getIntent().getExtras().getString(EXTRA_URL));
		videoView.setVideoURI(data);
		videoView.setOnPreparedListener(
				new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						// Starting here instead of right after setVideoURI waits until the source
						// is loaded and ready to play.
						videoView.start();
					}
				});
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
