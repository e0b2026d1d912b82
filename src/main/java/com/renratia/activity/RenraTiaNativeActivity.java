package com.renratia.activity;

import android.annotation.SuppressLint;
import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.renratia.Logging;
import com.renratia.plugin.Tracker;
import com.renratia.tracking.AnalyticsSessionTracker;
import com.renratia.tracking.SessionTrackedActivity;
import com.renratia.utils.ViewUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.Set;

//NativeActivity, which provides a convenient base class for implementing a native application that runs a native activity implemented by an underlying native library.
//The library to load and options for controlling its UI are specified in the activity's AndroidManifest.xml file.

public class RenraTiaNativeActivity extends NativeActivity implements
		ObservableActivity, SessionTrackedActivity {
	/**
	 * Given to onActivityResult on every result; null means results are not forwarded.
	 */
	protected ActivityObserver mObserver;

	protected UnityPlayer mUnityPlayer;

	public Set<UIChangeListener> uiChangeListeners;
	private Set<LifecycleEventListener> lifeCycleEventListeners;
	private BackButtonListener backButtonListener;

	/**
	 * Cleared by pauseUnity() and set by resumeUnity(). While false, onResume leaves Unity paused.
	 */
	private boolean shouldResumeUnity = true;

	private static final String TAG = RenraTiaNativeActivity.class.getSimpleName();

	/**
	 * Interface of a simple listener to be notified about system UI visibility
	 * changes and configuration changes.
	 */
	public interface UIChangeListener {

		void uiChanged(int uiVisibility);

		void configurationChanged(Configuration configuration);

	}

	public interface LifecycleEventListener {

		public final static int RESUME = 1;
		public final static int PAUSE = 2;
		public final static int DESTROY = 3;

		public void onActivityResume();

		public void onActivityPause();

		public void onActivityDestroy();

	}

	public interface BackButtonListener {
		
		/**
		 * This is the interface for cases where the user wants to handle the
		 * Java specific interaction with the back button, like
		 * interacting/open/closing UIs outside of Unity so that it doesn't
		 * bother Unity.
		 * 
		 * @return true if the user handled the event
		 */
		public boolean onBackButtonPressed();
		
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	@Override
	// Set up the window and a new Unity Player
	public void onCreate(Bundle savedInstanceState) {
		
		Log.i("ceshi", "onCreate: 调用了TocaBocaNativeActivity");
		
		for (int i = 0; i < 20; i++) {
			Log.w(TAG, "RenraTiaNativeActivity.onCreate()");
		}

		// requestWindowFeature below must come before setContentView, or the framework throws. The
		// player is built first because its settings are read further down.
		mUnityPlayer = new UnityPlayer(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		Logging.log(TAG, "Setting up Android Window.");
		// NativeActivity's onCreate takes the window surface for native code. Passing null after
		// super.onCreate gives it back, so the Unity view can draw. Done before super.onCreate,
		// the base class would take it again.
		getWindow().takeSurface(null);
		super.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		Logging.log(TAG, "Done setting up Android Window.");

		// A missing setting counts as true. Only API levels below 16 get FLAG_FULLSCREEN here;
		// KitKat gets its system UI flags from enableImmersive.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Logging.log(TAG, "Fullscreen is on....");
			}
		}
		// A missing gles_mode setting falls back to 1.
		mUnityPlayer.init(mUnityPlayer.getSettings().getInt("gles_mode", 1),
				false);

		View playerView = mUnityPlayer.getView();
		playerView.setBackgroundColor(getResources().getColor(
				android.R.color.white));
		playerView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		setContentView(playerView);
		playerView.requestFocus();

		// Both listener sets are null until onCreate runs, so add/remove methods called earlier
		// throw.
		lifeCycleEventListeners = new HashSet<LifecycleEventListener>();

		// Must run before any configuration change, because onConfigurationChanged reads
		// uiChangeListeners without a null check.
		SetupUiChangeListener();

		AnalyticsSessionTracker.init(this);
	}



	public UnityPlayer getUnityPlayer() {
		return this.mUnityPlayer;
	}

	public void addUIChangeListener(UIChangeListener listener) {
		uiChangeListeners.add(listener);
	}

	public void removeUIChangeListener(UIChangeListener listener) {
		uiChangeListeners.remove(listener);
	}

	public void addLifecycleEventListener(
			LifecycleEventListener lifeCycleEventListener) {
		lifeCycleEventListeners.add(lifeCycleEventListener);
	}

	public void removeLifecycleEventListener(
			LifecycleEventListener lifecycleEventListener) {
		lifeCycleEventListeners.remove(lifecycleEventListener);
	}

	public void setBackButtonListener(BackButtonListener listener) {
		this.backButtonListener = listener;
	}

	// Destroy the player and callback
	@Override
	public void onDestroy() {


		// Listeners are told before super.onDestroy and quit, so they can still reach the player.
		callLifeCycleListeners(LifecycleEventListener.DESTROY);


		super.onDestroy();
		mUnityPlayer.quit();
	}

	// Pause the engine when Activity is paused
	@Override
	public void onPause() {
		Logging.log(TAG, "onPause -> Current rotation: "
				+ ViewUtil.getScreenOrientationLog(this));


		// Listeners, Adjust and tracking run before Unity is paused, and super.onPause runs last.
		callLifeCycleListeners(LifecycleEventListener.PAUSE);
		if (Adjust.isEnabled()) {
			Adjust.onPause();
		}
		// Failures while sending cached tracking data are logged and dropped, so the pause
		// sequence always completes.
		try {
			Tracker.sendCachedData();
		} catch (Exception e) {
			Log.i("spx"," spxed "+e.getMessage()+" \n ");
		}
		mUnityPlayer.pause();


		// A finishing activity will not come back, so the player is shut down here rather than
		// only in onDestroy.
		if (isFinishing()) {
			mUnityPlayer.quit();
		}

		super.onPause();
	}

	@SuppressLint("InlinedApi")
	@Override
	// Resume the engine when Activity is resumed
	public void onResume() {
		Logging.log(TAG, "onResume()");



		Adjust.onResume();

		callLifeCycleListeners(LifecycleEventListener.RESUME);


		super.onResume();

		// Runs on every resume, because the system can clear the immersive flags while the app is
		// in the background.
		enableImmersive(false);
		// Stays false after pauseUnity(), so Unity remains paused until resumeUnity() is called.
		if (shouldResumeUnity) {
			mUnityPlayer.resume();
		}
	}
	
	/**
	 * Call to pause Unity. Unity then stays paused across onResume until
	 * {@link RenraTiaNativeActivity#resumeUnity()} is called.
	 */
	public void pauseUnity() {
		shouldResumeUnity = false;
		mUnityPlayer.pause();
	}

	/**
	 * See {@link RenraTiaNativeActivity#pauseUnity()}. This is the matching
	 * unpause.
	 */
	public void resumeUnity() {
		shouldResumeUnity = true;
		mUnityPlayer.resume();
	}
	

	@SuppressLint("InlinedApi")
	/**
	 * Hides the system bars on KitKat devices without a permanent menu key.
	 * 
	 * @param reconfigure unused
	 */
	public void enableImmersive(boolean reconfigure) {
		// Only API 19 exactly, and only without a hardware menu key. Every other device keeps its
		// bars, whatever the log text says.
		if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
				&& !ViewConfiguration.get(this)
						.hasPermanentMenuKey()) {
			Logging.log(TAG,
					"Toca Immersive: Going into immersive mode because version is <= KITKAT");
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(getSystemUIFlags());
		}
	}

	@SuppressLint("InlinedApi")
	private int getSystemUIFlags() {
		int flag = 0;

		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

			flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		} else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Logging.log(TAG,
					"Going immersive below KitKat.");

			flag = View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		} else {
			Logging.log(TAG,
					"Going immersive, KitKat and up.");

			// The layout flags keep content sized as if the bars were hidden, so the player view
			// is not resized when they show or hide.
			flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			/*
			 * Sticky immersive mode: bars revealed by a swipe from the edges
			 * hide again on their own after a few seconds.
			 */
			flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		return flag;
	}

	/**
	 * Calling listeners registered to lifecycle changes.
	 * 
	 * @see LifecycleEventListener
	 * 
	 * @param event one of the LifecycleEventListener event constants
	 */
	private void callLifeCycleListeners(int event) {
		// Does nothing before onCreate or with no listeners. HashSet order is unspecified. A
		// listener must not add or remove listeners during the callback, or the iteration throws.
		if (lifeCycleEventListeners != null && lifeCycleEventListeners.size() > 0) {
			for (LifecycleEventListener listener : lifeCycleEventListeners) {
				if (listener != null) {
					// Event values other than the three constants are ignored.
					switch (event) {
					case LifecycleEventListener.RESUME:
						listener.onActivityResume();
						break;
					case LifecycleEventListener.PAUSE:
						listener.onActivityPause();
						break;
					case LifecycleEventListener.DESTROY:
						listener.onActivityDestroy();
						break;
					}
				}
			}
		}

	}

	private void SetupUiChangeListener() {

		uiChangeListeners = new HashSet<UIChangeListener>();

		getWindow()
				.getDecorView()
				.setOnSystemUiVisibilityChangeListener(
						new View.OnSystemUiVisibilityChangeListener() {

							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								// Null entries are skipped. Listeners run before the KitKat
								// re-hide below.
								for (UIChangeListener listener : uiChangeListeners) {
									if (listener != null) {
										listener.uiChanged(visibility);
									}
								}

								/*
								 * When the status bar comes back on KITKAT,
								 * re-hide everything.
								 */
								if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
									if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
										enableImmersive(false);
									}
								}
							}
						});

	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		Logging.log(TAG,
				"onConfigurationChanged");
		// Listeners see the new configuration before the activity and Unity handle it.
		if (uiChangeListeners.size() > 0) {
			for (UIChangeListener listener : uiChangeListeners) {
				Logging.log(TAG,
						"onConfigurationChanged -> Passing on conf change to listener...");
				listener.configurationChanged(newConfig);
			}
		}
		super.onConfigurationChanged(newConfig);
    	mUnityPlayer.configurationChanged(newConfig);
    }
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
    {	
		// On gaining focus, for example after a dialog closes, the bars are hidden again.
		if (hasFocus) {
			enableImmersive(true);
		}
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
		// A listener that returns true consumes Back, and Unity never sees the key-up.
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			if ((backButtonListener != null) && backButtonListener.onBackButtonPressed()) {
				return true;
			}
		}
		return mUnityPlayer.onKeyUp(keyCode, event); 
	}
    
    @Override
    public void onBackPressed() {
    	Logging.log(TAG, "onBackPressed()");
    	// When a listener is set, its return value is ignored and super is not called, so Back
    	// never finishes the activity from here.
    	if (backButtonListener != null) {
    		backButtonListener.onBackButtonPressed();
    	} 
    	else {
    		super.onBackPressed();
    	}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode,  resultCode, data);
		if (mObserver != null) {
			mObserver.onActivityResult(this, requestCode, resultCode, data);
		}
    }
    
	@Override
    public void setActivityObserver(ActivityObserver observer) {
    	mObserver = observer;    	
    }

}
