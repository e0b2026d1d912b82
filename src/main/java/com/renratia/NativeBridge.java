/*
 * Entry points called from the Unity side that turn requests into Android work. Most are static
 * and start activities from UnityPlayer.currentActivity, with their settings packed as Intent
 * extras; PlayIntroMovieAsView and SaveImage are instance methods reached through getInstance().
 * Analytics calls are passed straight to Tracker, and asset copies to FileManager, whose boolean
 * result is returned. Shared state is the lazily created singleton, the weak reference to an
 * in-activity intro player, and the timestamp that throttles PlayMovieWithProperties.
 */
package com.renratia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.activity.RenraTiaWebViewActivity;
import com.renratia.activity.VideoCallbackActivity;
import com.renratia.activity.VideoTextureActivity;
import com.renratia.plugin.Tracker;
import com.renratia.utils.FileManager;
import com.renratia.view.VideoPlayer;
import com.unity3d.player.UnityPlayer;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class NativeBridge {

    /**
     * Minimum gap, in milliseconds, between two launches that PlayMovieWithProperties accepts.
     */
    private static final long VIDEO_LAUNCH_THRESHOLD = 1000;
	public static final String TAG = "unityVideo";
	private static NativeBridge instance;
	/**
	 * Points at the intro player shown inside RenraTiaNativeActivity; once that video finishes the
	 * reference is cleared, so get() returns null.
	 */
	public WeakReference<VideoPlayer> mVideoPlayer;
	
	/**
	 * Time in milliseconds of the last accepted movie launch; the starting value of 0 lets the
	 * first call through.
	 */
	private static long lastVideoOpen = 0;

	/**
	 * Creates the instance on first use and returns the same object on every later call.
	 */
	public static NativeBridge getInstance() {
		if(null == instance) {
			instance = new NativeBridge();
		}
		return instance;
	}

	public static void PlayIntroMovie(String movieUrl) {
		Logging.log(TAG, String.format("PlayIntroMovie(%s)", movieUrl));
	}

    public void PlayIntroMovieAsView(String movieUrl) {

        // If we are running RenraTiaNativeActivity, show the video player in the existing activity.
        // Otherwise launch the video in a separate activity.
        if (UnityPlayer.currentActivity instanceof RenraTiaNativeActivity) {
            // Only a weak reference to the new player is kept here; the listener below is attached
            // through it before init() is called.
            mVideoPlayer = new WeakReference<VideoPlayer>(new VideoPlayer.Builder(movieUrl, (RenraTiaNativeActivity) UnityPlayer.currentActivity)
                    .showUi(false)
                    .showCloseButton(false)
                    .closeOnClick(true)
                    .closeOnFinish(true)
                    .build());

            mVideoPlayer.get().setVideoPlayerListener(new VideoPlayer.VideoPlayerListener() {
                @Override
                public void onVideoFinished() {
                    Logging.log(TAG, "onVideoPlayer finished. Clearing reference.");
                    // The next PlayIntroMovieAsView call replaces this cleared reference with a
                    // new one.
                    mVideoPlayer.clear();
                }
            });

            mVideoPlayer.get().init();

        } else {
            Logging.log(TAG, String.format("PlayIntroMovie(%s)", movieUrl));
            // Fallback path: unlike PlayMovieWithProperties it has no launch throttle and no
            // SHOW_UI extra, and it marks the movie as an intro given by a relative path.
            Intent i = new Intent(UnityPlayer.currentActivity, VideoCallbackActivity.class);
                // All colour channels are 1.0 and aspect fit is on.
                i.putExtra(VideoCallbackActivity.MOVIE_URI, movieUrl);
                i.putExtra(VideoCallbackActivity.IS_ABSOLUTE_PATH, false);
                i.putExtra(VideoCallbackActivity.ALPHA, 1.0f);
                i.putExtra(VideoCallbackActivity.BLUE, 1.0f);
                i.putExtra(VideoCallbackActivity.GREEN, 1.0f);
                i.putExtra(VideoCallbackActivity.RED, 1.0f);
                i.putExtra(VideoCallbackActivity.ASPECT_FIT, true);
                i.putExtra(VideoCallbackActivity.IS_INTROMOVIE, true);
                UnityPlayer.currentActivity.startActivity(i);
        }
    }

	public static void PlayMovieWithProperties (
	                                String movieUrl,
	                                float red, 
	                                float green, 
	                                float blue,
	                                float alpha,
	                                float volume, 
	                                int displayMode){
        // Shorthand for the overload below with absolutePath set to false.
        PlayMovieWithProperties(movieUrl, red, green, blue, alpha, volume, displayMode, false);
	}

    public static void PlayMovieWithProperties (
            String movieUrl,
            float red,
            float green,
            float blue,
            float alpha,
            float volume,
            int displayMode,
            boolean absolutePath){
        Logging.log(TAG, String.format("PlayMovieWithProperties(%s, %s, %s, %s, %s, %s, %s)", movieUrl, red, green, blue, alpha, volume,displayMode));

        // Rejects a call that comes less than VIDEO_LAUNCH_THRESHOLD after the last accepted one.
        // With lastVideoOpen at 5000, a call at 5800 returns here because 6000 > 5800, while a
        // call at 6000 goes ahead. Rejected calls leave the timestamp unchanged.
        if (lastVideoOpen+VIDEO_LAUNCH_THRESHOLD > System.currentTimeMillis()) {
            Logging.log(TAG, "playing video too soon. can only play it once every second, you'll have to wait a bit....");
            return;
        }

        // The timestamp is recorded before the activity starts, so repeated calls during the
        // launch are dropped.
        lastVideoOpen = System.currentTimeMillis();

        Intent i = new Intent(UnityPlayer.currentActivity, VideoTextureActivity.class);
        i.putExtra(VideoTextureActivity.MOVIE_URI, movieUrl);
        i.putExtra(VideoTextureActivity.IS_ABSOLUTE_PATH, absolutePath);
        i.putExtra(VideoTextureActivity.ALPHA, alpha);
        i.putExtra(VideoTextureActivity.BLUE, blue);
        i.putExtra(VideoTextureActivity.GREEN, green);
        i.putExtra(VideoTextureActivity.RED, red);
        // Only displayMode 1 turns aspect fit on; every other value sends false.
        i.putExtra(VideoTextureActivity.ASPECT_FIT, displayMode == 1);
        i.putExtra(VideoTextureActivity.SHOW_UI, true);
        UnityPlayer.currentActivity.startActivity(i);
    }
	
	public static void ShowMakiNews (String bucket) {
		ShowMakiNewsWithCallback(bucket, "");
	}
	
	public static void ShowMakiNewsWithCallback (String bucket, String callback) {
		Log.d(TAG, String.format("ShowMakiNewsWithCallback(%s, %s)", bucket, callback));
	}
	
	public static void LogEvent (String eventName) {
		Tracker.logEvent(eventName);
	}
	
	public static void LogEventWithParameters (String eventName, String paramName, String paramValue) {
		Tracker.logEventWithOneParameter(eventName, paramName, paramValue);
	}

    public static void LogEventWithTwoParameters(String eventName, String firstParamName, String firstParamValue, String secondParamName, String secondParamValue) {
        Tracker.logEventWithTwoParameters(eventName, firstParamName, firstParamValue, secondParamName, secondParamValue);
    }

    /**
     * Returns FileManager's result unchanged, so the Unity caller sees only true or false; the
     * method below works the same way.
     */
    public static boolean CopyStreamingAssetToInternalStorage(String assetName) {
        return FileManager.copyAssetToInternalStorage(assetName);
    }

    public static boolean CopyStreamingAssetToDestination(String assetName, String destination) {
        return FileManager.copyAssetToDestination(assetName, destination);
    }
		
	/**
	 * act supplies the ContentResolver that insertImage uses. The failure path only writes a log
	 * line, and only while Logging debugging is enabled.
	 */
	public void SaveImage(String path, Activity act) {
		try {
			// insertImage reads the file at path and throws FileNotFoundException if it cannot be
			// opened, and returns null if the gallery does not take it. The parsed Uri is not kept.
			String pathOfSaved = MediaStore.Images.Media.insertImage(act.getContentResolver(), path, "fdfa", "Hair Salon 2");
			if (pathOfSaved != null) {
				Uri.parse(pathOfSaved);
			}
		} catch (FileNotFoundException fofe) {
			Logging.logErrorWithException(TAG, "Exception while storing image", fofe);
		}
	}
	
	// ADDITIONAL ANDROID FUNCTIONALITY
	public static void ShowForParents(String URL) {
		// Opens the given URL in RenraTiaWebViewActivity on top of the current Unity activity.
		Intent i = new Intent(UnityPlayer.currentActivity, RenraTiaWebViewActivity.class);
		i.putExtra(RenraTiaWebViewActivity.WEB_URL, URL);
		UnityPlayer.currentActivity.startActivity(i);
	}

	public static void CanPresentRatingRequestToUser() {
		Log.d(TAG, "CanPresentRatingRequestToUser()");
	}
	
	public static int GetSdkLevel() {
		// Lets the Unity side read the device's Android API level, for example 21 on Android 5.0.
		return Build.VERSION.SDK_INT;
	}
}
