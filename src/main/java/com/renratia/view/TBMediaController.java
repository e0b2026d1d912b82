/*
 * Binds an inflated controller layout, with a play/pause button and a seek bar, to a VideoView.
 * The seek bar stays disabled and its changes are ignored until setVideoLengthMillis supplies the
 * duration. After that, each progress change seeks to the same fraction of the video. A drag
 * pauses a playing video and restarts it when the thumb is released.
 */
package com.renratia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.renratia.R;

public class TBMediaController {
	

	/**
	 * Stays -1 until setVideoLengthMillis is called; seeks use it only after videoViewPrepared is
	 * true.
	 */
	private long videoLengthMillis = -1;
	private boolean videoViewPrepared = false;
	
	private VideoView mVideoView;
	private ViewGroup mContainer;
	private SeekBar mSeekBar;
	private ImageButton mPausePlayButton;
	
	/**
	 * Set only when a drag paused a video that was playing, so releasing the thumb restarts
	 * playback only in that case.
	 */
	private boolean shouldResumePlayer = false;
	
	/**
	 * Seek bar resolution: progress 0..1000 maps linearly to 0..100% of the duration.
	 */
	private static final int SEEK_MAX = 1000;
	
	
	public TBMediaController(ViewGroup rootLayout, VideoView videoView, Context context) {
		mVideoView = videoView;
		// With a non-null root, inflate attaches the layout to rootLayout and returns rootLayout
		// itself, so the lookups below search the whole root.
		mContainer = (ViewGroup) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mediacontroller_layout, rootLayout);
		
		mPausePlayButton = (ImageButton) mContainer.findViewById(R.id.mediacontroller_playpause);
		mSeekBar = (SeekBar) mContainer.findViewById(R.id.mediacontroller_seekbar);
		
		init();
		
	}
	
	private void onDestroy() {
		videoViewPrepared = false;
		mVideoView.setOnPreparedListener(null);
		mVideoView.setOnInfoListener(null);
		
		mSeekBar.setEnabled(false);
		mSeekBar.setOnSeekBarChangeListener(null);
		
		mVideoView = null;
		mSeekBar = null;
		mPausePlayButton = null;
		
	}
	
	public void init() {
		mPausePlayButton.setImageResource(android.R.drawable.ic_media_play);
		
		mSeekBar.setMax(SEEK_MAX);
		mSeekBar.setProgress(0);
		mSeekBar.setOnSeekBarChangeListener(new TBOnSeekBarChangeListener());
		mSeekBar.setEnabled(false);
	}
	
	/**
	 * Call once the video's duration is known. It enables seeking, and from then on progress
	 * changes move the video.
	 */
	public void setVideoLengthMillis(long videoLengthMillis) {
		this.videoLengthMillis = videoLengthMillis;
		mSeekBar.setEnabled(true);
		videoViewPrepared = true;
	}
	
	private final class TBOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// fromUser is not checked, so programmatic progress changes also seek once prepared.
			// The setProgress(0) in init is ignored because it runs before preparation.
			if(!videoViewPrepared)
				return;
			// The float division keeps the fraction from truncating to 0. Example: a length of
			// 120000 ms and progress 250 give 0.25, which seeks to 30000 ms.
			int seekToMillis = (int) (videoLengthMillis*(progress/(float) SEEK_MAX));
			mVideoView.seekTo(seekToMillis);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Pauses only a video that was playing, so a drag on a paused video leaves it paused
			// afterwards.
			if(videoViewPrepared && mVideoView.isPlaying()) {
				mVideoView.pause();
				shouldResumePlayer = true;
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(videoViewPrepared && shouldResumePlayer) {
				shouldResumePlayer = false;
				mVideoView.start();
				
			}
		}
		
	}
	
	

}
