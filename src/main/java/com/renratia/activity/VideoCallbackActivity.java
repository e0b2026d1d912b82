/*
 * Plays one video full screen, set up from the launching intent's extras, and can treat it as a
 * skippable intro. onCreate hides the title and system bars, reads the extras through initParams,
 * tints the root layout and looks up the views. onResume then runs initVideoPlayer, which resolves
 * the source, attaches or removes playback controls, seeks, and starts playback once the player is
 * prepared. For an intro movie, the name resolves to a cached copy in internal storage, filled
 * from the bundled assets or else from the main expansion file, and a tap or the end of playback
 * finishes the activity.
 */
package com.renratia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.renratia.Logging;
import com.renratia.tracking.SessionTrackedActivity;
import com.renratia.utils.ResourceUtil;
import com.renratia.utils.ViewUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public class VideoCallbackActivity extends Activity implements SessionTrackedActivity
{
	public static final String	TAG				= VideoCallbackActivity.class.getSimpleName();

	/**
	 * Intent extra keys read by initParams; callers must put values under exactly these names.
	 */
	public static final String	MOVIE_URI				= "movieuri_key";
	public static final String 	ALPHA					= "alpha";
	public static final String 	BLUE					= "blue";
	public static final String 	RED						= "red";
	public static final String 	GREEN					= "green";
	public static final String 	ASPECT_FIT				= "aspectFit";
	public static final String 	START_POS				= "startpos";
	public static final String 	IS_ABSOLUTE_PATH 		= "isabsolutepath_key";
	public static final String 	IS_INTROMOVIE         	= "isIntroMovie";
	public static final String 	SHOW_UI                 = "showUI";


	public VideoView			videoView;
	private boolean 			aspectFit;
	private boolean	showUI;
	/**
	 * Background channels are expected in 0 to 1 and scaled by colorFromFloat. All default to 1,
	 * and the tint is applied only when at least one channel is below 1.
	 */
	private float 				red;
	private float 				green;
	private float 				blue;
	private float 				alpha;
	/**
	 * Start offset in seconds. initVideoPlayer multiplies it by 1000, so 2.5 seeks to 2500 ms, and
	 * 0 or less means no seek.
	 */
	private float				startPos;
	/**
	 * For an intro movie this is an asset name; otherwise it is parsed directly as the video URI.
	 */
	private String				fileName;
	/**
	 * Turns on the asset lookup, the tap-to-skip and completion handlers, and the
	 * back-to-background behavior.
	 */
	private boolean				isIntroMovie;
	private View				videoInputReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("ceshi","onCreate: 调用VideoCallbackActivity");
		super.onCreate(savedInstanceState);
		Logging.log(TAG, "onCreate -> Current rotation: " + ViewUtil.getScreenOrientationLog(this));
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ViewConfiguration vc = ViewConfiguration.get(this);
		// Devices with a hardware menu key keep their system bars. Others have them hidden, and
		// the listener hides them again whenever their visibility changes, for example after the
		// user reveals them.
		if (!vc.hasPermanentMenuKey()) {
			final View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(getSystemUIFlags());
			decorView.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
				
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					decorView.setSystemUiVisibility(getSystemUIFlags());
					
				}
			});
		}
		
        // The layout is looked up by name at run time, so a layout with this exact name must
        // exist.
        setContentView(ResourceUtil.getResourceIdentifier(VideoCallbackActivity.this, "activity_video_callback", ResourceUtil.DefType.layout));
		initParams();
	
		// The defaults of 1 mean opaque white, so the tint is skipped. For example, red, green and
		// blue 0 with alpha 1 gives opaque black.
		if (red < 1 || green < 1 || blue < 1 || alpha < 1)
		{
			Logging.log(TAG, "Showing video. Bg r: " + red + ", g: " + green + ", b: " + blue + ", a: " + alpha);
			findViewById(ResourceUtil.getResourceIdentifier(VideoCallbackActivity.this,"video_rootlayout",ResourceUtil.DefType.id)).setBackgroundColor(Color.argb(colorFromFloat(alpha), colorFromFloat(red), colorFromFloat(green), colorFromFloat(blue)));
		}
        
        videoView = (VideoView) findViewById(ResourceUtil.getResourceIdentifier(VideoCallbackActivity.this,"video",ResourceUtil.DefType.id));
        
        videoInputReceiver = findViewById(ResourceUtil.getResourceIdentifier(VideoCallbackActivity.this,"video_input_receiver",ResourceUtil.DefType.id));
        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logging.log(TAG, "onResume -> Current rotation: " + ViewUtil.getScreenOrientationLog(this));
		// Runs on every resume, so the source, controls and listeners are set up again each time
		// the activity returns to the front.
		initVideoPlayer();
	}

	@Override
	public void onPause() {
		Logging.log(TAG, "onPause -> Current rotation: " + ViewUtil.getScreenOrientationLog(this));
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Logging.log(TAG, "onDestroy -> Current rotation: " + ViewUtil.getScreenOrientationLog(this));
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back does not dismiss an intro movie. The whole task moves to the background instead,
		// and if that returns false the home screen is launched.
		if (!isIntroMovie) finish();
		else {
			if (!moveTaskToBack(true)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		}
	}

	private void initParams()
	{
		// Without an intent, every field keeps its Java default. fileName stays null, which makes
		// initVideoPlayer finish the activity.
		if (getIntent() != null)
		{
			fileName = getIntent().getStringExtra(MOVIE_URI);
			alpha = getIntent().getFloatExtra(ALPHA, 1);
			blue = getIntent().getFloatExtra(BLUE, 1);
			green = getIntent().getFloatExtra(GREEN, 1);
			red = getIntent().getFloatExtra(RED, 1);
			aspectFit = getIntent().getBooleanExtra(ASPECT_FIT, true);
			startPos = getIntent().getFloatExtra(START_POS, 0);
			isIntroMovie = getIntent().getBooleanExtra(IS_INTROMOVIE, false);
			showUI = getIntent().getBooleanExtra(SHOW_UI, false);
		}
	}

	private void initVideoPlayer() {
		final String realFileName;
		// Applies the same tint to the video view itself as to the root layout.
		if (red < 1 || green < 1 || blue < 1 || alpha < 1)
		{
			videoView.setBackgroundColor(Color.argb(colorFromFloat(alpha), colorFromFloat(red), colorFromFloat(green), colorFromFloat(blue)));
		}
		videoView.requestFocus();

		// A video found nowhere, or no movie extra, finishes the activity.
		if(isIntroMovie){
			// Resolves the asset name to an absolute path in internal storage. Null means the name
			// was found in neither the assets nor the expansion file.
			realFileName = getFilePathFromAssets(fileName);
			if (realFileName == null) { finish(); return; }
			videoView.setVideoURI(Uri.parse(realFileName));
		}
		else{
			realFileName = fileName;
			if (realFileName == null) { finish(); return; }
			videoView.setVideoURI(Uri.parse(realFileName));
		}

		// With showUI false, the controller is cleared so no playback controls appear.
		if (showUI) {
			MediaController mediaController = new MediaController(this);
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
		}
		else {
			videoView.setMediaController(null);
		}

		// Places the video surface above the activity's window.
		videoView.setZOrderOnTop(true);

		if (startPos > 0) {
			Logging.log(TAG, "Setting start pos to " + (startPos * 1000));
			// The cast truncates, so a startPos of 1.2345 seeks to 1234 ms.
			videoView.seekTo((int) (startPos * 1000));
		}

		// Setting the URI alone does not play; playback begins only when the player reports it is
		// prepared.
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				Logging.log(TAG, "Video prepared. Playing video");
				videoView.start();
			}
		});

		/* Intro Movie Specific callbacks */
		if(isIntroMovie){
			// A tap anywhere on the input view stops playback and closes the activity, skipping
			// the intro.
			videoInputReceiver.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					videoView.stopPlayback();
					finish();
				}

			});

			// Only intro movies close on completion; other videos stay open until back is pressed.
			videoView.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finish();
				}
			});
		}

	}

	private void copyFileFromAssets(String localName, String assetsName) {
		try {
			// Any failure, including a missing asset, is swallowed. Callers detect success only by
			// checking whether the target file now exists.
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
				// Entries are read under an assets/ prefix, so the name "intro.mp4" is looked up
				// as "assets/intro.mp4".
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

	private String getFilePathFromAssets(String videoName) {
		// The cache path is the files directory plus the name. A name with folders, such as
		// "videos/intro.mp4", relies on copyVideo creating the subfolder.
		String filePath = getFilesDir().getAbsolutePath() + "/" + videoName;
		File videoFile = new File(filePath);
		// An existing copy is reused as is, with no comparison against its source.
		if (videoFile.exists()) {
			return videoFile.getAbsolutePath();
		}
		else {
			// Assets are tried before the expansion file, and each step counts as a success only
			// if the file exists afterwards.
			copyFileFromAssets(filePath, videoName);
			videoFile = new File(filePath);
			if (videoFile.exists()) {
				return videoFile.getAbsolutePath();
			}
			else {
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

	//Get package version code
	private int getVersionCode() {
		// Stays 0 if the package lookup throws, and the expansion lookup is then made with version
		// 0.
		int version = 0;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (Exception e) {};

		return version;
	}

	private int colorFromFloat(float color) {
		// Truncates toward zero, so 0.5 gives 127 and 1 gives 255.
		return (int) (255 * color);
	}

	/**
	 * Copies in 1 KB chunks until read returns -1, making the target's folder first, and returns
	 * false on any I/O failure, leaving no partial file. Callers check whether the file exists
	 * rather than using this result.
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
	
}
