/*
 * Plays one video full-screen on a TextureView, configured by intent extras read once in onCreate.
 * When the view's surface becomes available, initVideoPlayer finds the file and creates a
 * MediaPlayer bound to that surface. The file is taken as an absolute path, or as a copy in
 * internal storage made from the assets or the expansion file, or as a raw path as a last resort.
 * Playback begins in the prepared callback. When the surface is destroyed the player is released.
 * The activity is also the MediaPlayerControl for the optional MediaController, and it forwards
 * those calls to mMediaPlayer.
 */
package com.renratia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.renratia.Logging;
import com.renratia.utils.ResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoTextureActivity extends Activity implements TextureView.SurfaceTextureListener, MediaController.MediaPlayerControl {
	
	/**
	 * Tag passed to every Logging call in this class.
	 */
	public static final String TAG = VideoTextureActivity.class.getSimpleName();

	/**
	 * Keys of the intent extras read in initParams; each key has its default there.
	 */
	public static final String MOVIE_URI = "movieuri_key";
	public static final String ALPHA = "alpha";
	public static final String BLUE  = "blue";
	public static final String GREEN = "green";
	public static final String RED   = "red";
	public static final String ASPECT_FIT = "aspectFit";
	public static final String START_POS = "startpos";
	public static final String SHOW_UI   = "showUI";
	public static final String IS_ABSOLUTE_PATH = "isabsolutepath_key";
	public static final String SHOW_CLOSE_BUTTON = "showCloseButton";
	
	
	/**
	 * Either a name to look up in internal storage, assets and the expansion file, or, when
	 * isAbsolutePath is set, a path parsed directly as a Uri.
	 */
	private String mFileName;
	/**
	 * The color channels are fractions from 0 to 1, scaled to 0–255 by colorFromFloat; all four
	 * default to 1.0.
	 */
	private float alpha;
	private float blue;
	private float green;
	private float red;
	private boolean aspectFit;
	/**
	 * Start position in seconds; initVideoPlayer converts it to milliseconds.
	 */
	private float startPos;
	private boolean showUI;
	private boolean isAbsolutePath;
	private boolean showCloseButton;
	
	/**
	 * Created with the activity, so it posts to the main thread's queue.
	 */
	public Handler handler = new Handler();
	
	private TextureView mSurface;

	private ImageButton mCloseButton;
	
	/**
	 * Null until the surface is available and again after the surface is destroyed; the control
	 * methods below, except getAudioSessionId, expect it to be set.
	 */
	public MediaPlayer mMediaPlayer;
	public MediaController mMediaController;
	
	/**
	 * Last percent from the buffering listener, from 0 to 100, reported to the controller.
	 */
	public int mBufferPercentage = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("ceshi", "onCreate: 调用VideoTextureActivity");
		super.onCreate(savedInstanceState);
		
		// Hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Set full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Some devices have soft keys, some don't
		if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
			// Only devices without a hardware menu key get their system bars hidden;
			// getSystemUIFlags picks the flags by API level.
			final int flags = getSystemUIFlags();
			getWindow().getDecorView().setSystemUiVisibility(flags); 
		}
		
		// Layout and view ids are resolved by name through ResourceUtil rather than through a
		// generated R class.
		setContentView(ResourceUtil.getResourceIdentifier(this, "activity_texture_video", ResourceUtil.DefType.layout));
		
		initParams();
		// The background is set if any channel is below 1.0; if all stay at the default, the
		// layout's own background remains. Example: r=0, g=0, b=0, a=1 gives argb(255,0,0,0),
		// opaque black.
		if (red < 1.0f || green < 1.0f || blue < 1.0f || alpha < 1.0f){
			Logging.log(TAG, "Showing video. Bg r: " + red + ", g: " + green + ", b: " + blue + ", a: " + alpha);
			findViewById(ResourceUtil.getResourceIdentifier(this, "video_texture_container", ResourceUtil.DefType.id)).setBackgroundColor(Color.argb(colorFromFloat(alpha), colorFromFloat(red), colorFromFloat(green), colorFromFloat(blue)));
		}
		
		
		mSurface = (TextureView) findViewById(ResourceUtil.getResourceIdentifier(this, "video_texture_surface", ResourceUtil.DefType.id) );
		mSurface.setSurfaceTextureListener(this);
		
		// With the extra false the button is removed from layout; otherwise a click closes the
		// activity.
		mCloseButton = (ImageButton) findViewById(ResourceUtil.getResourceIdentifier(this, "video_texture_close", ResourceUtil.DefType.id));
		if (showCloseButton){
			mCloseButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			mCloseButton.setVisibility(View.GONE);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each time the system bars reappear, for example after a swipe, the flags are set again
		// so the bars hide once more.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
            public void onSystemUiVisibilityChange(int visibility) {
				if (!ViewConfiguration.get(VideoTextureActivity.this).hasPermanentMenuKey()) {
					getWindow().getDecorView().setSystemUiVisibility(getSystemUIFlags()); 
				}
			}
        });
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void initParams() {
		if (getIntent() != null) {
			// A missing extra leaves mFileName null; every other field falls back to the default
			// given here.
			mFileName 	 = getIntent().getStringExtra(MOVIE_URI);
			alpha 		 = getIntent().getFloatExtra(ALPHA, 1.0f);
			blue  		 = getIntent().getFloatExtra(BLUE, 1.0f);
			green 		 = getIntent().getFloatExtra(GREEN, 1.0f);
			red 		 = getIntent().getFloatExtra(RED, 1.0f);
			aspectFit 	 = getIntent().getBooleanExtra(ASPECT_FIT, true);
			// The default of 0 means no seek is done.
			startPos 	 = getIntent().getFloatExtra(START_POS, 0);
			showUI 	 	 = getIntent().getBooleanExtra(SHOW_UI, false);
			isAbsolutePath = getIntent().getBooleanExtra(IS_ABSOLUTE_PATH, false);
			showCloseButton = getIntent().getBooleanExtra(SHOW_CLOSE_BUTTON, true);
		}
	}
	
	/**
	 * Runs only once the TextureView's surface exists, so the player always has a target. Colors
	 * are reapplied to the container (a TextureView takes no background); defaults of 1.0 leave it
	 * at the layout's own background.
	 */
	private void initVideoPlayer(Surface input) {
		Logging.log(TAG, String.format("initVideoPlayer(); with file: %s, r: %s, g: %s, b: %s, a: %s, abs.path: %s, show ui: %s", 
				mFileName, red, green, blue, alpha, isAbsolutePath, showUI));
		if (red < 1.0f || green < 1.0f || blue < 1.0f || alpha < 1.0f) {
			findViewById(ResourceUtil.getResourceIdentifier(this, "video_texture_container", ResourceUtil.DefType.id)).setBackgroundColor(Color.argb(colorFromFloat(alpha), colorFromFloat(red), colorFromFloat(green), colorFromFloat(blue)));
		} 
		
		if (isAbsolutePath) {
			Logging.log(TAG, "Treating " + mFileName + " as an absolute path.");
			// Absolute mode skips the storage and asset lookup entirely.
			mMediaPlayer = MediaPlayer.create(VideoTextureActivity.this, Uri.parse(mFileName));
		} else {
			// Returns a path in internal storage, copying the file there first if needed, or null
			// if no source has it.
			String uri = getFilePathFromAssets(mFileName);
			if (uri == null) {
				Logging.logError(TAG, "Failed to get file path from assets for file: " + mFileName);
				
				// Fallback when no copy was found: a name that exists as a file path is played as
				// it stands.
				File file = new File(mFileName);
				if (file.exists()) {
					Logging.logWarning(TAG, "Using path " + mFileName + " as absolute path. Please update referencing call to add correct prop.");
					mMediaPlayer = MediaPlayer.create(VideoTextureActivity.this, Uri.parse(mFileName));
				} else {
					Logging.logError(TAG, "And path is not absolute");
					// The activity closes and no player is created.
					finish();
					return;
				}
			} else {
				Logging.log(TAG, "Setting video uri to " + uri);
				mMediaPlayer = MediaPlayer.create(VideoTextureActivity.this, Uri.parse(uri));
			}
		}
		
		// create gives no player for a file it cannot open or play; the activity closes then too.
		if (mMediaPlayer == null) {
			finish();
			return;
		}
		
		mMediaPlayer.setSurface(input);
		
		if (showUI) {
			// Back is checked here as well as in onBackPressed, so that back also closes the
			// activity while the controller has focus.
			mMediaController = new MediaController(this) {
				@Override
			    public boolean dispatchKeyEvent(KeyEvent event) 
				{
			        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			        	((Activity)getContext()).finish();  
			        }
				    return super.dispatchKeyEvent(event);
				}
			};
			
			mMediaController.setAnchorView(mSurface);
			mMediaController.setMediaPlayer(this);
		}
		
		if (startPos > 0) {
			Logging.log(TAG, "Setting start pos to " + startPos * 1000f);
			// Seconds become milliseconds with the fraction cut off: startPos 2.5 seeks to 2500.
			mMediaPlayer.seekTo((int) (startPos * 1000));
		}
		
		mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				Logging.log(TAG, "onBufferingUpdate -> " + percent);
				
				// Stored for getBufferPercentage, which the controller polls.
				mBufferPercentage = percent;
			}
		});

		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Logging.log(TAG, "onCompletionListener()");
				
			}
		});
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Logging.log(TAG, "onPrepared");
				
				// Enabling the controller is posted to the main thread's queue instead of being
				// done inside the player callback.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mMediaController != null) {
							mMediaController.setEnabled(true);
						}
					}
				});
				
				mMediaPlayer.start();
				
			}
		});
		
		mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				Logging.log(TAG, "onVideoSizeChangedListener(mp, "+ width + ", " + height + ")");
				
			}
		});
		
		// Routes the audio to the music stream, so the media volume keys control it.
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		// The controller only exists when the UI is shown
		if (mMediaController != null) {
			mMediaController.setAnchorView(mSurface);
			mMediaController.setMediaPlayer(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMediaController != null) {
			// Each touch shows the controller for 5000 ms. Returning false leaves the event
			// unconsumed.
			mMediaController.show(5000);
		}
		return false;
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		Logging.log(TAG, "onSurfaceTextureAvailable(surface, "+ width + ", " + height + ")");
		// The SurfaceTexture is wrapped in a Surface for MediaPlayer. Every time the surface
		// becomes available, the full setup in initVideoPlayer runs again.
		initVideoPlayer(new Surface(surface));
	}
	
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		Logging.log(TAG, "onSurfaceTextureSizeChanged");
	}
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Logging.log(TAG, "onSurfaceTextureDestroyed");
		// The player goes with its surface, and a new surface gets a new player in
		// onSurfaceTextureAvailable. Returning true lets the TextureView release the texture.
		if (mMediaController != null) {
			mMediaController.hide();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		return true;
	}
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * The MediaPlayerControl methods from here on forward to the current player for the
	 * controller.
	 */
	@Override
	public void start() {
		mMediaPlayer.start();
	}
	@Override
	public void pause() {
		mMediaPlayer.pause();
	}
	@Override
	public int getDuration() {
		return mMediaPlayer.getDuration();
	}
	@Override
	public int getCurrentPosition() {
		return mMediaPlayer.getCurrentPosition();
	}
	@Override
	public void seekTo(int pos) {
		mMediaPlayer.seekTo(pos);
	}
	@Override
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}
	@Override
	public int getBufferPercentage() {
		return mBufferPercentage;
	}
	@Override
	public boolean canPause() {
		return true;
	}
	@Override
	public boolean canSeekBackward() {
		// Backward seeking is offered except at position 0, and forward seeking until the position
		// reaches the duration.
		return mMediaPlayer.getCurrentPosition() > 0;
	}
	@Override
	public boolean canSeekForward() {
		return mMediaPlayer.getCurrentPosition() < mMediaPlayer.getDuration();
	}
	@Override
	public int getAudioSessionId() {
		// Returns 0 while no player exists.
		if (mMediaPlayer != null) {
			return mMediaPlayer.getAudioSessionId();
		} else {
			return 0;
		}
	}
	

	
	private String getFilePathFromAssets(String fileName) {
		// The copy target is the files directory plus the name, so "intro.mp4" becomes
		// <filesDir>/intro.mp4. A name with folders creates those folders in copyVideo.
		String filePath = getFilesDir().getAbsolutePath() + "/" + fileName;
		File fileTest = new File(filePath);
		
		// A file already present is played as it is, and nothing is copied.
		if (fileTest.exists()) {
			Logging.log(TAG, "File already existed in internal storage. No need to copy it, just play it.");
			return fileTest.getAbsolutePath();
		}
		
		Logging.log(TAG, "Trying to copy file from assets to internal storage.");
		// Success is judged by whether the file exists afterwards, not by a return value, so a
		// failed asset copy falls through to the expansion file.
		copyFileFromAssets(filePath, fileName);
		
		fileTest = new File(filePath);
		if (fileTest.exists()) {
			Logging.log(TAG, "File copied to internal storage. Returning " + fileTest.getAbsolutePath() + " for playing the file.");
			return fileTest.getAbsolutePath();
		}

		Logging.log(TAG, "Trying to copy file from expansion file to internal storage.");
		copyFileFromExpansionFile(filePath, fileName);
		
		fileTest = new File(filePath);
		if (fileTest.exists()) {
			return fileTest.getAbsolutePath();
		}
		
		Logging.log(TAG, "Failed to find video file.");
		return null;
	}
	
	private void copyFileFromAssets(String filePath, String fileName) {
		try {
			// Opening a name that is not in the assets throws. The exception is ignored, no file
			// is written, and the caller moves on.
			copyVideo(getAssets().open(fileName), filePath);
		} catch (Exception e) {
		}
	}
	
	private void copyFileFromExpansionFile(String filePath, String fileName) {
		ZipResourceFile expFile = null;
		try {
			int versionCode = getVersionCode();
			// Looks up the main expansion file for the installed version code; 0 is passed as the
			// patch version.
			expFile = APKExpansionSupport.getAPKExpansionZipFile(this, versionCode, 0);
		} catch (IOException e) {
			Logging.logError(TAG, "Exception while trying to get the expansion file.", e);
		}
		
		if (expFile != null) {
			try {
				// Entries are looked up inside the zip under the "assets/" prefix.
				InputStream inputStream = expFile.getInputStream("assets/" + fileName);
				// The expansion file gives no stream for a name it lacks.
				if (inputStream != null) {
					copyVideo(inputStream, filePath);
				}
			}
			catch (IOException e) {
				Logging.logError(TAG, "Exception while trying to read " + fileName + " from expansion file.", e);
			}
		}

	}
	
	private int getVersionCode() {
		// Stays 0 if the package lookup throws.
		int version = 0;

		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}

		return version;

	}

	/**
	 * Copies in 1 KB chunks, making the target's folder first, and returns false on any I/O failure
	 * instead of throwing, leaving no partial file.
	 */
	private Boolean copyVideo(InputStream in, String outpath) {
		FileOutputStream out = null;
		try {
			// Creates any missing parent folders before the output stream is opened.
			new File(outpath).getParentFile().mkdirs();
			out = new FileOutputStream(outpath);
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at the end of the stream, and only the bytes actually read are
			// written each time.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.flush();
			out.close();
			return true;
		} catch (FileNotFoundException e) {
			// Thrown when the output file cannot be opened, so only the input needs closing.
			try { in.close(); } catch (IOException ignored) { }
			return false;
		} catch (IOException e) {
			try { in.close(); } catch (IOException ignored) { }
			try { out.close(); } catch (IOException ignored) { }
			new File(outpath).delete();
			return false;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint("InlinedApi")
	public int getSystemUIFlags() {
		// Below Jelly Bean only the navigation bar can be hidden. Before KitKat the status bar is
		// also hidden and the layout flags are set. From KitKat on, immersive sticky mode lets
		// bars shown by a swipe hide again on their own.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            return View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
	}
	
	private int colorFromFloat(float color) {
		// Truncates rather than rounds: 1.0 gives 255 and 0.5 gives 127.
		return (int) (255f * color);
	}
}
