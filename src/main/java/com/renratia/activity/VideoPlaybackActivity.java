/*
 * Plays one video full screen, set up from the launching intent's extras, with an optional close
 * button and playback controls. onCreate hides the title and system bars, reads the extras through
 * initParams, tints the root layout and configures the close button. onResume runs initVideoPlayer
 * and installs a listener that hides the system bars again whenever they reappear. When the
 * absolute-path extra is set, the movie extra is used directly as the URI. Otherwise the name
 * resolves to a cached copy in internal storage, filled from the assets or the main expansion
 * file. If both fail, the name itself is tried as a file path before the activity finishes.
 */
package com.renratia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.renratia.Logging;
import com.renratia.R;
import com.renratia.tracking.SessionTrackedActivity;
import com.renratia.utils.ResourceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public class VideoPlaybackActivity extends Activity implements SessionTrackedActivity
{
	public static final String	TAG						= VideoPlaybackActivity.class.getSimpleName();

	/**
	 * Intent extra keys read by initParams. The keys shared with VideoCallbackActivity use the
	 * same string values, so one intent layout can feed either activity.
	 */
	public static final String	MOVIE_URI				= "movieuri_key";
	public static final String 	ALPHA					= "alpha";
	public static final String 	BLUE					= "blue";
	public static final String 	RED						= "red";
	public static final String 	GREEN					= "green";
	public static final String 	ASPECT_FIT				= "aspectFit";
	public static final String 	START_POS				= "startpos";
	public static final String  IS_ABSOLUTE_PATH 		= "isabsolutepath_key";
	public static final String 	SHOW_UI					= "showUI";
	public static final String 	SHOW_CLOSE_BUTTON		= "showCloseButton";

	public VideoView			videoView;

	private boolean 			aspectFit;
	private boolean				showUI;
	/**
	 * Defaults to true, so the close button shows unless the caller passes false.
	 */
	private boolean             showCloseButton;
	/**
	 * Channels are expected in 0 to 1. All default to 1, in which case no tint is applied.
	 */
	private float 				red;
	private float 				green;
	private float 				blue;
	private float 				alpha;
	/**
	 * Start offset in seconds; 0 or less means no seek.
	 */
	private float				startPos;
	private String				fileName;
	/**
	 * When true, the movie extra is parsed directly as the URI and the asset lookup is skipped.
	 */
	private boolean				isAbsolutePath;
	private ImageButton closeButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("ceshi","onCreate: 调用VideoPlaybackActivity");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ViewConfiguration vc = ViewConfiguration.get(this);
		// Hides the bars once here; re-hiding after the user reveals them is handled by the
		// listener installed in onResume.
		if (!vc.hasPermanentMenuKey()) {
			final View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(getSystemUIFlags());
		}

		setContentView(ResourceUtil.getResourceIdentifier(VideoPlaybackActivity.this, "activity_video_playback", ResourceUtil.DefType.layout));
		
		initParams();

		// With all channels at their default of 1 the tint is skipped. Alpha 0.5 with red, green
		// and blue 0 gives argb(127, 0, 0, 0).
		if (red < 1 || green < 1 || blue < 1 || alpha < 1)
		{
			Logging.log(TAG, "Showing video. Bg r: " + red + ", g: " + green + ", b: " + blue + ", a: " + alpha);
				findViewById(ResourceUtil.getResourceIdentifier(VideoPlaybackActivity.this, "video_playback_rootlayout", ResourceUtil.DefType.id)).setBackgroundColor(Color.argb(colorFromFloat(alpha), colorFromFloat(red), colorFromFloat(green), colorFromFloat(blue)));
		}

		closeButton = (ImageButton) findViewById(ResourceUtil.getResourceIdentifier(VideoPlaybackActivity.this, "video_playback_close", ResourceUtil.DefType.id));
		// The shown button finishes the activity directly; playback is not stopped first.
		if (showCloseButton) {
			closeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			// A hidden button takes no layout space.
			closeButton.setVisibility(View.GONE);
		}

		// A hidden button gets a handler that only logs, so it never closes the activity.
		if (!showCloseButton && findViewById(ResourceUtil.getResourceIdentifier(VideoPlaybackActivity.this, "video_playback_close", ResourceUtil.DefType.id)) != null) {
			findViewById(ResourceUtil.getResourceIdentifier(VideoPlaybackActivity.this, "video_playback_close", ResourceUtil.DefType.id)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Logging.log(TAG, "Fake close button clicked.");
				}
			});
		}

		videoView = (VideoView) findViewById(ResourceUtil.getResourceIdentifier(VideoPlaybackActivity.this, "video_playback", ResourceUtil.DefType.id));

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Runs on every resume, so the source, controls and seek are applied again each time the
		// activity returns to the front.
		initVideoPlayer();
		
		// The listener is replaced on each resume. It checks for a menu key on every change and
		// restores the flags only on devices without one.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {

				ViewConfiguration vc = ViewConfiguration.get(VideoPlaybackActivity.this);
				if (!vc.hasPermanentMenuKey()) {
					getWindow().getDecorView().setSystemUiVisibility(getSystemUIFlags());
				}
				
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back always closes this activity, whatever the extras say.
		finish();
	}

	private void initParams()
	{
		if (getIntent() != null)
		{
			fileName = getIntent().getStringExtra(MOVIE_URI);
			alpha = getIntent().getFloatExtra(ALPHA, 1);
			blue = getIntent().getFloatExtra(BLUE, 1);
			green = getIntent().getFloatExtra(GREEN, 1);
			red = getIntent().getFloatExtra(RED, 1);
			aspectFit = getIntent().getBooleanExtra(ASPECT_FIT, true);
			startPos = getIntent().getFloatExtra(START_POS, 0);
			showUI = getIntent().getBooleanExtra(SHOW_UI, false);
			isAbsolutePath = getIntent().getBooleanExtra(IS_ABSOLUTE_PATH, false);
			// Unlike the other flags, the close button defaults to shown.
			showCloseButton = getIntent().getBooleanExtra(SHOW_CLOSE_BUTTON, true);
		}
	}

	private void initVideoPlayer() {
		final String realFileName;
		
		// Logs the settings before any work, which helps when a video fails to resolve.
		Logging.log(TAG, String.format("initVideoPlayer(); with file: %s, r: %s, g: %s, b: %s, a: %s, abs.path: %s, show ui: %s", fileName, red, green, blue, alpha, isAbsolutePath, showUI));
		
		if (red < 1 || green < 1 || blue < 1 || alpha < 1)
		{
			videoView.setBackgroundColor(Color.argb(colorFromFloat(alpha), colorFromFloat(red), colorFromFloat(green), colorFromFloat(blue)));
			// The root layout is found here through the generated id, while onCreate finds it by
			// name through ResourceUtil; both must refer to the same view.
			findViewById(R.id.video_playback_rootlayout).setBackgroundColor(Color.argb(colorFromFloat(alpha), colorFromFloat(red), colorFromFloat(green), colorFromFloat(blue)));
		}
		videoView.requestFocus();

		// A set absolute-path extra bypasses the cache and expansion lookup entirely.
		if (isAbsolutePath) {
			realFileName = fileName;
			Logging.log(TAG, "Treating " + fileName + " as an absolute path.");
			videoView.setVideoURI(Uri.parse(realFileName));
		}
		else {
			realFileName = getFilePathFromAssets(fileName);
			// Fallback for a caller that passes a full file path without the absolute-path extra:
			// the path plays if the file exists, with a warning logged.
			if (realFileName == null) {
				Logging.logError(TAG, "Failed to get file path from assets for file: " + fileName);
				File video = new File(fileName);
				if (!video.exists()) {
					Logging.logError(TAG, "And path is not absolute");
					// finish() only schedules closing, so the rest of this method still runs.
					finish();
				}
				else {
					Logging.logWarning(TAG, "Using path " + fileName + " as absolute path. Please update referencing call to add correct prop.");
					videoView.setVideoURI(Uri.parse(fileName));
				}
			}
			else {
				Logging.log(TAG, "Setting video uri to " + realFileName);
				videoView.setVideoURI(Uri.parse(realFileName));
			}
		}

		if (showUI) {
			// While shown, the controller receives key events, so back is handled here by
			// finishing the activity before the event is passed on.
			MediaController mediaController = new MediaController(this) {
				public boolean dispatchKeyEvent(KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						((Activity)getContext()).finish();
					}
					return super.dispatchKeyEvent(event);
				}
			};
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
		}
		else {
			videoView.setMediaController(null);
		}


		if (startPos > 0) {
			Logging.log(TAG, "Setting start pos to " + (startPos * 1000));
			// The cast truncates; a startPos of 3.5 seeks to 3500 ms.
			videoView.seekTo((int) (startPos * 1000));
		}

		// Setting the URI alone does not play; playback starts only once the player is prepared.
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				Logging.log(TAG, "Video prepared. Playing video");
				videoView.start();
			}
		});

	}

	private String getFilePathFromAssets(String videoName) {
		// The cache path is the files directory plus the name, so a name containing folders maps
		// to matching subfolders.
		String filePath = getFilesDir().getAbsolutePath() + "/" + videoName;
		File videoFile = new File(filePath);
		// An existing copy is reused as is, with no comparison against its source.
		if (videoFile.exists()) {
			Logging.log(TAG, "File already existed in internal storage. No need to copy it, just play it.");
			return videoFile.getAbsolutePath();
		}
		else {
			Logging.log(TAG, "Trying to copy file from assets to internal storage.");
			// Assets are tried before the expansion file, and each step counts as a success only
			// if the file exists afterwards.
			copyFileFromAssets(filePath, videoName);
			videoFile = new File(filePath);
			if (videoFile.exists()) {
				Logging.log(TAG, "File copied to internal storage. Returning " + videoFile.getAbsolutePath() + " for playing the file.");
				return videoFile.getAbsolutePath();
			}
			else {
				Logging.log(TAG, "Trying to copy file from expansion file to internal storage.");
				copyFileFromExpansionFile(filePath, videoName);
				videoFile = new File(filePath);
				if (videoFile.exists()) {
					return videoFile.getAbsolutePath();
				}
			}
		}
		Logging.log(TAG, "Failed to find video file.");
		return null;
	}

	private void copyFileFromAssets(String localName, String assetsName) {
		try {
			// Any failure, including a missing asset, is swallowed. getFilePathFromAssets only
			// checks for the file afterwards.
			InputStream assetInputStream = getAssets().open(assetsName);
			copyVideo(assetInputStream, localName);

		} catch (Exception e) {};
	}

	private void copyFileFromExpansionFile(String localName, String assetsName) {
		ZipResourceFile expansionFile = null;
		try {
			// Opens the main expansion file matching this build's version code; a patch version of
			// 0 requests no patch file.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, getVersionCode(), 0);
		} catch (IOException e) {
			Logging.logError(TAG, "Exception while trying to get the expansion file.", e);
		}
		if (expansionFile != null) {
			try {
				// Entries are read under an assets/ prefix, so the name "clip.mp4" is looked up as
				// "assets/clip.mp4".
				InputStream expansionFileInputStream = expansionFile.getInputStream("assets/" + assetsName);
				// The expansion file gives no stream for a name it lacks.
				if (expansionFileInputStream != null) {
					copyVideo(expansionFileInputStream, localName);
				}
			} catch (IOException e) {
				Logging.logError(TAG, "Exception while trying to read " + assetsName + " from expansion file.", e);
			}
		}
	}

	/**
	 * Copies in 1 KB chunks, making the target's folder first, and returns false on any read or
	 * write failure, leaving no partial file. Callers only check for the file afterwards.
	 */
	private Boolean copyVideo(InputStream videoInputStream ,String localFile) {
	    OutputStream videoOutputStream = null;
		
		try {
			// Creates the folders a nested name needs before the output stream opens.
			new File(localFile).getParentFile().mkdirs();
			videoOutputStream = new FileOutputStream(localFile);
			byte[] buffer = new byte[1024];
	        int read;

	        while ((read = videoInputStream.read(buffer)) != -1) {
	          videoOutputStream.write(buffer, 0, read);
	        }
	        // Closed here on success; the catch blocks close it on failure.
	        videoInputStream.close();

	        // write the output file
	        videoOutputStream.flush();
	        videoOutputStream.close();
		} catch (FileNotFoundException e) {
			try { videoInputStream.close(); } catch (IOException ignored) { }
			return false;
		} catch (IOException e) {
			try { videoInputStream.close(); } catch (IOException ignored) { }
			try { videoOutputStream.close(); } catch (IOException ignored) { }
			new File(localFile).delete();
			return false;
		}

		return true;
	}

	private int getVersionCode() {
		// Stays 0 if the package lookup throws, and the expansion lookup is then made with version
		// 0.
		int version = 0;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {};

		return version;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only forwards to the base class; no layout or playback state is adjusted here.
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("InlinedApi")
	public int getSystemUIFlags() {
		// Below API 16, only the navigation bar is hidden.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		// API 16 to 18 also lay content out under the bars and hide the status bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		// From API 19, sticky immersive mode lets a swipe show the bars briefly before they hide
		// again.
		return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
	}

	private int colorFromFloat(float color) {
		// Truncates toward zero, so 0.5 gives 127 and 1 gives 255.
		return (int) (255 * color);
	}
	
}
