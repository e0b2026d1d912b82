/*
 * Hosts a Unity player in a plain Activity, can play an intro video first, and can switch between
 * landscape and reverse landscape from accelerometer tilt. onCreate sets up the window and player,
 * then either calls startGame at once when the intro_video resource string is empty, or shows a
 * VideoView whose completion or any unhandled touch calls startGame to swap in the player view.
 * Lifecycle, focus, configuration and key callbacks are forwarded to the UnityPlayer. The sensor
 * listener is registered in onResume and unregistered in onPause, but only when onCreate created a
 * SensorManager.
 */
package com.renratia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.renratia.utils.ResourceUtil;
import com.unity3d.player.UnityPlayer;

public class RenraTiaSystemActivity extends Activity implements
		ObservableActivity, SensorEventListener, MediaPlayer.OnCompletionListener {
	/**
	 * Stays null until setActivityObserver is called; until then activity results only reach
	 * super.
	 */
	protected ActivityObserver mObserver;

	private UnityPlayer mUnityPlayer;

	private LinearLayout mLayout;

	private VideoView mVideoView;

	private boolean mSkipVideo;

	/**
	 * Non-null only when the needs_sensitive_landscape_orientation resource is true; onPause and
	 * onResume test it before touching the sensor listener.
	 */
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	private float[] mAccelerometerValues = new float[3];

	/**
	 * Passed as the geomagnetic input to getRotationMatrix, since this class reads only the
	 * accelerometer.
	 */
	private static final float[] GEOMAGNETIC_FIELD = new float[] { 1, 1, 1 };

	/**
	 * Lets the first orientation request bypass the tilt threshold in onSensorChanged; cleared
	 * once a request is made.
	 */
	private boolean mInitialRun = true;

	private float[] mOrientationValues = new float[3];

	/**
	 * Both matrices have 16 elements, a 4x4 layout that getRotationMatrix and
	 * remapCoordinateSystem accept; the remapped one feeds getOrientation.
	 */
	private float[] mRemappedRotationMatrix = new float[16];

	private float[] mRotationMatrix = new float[16];

	// Set up the window, a new Unity Player and the optional intro video
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.i("ceshi", "onCreate: 调用了TocaBocaSystemActivity");
		super.onCreate(savedInstanceState);

		if (ResourceUtil.getResourceBoolean(this,
				"needs_sensitive_landscape_orientation")) {
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			mAccelerometer = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// Create the root view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().takeSurface(null);
		super.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		mLayout = new LinearLayout(this);
		mLayout.setBackgroundColor(Color.WHITE);
		mLayout.setGravity(Gravity.CENTER);
		mLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		mUnityPlayer = new UnityPlayer(this);
		mUnityPlayer.resume();

		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		mUnityPlayer.init(mUnityPlayer.getSettings().getInt("gles_mode", 1),
				false);

		// Setup video
		if (ResourceUtil.getResourceString(this, "intro_video").compareTo("") == 0) {
			mSkipVideo = true;
			startGame();
			return;
		}

		
		mVideoView = new VideoView(this);
		mVideoView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mVideoView.setZOrderOnTop(true);
		mLayout.addView(mVideoView);

		// Builds an android.resource URI that names a raw resource of this package by the
		// intro_video string.
		mVideoView.setVideoURI(Uri.parse("android.resource://"
				+ getPackageName() + "/raw/"
				+ ResourceUtil.getResourceString(this, "intro_video")));

		mVideoView.setOnCompletionListener(this);
		setContentView(mLayout);
		mLayout.requestFocus();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		startGame();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes skips the video. It can fire again after the game
		// starts, so startGame must tolerate repeated calls.
		startGame();
		return false;
	}

	// Start or continue the game
	public void startGame() {
		// Remove video view from the layout
		if (mVideoView != null) {
			// mVideoView is removed but not cleared, so later startGame calls repeat removeView
			// and only stop playback if it is still playing.
			mLayout.removeView(mVideoView);
			// If the video is still playing, stop the video
			if (mVideoView.isPlaying()) {
				mVideoView.stopPlayback();
			}
		}

		// Attach UnityPlayer engine view to the layout
		View playerView = mUnityPlayer.getView();
		// Replaces the video layout as content; calling it again with the same player view just
		// reattaches it.
		setContentView(playerView);
		playerView.requestFocus();
	}

	// Destroy the player and callback
	@Override
	public void onDestroy() {
		super.onDestroy();
		mUnityPlayer.quit();
	}

	// Start the intro video if there is one
	@Override
	public void onStart() {
		super.onStart();
		if (mVideoView != null) {
			mVideoView.start();
		}
	}

	// Pause the engine when Activity is paused
	@Override
	public void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		if (isFinishing()) {
			mUnityPlayer.quit();
		}

		// Unregister listener.
		if (mSensorManager != null) {
			// Stops sensor callbacks while paused; onResume registers again at
			// SENSOR_DELAY_NORMAL.
			mSensorManager.unregisterListener(this);
		}
	}

	// Resume the engine when Activity is resumed
	@Override
	public void onResume() {
		super.onResume();
		mUnityPlayer.resume();

		// Register listener.
		if (mSensorManager != null) {
			mSensorManager.registerListener(this, mAccelerometer,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.onKeyUp(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mObserver != null) {
			mObserver.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	public void setActivityObserver(ActivityObserver observer) {
		mObserver = observer;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Pitch, in radians from getOrientation index 1, picks the side: below 0 requests
		// LANDSCAPE, otherwise REVERSE_LANDSCAPE. A change is applied only on the first run or
		// when the absolute pitch exceeds 0.15. Example: with REVERSE_LANDSCAPE requested, pitch
		// -0.2 switches to LANDSCAPE, while pitch -0.1 is ignored, giving a dead band near level.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mAccelerometerValues = event.values.clone();

			// Check values are not null.
			if (mAccelerometerValues == null) {
				return;
			}

			// Calculate the rotation matrix.
			if (SensorManager.getRotationMatrix(mRotationMatrix, null,
					mAccelerometerValues, GEOMAGNETIC_FIELD)) {
				// Calculate rotation matrix depending on current rotation.
				switch (getWindowManager().getDefaultDisplay().getRotation()) {
				// ROTATION_0 and ROTATION_180 share one axis remap, and ROTATION_90 and
				// ROTATION_270 share the swapped one.
				case Surface.ROTATION_0:
					SensorManager.remapCoordinateSystem(mRotationMatrix,
							SensorManager.AXIS_MINUS_X, SensorManager.AXIS_Y,
							mRemappedRotationMatrix);
					break;

				case Surface.ROTATION_90:
					SensorManager.remapCoordinateSystem(mRotationMatrix,
							SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
							mRemappedRotationMatrix);
					break;

				case Surface.ROTATION_180:
					SensorManager.remapCoordinateSystem(mRotationMatrix,
							SensorManager.AXIS_MINUS_X, SensorManager.AXIS_Y,
							mRemappedRotationMatrix);
					break;

				case Surface.ROTATION_270:
					SensorManager.remapCoordinateSystem(mRotationMatrix,
							SensorManager.AXIS_Y,
							SensorManager.AXIS_MINUS_X,
							mRemappedRotationMatrix);
					break;
				}
			}

			// Transform rotation matrix into azimuth/pitch/roll.
			SensorManager
					.getOrientation(mRemappedRotationMatrix, mOrientationValues);

			float pitch = mOrientationValues[1];

			int requestedOrientation;

			if (pitch < 0) {
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else {
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			}

			// Returns early when the target already matches, so setRequestedOrientation is not
			// called again and mInitialRun is not cleared.
			if (requestedOrientation == getRequestedOrientation()) {
				return;
			}

			// Set orientation for large change in pitch - tilt.
			if (mInitialRun || Math.abs(pitch) > 0.15) {
				setRequestedOrientation(requestedOrientation);
				mInitialRun = false;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
