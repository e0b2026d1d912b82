/*
 * Plays a video in an overlay placed on top of an activity's content, and removes the overlay when
 * playback should end. A Builder collects the options. init registers with the host activity for
 * back, UI and lifecycle events, inflates the overlay, pauses the host through pauseUnity and adds
 * the overlay to the root container. Once the TextureView has a surface, prepareVideoPlayer
 * creates the MediaPlayer, first copying a relative name out of the assets or the expansion zip
 * into internal storage. The close button, the touch layer, the back key, completion and activity
 * destruction all lead to destroy, which releases the player, unregisters, removes the overlay,
 * resumes the host and notifies the listener.
 */
package com.renratia.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.renratia.Logging;
import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.utils.ResourceUtil;
import com.renratia.utils.ResourceUtil.DefType;
import com.renratia.utils.ViewUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds one overlay and one MediaPlayer at a time. Options are fixed at build time, while the
 * player, controller and views are created by init and prepareVideoPlayer and cleared by destroy.
 * It implements the host activity's listener interfaces so it can be registered for back presses,
 * UI changes, and pause, resume and destroy events.
 */
@SuppressWarnings("unused")
public class VideoPlayer implements RenraTiaNativeActivity.BackButtonListener, RenraTiaNativeActivity.UIChangeListener, RenraTiaNativeActivity.LifecycleEventListener {
	
	private static final String TAG = VideoPlayer.class.getSimpleName();
	
	/**
	 * Set through setVideoPlayerListener; destroy calls it on every call, after the overlay is
	 * removed and finished is set.
	 */
	private VideoPlayerListener listener;
	
	public interface VideoPlayerListener {
		public void onVideoFinished();
	}

    /**
     * Collects the options before construction. Colour components run from 0 to 1 and default to
     * 1, which keeps the layout's own background; startPos is in seconds, because
     * prepareVideoPlayer multiplies it by 1000.
     */
    @SuppressWarnings("UnusedDeclaration")
	public static class Builder {
		private final String movieUri;
		private final Activity context;

		/**
		 * When true, movieUri goes straight to MediaPlayer.create; when false, it is first looked
		 * up as an asset name.
		 */
		private boolean isAbsolutePath = false;
		private float red = 1.0f;
		private float green = 1.0f;
		private float blue = 1.0f;
		private float alpha = 1.0f;
		private boolean aspectFit = false;
		/**
		 * Start offset in whole seconds; only values above 0 cause a seek.
		 */
		private int startPos = 0;
		private boolean showUi = false;
		private boolean showCloseButton = false;
		private boolean closeOnClick = false;
		private boolean closeOnFinish = false;

        public Builder(String movieUri, Activity context) {
            this.context = context;
            this.movieUri = movieUri;
        }

        public Builder alpha(float alpha) {
            this.alpha = alpha;
            return this;
        }
        
        public Builder aspectFit(boolean aspectFit) {
            this.aspectFit = aspectFit;
            return this;
        }

        public Builder blue(float blue) {
            this.blue = blue;
            return this;
        }

        public Builder closeOnClick(boolean closeOnClick) {
            this.closeOnClick = closeOnClick;
            return this;
        }

        public Builder closeOnFinish(boolean closeOnFinish) {
            this.closeOnFinish = closeOnFinish;
            return this;
        }

        public Builder green(float green) {
            this.green = green;
            return this;
        }

        public Builder isAbsolutePath(boolean isAbsolutePath) {
            this.isAbsolutePath = isAbsolutePath;
            return this;
        }
        
        public Builder red(float red) {
            this.red = red;
            return this;
        }

        public Builder showCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public Builder showUi(boolean showUi) {
            this.showUi = showUi;
            return this;
        }

        public Builder startPos(int startPos) {
            this.startPos = startPos;
            return this;
        }

        public VideoPlayer build() {
            return new VideoPlayer(this);
        }
    }
	
	private final String movieUri;
	private final int startPos;
	
	private final float blue;
	private final float green;
	private final float red;
	private final float alpha;
	private final boolean aspectFit;
	private final boolean isAbsolutePath;
	private final boolean showCloseButton;
	private final boolean showUi;
	private final boolean closeOnClick;
	private final boolean closeOnFinish;
	
	private ImageButton mCloseButton;
	

	private Activity mContext;
	/**
	 * The inflated overlay; it is added to and removed from the container that getRootContainer
	 * finds, so that lookup must give the same container both times.
	 */
	private ViewGroup mVideoRootContainer;
	private TextureView mSurface;
	private MediaController mMediaController;
	private MediaPlayer mMediaPlayer;
	/**
	 * Last percent reported by the buffering listener, read by the media controller; destroy
	 * resets it to 0.
	 */
	private int mBufferPercentage = 0;

	/**
	 * Set by destroy and read only through isFinished.
	 */
	private boolean finished = false;
	/**
	 * Set on activity pause only when the player was playing, so resume restarts only a video that
	 * was running; a pausedPosition of -1 means no position was saved.
	 */
	private boolean shouldPlayAtResume = false;
	private int pausedPosition = -1;

	private VideoPlayer(Builder builder) {
		this.movieUri = builder.movieUri;
		this.startPos = builder.startPos;
		this.blue = builder.blue;
		this.green = builder.green;
		this.red = builder.red;
		this.alpha = builder.alpha;
		this.aspectFit = builder.aspectFit;
		this.isAbsolutePath = builder.isAbsolutePath;
		this.showCloseButton = builder.showCloseButton;
		this.showUi = builder.showUi;
		this.closeOnClick = builder.closeOnClick;
		this.closeOnFinish = builder.closeOnFinish;
		this.mContext = builder.context;
		
	}

	/**
	 * Maps a 0..1 component to 0..255 by truncation, e.g. 0.5f gives 127.5, which the cast makes
	 * 127, and 1.0f gives 255.
	 */
	private int colorFromFloat(float f) {
		return (int) (f*255.0f);
	}

	/**
	 * Copies an asset into internalPath and swallows every failure, including a missing asset, so
	 * the caller learns the result only by checking whether the file exists.
	 */
	private void copyFileFromAssets(String internalPath, String fromPath) {
		InputStream is = null;
		try {
			is = mContext.getAssets().open(fromPath);
			copyVideo(is, internalPath);
		} catch (Exception e) {
		} finally {
			if(is != null){
				try { is.close(); } catch( Exception e ){ }
			}
		}
	}

	/**
	 * Reads the same name with an assets/ prefix from the app's expansion zip, found through the
	 * version code, e.g. intro.mp4 is looked up as assets/intro.mp4. If the zip cannot be opened,
	 * the error is logged and nothing is copied; the caller again checks for the file.
	 */
	private void copyFileFromExpansionFile(String internalPath, String fromPath) {
		int versionCode = getVersionCode();
		InputStream is = null;
		ZipResourceFile expansionFile = null;
		try {
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile( mContext, versionCode, 0);
		} catch (IOException e) {
			Logging.logError(TAG, "Exception while trying to get the expansion file.", e);
		}
		
		if(expansionFile != null){
			try {
				is = expansionFile.getInputStream("assets/" + fromPath);
				// The expansion file gives no stream for a name it lacks.
				if (is != null) {
					copyVideo(is, internalPath);
				}
			} catch (IOException e) { 
				Logging.logError(TAG, "Exception while trying to read " + fromPath + " from expansion file.", e);
			} finally {
				if(is != null) {
					try { is.close(); } catch ( Exception e ) { }
				}
			}
		}
	}
	
	/**
	 * Closes both the given stream and the output file whatever happens, making the file's folder
	 * first. Returns true only after the whole stream was written and flushed; on a failure the
	 * partial file is deleted.
	 */
	private Boolean copyVideo(InputStream inputStream, String internalPath) {
		// Kept in a separate variable so the finally block closes the input stream whether the
		// copy ran or failed.
		InputStream videoInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;

		Boolean copySuccess = false;
		try {
			videoInputStream = inputStream;
			File videoFile = new File(internalPath);
			FileOutputStream fileOutputStream = null;
			try {
				// Creating the parent folders lets names with subfolders work, e.g.
				// movies/intro.mp4 becomes filesDir/movies/intro.mp4.
				videoFile.getParentFile().mkdirs();
				fileOutputStream = new FileOutputStream(videoFile);
				bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
				Logging.log(TAG, "Created fileoutputstream for video.");
				byte[] byteBuffer = new byte[1024];     										// Buffering stuff. Consider increasing the buffer size
				int available = -1;
				// read returns -1 only at the end of the stream; writing just the count read keeps
				// a short last chunk from adding stale bytes from the buffer.
				while ( (available = videoInputStream.read(byteBuffer)) != -1 ){
					bufferedOutputStream.write(byteBuffer, 0, available);
				}
				bufferedOutputStream.flush();
				copySuccess = true;
			} catch (IOException exc) {
				Logging.log(TAG, "An exception occurred while copying file. " + exc.getMessage());
				// The partial file has to go, because getFilePathFromAssets treats any existing
				// file as a complete copy.
				videoFile.delete();
			}
		} finally {
			if(videoInputStream != null){
				try { videoInputStream.close(); } catch( Exception e ) { }
			}
			if(bufferedOutputStream != null){
				// Closing the buffered stream also closes the file stream under it.
				try { bufferedOutputStream.close(); } catch (Exception e) { }
			}
		}
		return copySuccess;
	}

	/**
	 * Resolves a relative name to a file in internal storage, trying in order an existing copy,
	 * the APK assets and then the expansion zip, and checking for the file after each step. It
	 * returns null only when all three leave no file. A copy, once made, is reused on later plays
	 * without its contents being checked.
	 */
	private String getFilePathFromAssets(String fileName) {
		String internalPath =  mContext.getFilesDir().getAbsolutePath()+ "/" + fileName;
		File internalFile = new File(internalPath);

		if (internalFile.exists()) {
			Logging.log(TAG, "File already existed in internal storage. No need to copy it, just play it.");
			return internalFile.getAbsolutePath();
		}

		Logging.log(TAG, "Trying to copy file from assets to internal storage.");
		
		// Try to copy file from assets
		copyFileFromAssets(internalPath, fileName);

		// See if copying worked
		internalFile = new File(internalPath);
		if (internalFile.exists()) {
			Logging.log(TAG, "File copied to internal storage. Returning " + internalFile.getAbsolutePath() + " for playing the file.");
			return internalFile.getAbsolutePath();
		}

		Logging.log(TAG, "Trying to copy file from expansion file to internal storage.");

		// No luck, copy it from expansion file
		copyFileFromExpansionFile(internalPath, fileName);

		// and check if it worked
		internalFile = new File(internalPath);
		if (internalFile.exists()) {
			return internalFile.getAbsolutePath();
		} else {
			Logging.log(TAG, "Failed to find video file.");
			return null;
		}

	}
	
	/**
	 * Takes the parent of the view that ViewUtil.getLeafView returns for the activity's content
	 * view; init adds the overlay here and destroy removes it from here.
	 */
	private ViewGroup getRootContainer(){
		ViewGroup contentView = (ViewGroup) mContext.findViewById(android.R.id.content);
		ViewGroup container = (ViewGroup) ViewUtil.getLeafView(contentView).getParent();
		return container;
	}
	
	/**
	 * Returns 0 when the package info cannot be read.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	
	/**
	 * Acts only when the context is a RenraTiaNativeActivity; resumeUnity follows the same rule,
	 * and destroy calls it to undo this.
	 */
	private void pauseUnity(){
		
		if(mContext != null && mContext instanceof RenraTiaNativeActivity){
			RenraTiaNativeActivity activity = (RenraTiaNativeActivity) mContext;
			activity.pauseUnity();
		}
	}
	
	/**
	 * Called for each available or resized surface texture. If a player already exists, it only
	 * retargets that player to the new surface, seeks and starts. Otherwise it resolves the
	 * source, creates the player, and attaches the surface, controller and listeners. When no
	 * source can be found, it calls destroy, which closes the overlay.
	 */
	private void prepareVideoPlayer(Surface surface) {
		
		Logging.log(TAG, "prepareVideoPlayer() called.");

		if (mMediaPlayer != null) {
			Logging.log(TAG, "mMediaPlayer is not null. probably ready to play.");
			mMediaPlayer.setSurface(surface);
			// pausedPosition stays -1 until an activity pause, so without a pause this seeks to 0.
			mMediaPlayer.seekTo(pausedPosition > 0 ? pausedPosition : 0);
			
			mMediaPlayer.start();
			return;
		}
		
		if ( isAbsolutePath ) {
			Logging.log(TAG, "Treating " + movieUri + " as an absolute path.");
			mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(movieUri));
		} else {
			// A null result means neither the assets nor the expansion zip produced the file.
			String videoFileUri = getFilePathFromAssets(movieUri);
			if( videoFileUri != null ){
				Logging.log(TAG, "Setting video uri to " + videoFileUri);
				mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(videoFileUri));
			} else {
				Logging.logError(TAG, "Failed to get file path from assets for file: " + movieUri);
				// As a last resort, movieUri is tried as an existing file path even though
				// isAbsolutePath was false.
				File file = new File(movieUri);
				if(!file.exists()){
					Logging.logError(TAG, "And path is not absolute");
					destroy();
					return;
				} else {
					Logging.logWarning(TAG, "Using path " + movieUri + " as absolute path. Please update referencing call to add correct prop.");
					mMediaPlayer = MediaPlayer.create(mContext, Uri.parse(movieUri));
				}
			}
		}

		// create gives no player for a file it cannot open or play; the player tears itself down
		// then too.
		if (mMediaPlayer == null) {
			destroy();
			return;
		}

		Logging.log(TAG, "prepareVideoPlayer()");
		
		mMediaPlayer.setSurface(surface);
		
		// The controller exists only with showUi, which is why every later use checks it for null.
		if( showUi ) {
			mMediaController = new TBMediaController(mContext);
			mMediaController.setAnchorView(mSurface);
			mMediaController.setMediaPlayer(new TBMediaPlayerControl());
		}

		if( startPos > 0 ){
			// startPos is in seconds and seekTo takes milliseconds, e.g. startPos 3 seeks to 3000.
			mMediaPlayer.seekTo( startPos * 1000 );
		}

        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
            }
        });

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Logging.log(TAG, "onPrepared");

                // Posted to the Handler of the thread running this callback, so the controller is
                // enabled after the callback returns.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        Logging.log(TAG, "mMediaPlayer.onPrepared() -> enabling media controller");
                        if (mMediaController != null) {
                            mMediaController.setEnabled(true);
                        }
                    }
                });
                Logging.log(TAG, "mMediaPlayer.onPrepared() -> mediaPlayer.start()");
                mMediaPlayer.start();
            }


        });


        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener(){
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height){
                Logging.log(TAG, "onVideoSizeChangedListener(mp, " + width + ", " + height + ")");
            }
        });

		// Without closeOnFinish, no completion listener is set, so the overlay stays after the
		// video ends until it is closed another way.
		if (closeOnFinish) {
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mp){
                    onFinished();
                }
            });
		}

		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
	
	private void resumeUnity(){
		if(mContext != null && mContext instanceof RenraTiaNativeActivity){
			RenraTiaNativeActivity activity = (RenraTiaNativeActivity) mContext;
			activity.resumeUnity();
		}
		
	}
	
	/**
	 * Passes a configuration change on to the texture view and asks it to lay out and redraw.
	 */
	@Override
	public void configurationChanged(Configuration conf){
		Logging.log(TAG, "configurationChanged. Surface: " + (mSurface == null ? "null" : "exists"));
		if(mSurface != null){
			mSurface.dispatchConfigurationChanged(conf);
			mSurface.requestLayout();
			mSurface.invalidate();


		}
	}

	/**
	 * Tears down in a fixed order. The controller is detached before the player is released, so
	 * its control callbacks no longer reach a released player. Then the listeners are cleared, the
	 * activity registrations undone, the overlay removed and the host resumed. References are
	 * nulled last, finished is set and the listener is told that playback ended.
	 */
	public void destroy() {
		
		Logging.log(TAG, "destroy() -> Resuming unity and stopping media player");

		if (mMediaController != null) {
			mMediaController.setMediaPlayer(null);
		}

		if(mMediaPlayer != null){
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
		}

		if(mSurface != null){
			mSurface.setSurfaceTextureListener(null);
		}
		
		if(mCloseButton != null){
			mCloseButton.setOnClickListener(null);
		}
		
		if(mContext instanceof RenraTiaNativeActivity){
			((RenraTiaNativeActivity) mContext).setBackButtonListener(null);
			((RenraTiaNativeActivity) mContext).removeUIChangeListener(this);
			((RenraTiaNativeActivity) mContext).removeLifecycleEventListener(this);
		}
		
		Logging.log(TAG, "destroy() -> Removing view!");

		getRootContainer().removeView(mVideoRootContainer);
		
		resumeUnity();
		
		mMediaPlayer = null;
		mMediaController = null;
		mSurface = null;
		mCloseButton = null;
		mVideoRootContainer = null;

        mBufferPercentage = 0;

		// Looks the surface id up again in the container, logging whether a view with that id is
		// still found there.
		Logging.log(TAG, "VideoPlayer destroyed. " + getRootContainer().findViewById(ResourceUtil.getResourceIdentifier(mContext, "video_texture_surface", DefType.id)));

		finished = true;

		if( this.listener != null ){
			this.listener.onVideoFinished();
		}
		
	}

    /**
     * Compares every option field plus the runtime state: buffer percentage, pause fields, player,
     * controller, views and context. The listener and the finished flag are not compared. Floats
     * are compared by bit pattern, so 0.0f and -0.0f differ while NaN equals NaN.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VideoPlayer other = (VideoPlayer) obj;
        if (Float.floatToIntBits(alpha) != Float.floatToIntBits(other.alpha)) {
            return false;
        }
        if (aspectFit != other.aspectFit) {
            return false;
        }
        if (Float.floatToIntBits(blue) != Float.floatToIntBits(other.blue)) {
            return false;
        }
        if (closeOnClick != other.closeOnClick) {
            return false;
        }
        if (closeOnFinish != other.closeOnFinish) {
            return false;
        }
        if (Float.floatToIntBits(green) != Float.floatToIntBits(other.green)) {
            return false;
        }
        if (isAbsolutePath != other.isAbsolutePath) {
            return false;
        }
        if (mBufferPercentage != other.mBufferPercentage) {
            return false;
        }
        if (mCloseButton == null) {
            if (other.mCloseButton != null) {
                return false;
            }
        } else if (!mCloseButton.equals(other.mCloseButton)) {
            return false;
        }
        if (mContext == null) {
            if (other.mContext != null) {
                return false;
            }
        } else if (!mContext.equals(other.mContext)) {
            return false;
        }
        if (mMediaController == null) {
            if (other.mMediaController != null) {
                return false;
            }
        } else if (!mMediaController.equals(other.mMediaController)) {
            return false;
        }
        if (mMediaPlayer == null) {
            if (other.mMediaPlayer != null) {
                return false;
            }
        } else if (!mMediaPlayer.equals(other.mMediaPlayer)) {
            return false;
        }
        if (mSurface == null) {
            if (other.mSurface != null) {
                return false;
            }
        } else if (!mSurface.equals(other.mSurface)) {
            return false;
        }
        if (mVideoRootContainer == null) {
            if (other.mVideoRootContainer != null) {
                return false;
            }
        } else if (!mVideoRootContainer.equals(other.mVideoRootContainer)) {
            return false;
        }
        if (movieUri == null) {
            if (other.movieUri != null) {
                return false;
            }
        } else if (!movieUri.equals(other.movieUri)) {
            return false;
        }
        if (pausedPosition != other.pausedPosition) {
            return false;
        }
        if (Float.floatToIntBits(red) != Float.floatToIntBits(other.red)) {
            return false;
        }
        if (shouldPlayAtResume != other.shouldPlayAtResume) {
            return false;
        }
        if (showCloseButton != other.showCloseButton) {
            return false;
        }
        if (showUi != other.showUi) {
            return false;
        }
        if (startPos != other.startPos) {
            return false;
        }
        return true;
    }

    /**
     * Mixes the same fields as equals with multiplier 31, with booleans as 1231 or 1237 as in
     * Boolean.hashCode. Because it includes runtime fields, the value changes while a video plays
     * and after destroy.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(alpha);
        result = prime * result + (aspectFit ? 1231 : 1237);
        result = prime * result + Float.floatToIntBits(blue);
        result = prime * result + (closeOnClick ? 1231 : 1237);
        result = prime * result + (closeOnFinish ? 1231 : 1237);
        result = prime * result + Float.floatToIntBits(green);
        result = prime * result + (isAbsolutePath ? 1231 : 1237);
        result = prime * result + mBufferPercentage;
        result = prime * result + ((mCloseButton == null) ? 0 : mCloseButton.hashCode());
        result = prime * result + ((mContext == null) ? 0 : mContext.hashCode());
        result = prime * result + ((mMediaController == null) ? 0 : mMediaController.hashCode());
        result = prime * result + ((mMediaPlayer == null) ? 0 : mMediaPlayer.hashCode());
        result = prime * result + ((mSurface == null) ? 0 : mSurface.hashCode());
        result = prime * result + ((mVideoRootContainer == null) ? 0 : mVideoRootContainer.hashCode());
        result = prime * result + ((movieUri == null) ? 0 : movieUri.hashCode());
        result = prime * result + pausedPosition;
        result = prime * result + Float.floatToIntBits(red);
        result = prime * result + (shouldPlayAtResume ? 1231 : 1237);
        result = prime * result + (showCloseButton ? 1231 : 1237);
        result = prime * result + (showUi ? 1231 : 1237);
        result = prime * result + startPos;
        return result;
    }
	
	/**
	 * Must run before anything is shown. It registers with the host activity, inflates the
	 * overlay, applies the background colour, wires the close button, touch layer and back key,
	 * pauses the host and adds the overlay. Playback itself starts later, from the surface texture
	 * listener, once the added TextureView has a surface.
	 */
	public void init () {
		Logging.log(TAG, "go()");
		
		if(mContext instanceof RenraTiaNativeActivity){
			((RenraTiaNativeActivity) mContext).setBackButtonListener(this);
			((RenraTiaNativeActivity) mContext).addUIChangeListener(this);
			((RenraTiaNativeActivity) mContext).addLifecycleEventListener(this);
		}

		mVideoRootContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(ResourceUtil.getResourceIdentifier(mContext, "activity_texture_video", DefType.layout), null);

		// The background is set only when some component is below 1, e.g. alpha 0.5 with the other
		// defaults gives argb(127, 255, 255, 255); with all components at their defaults the
		// layout's background stays.
		if( 1.0f > this.red || 1.0f > this.green || 1.0f > this.blue || 1.0f > this.alpha ) {
			Logging.log(TAG, "Showing video. Bg r: "+this.red+", g: "+this.green+", b: "+this.blue+", a: " + this.alpha);
			mVideoRootContainer.findViewById(ResourceUtil.getResourceIdentifier(mContext, "video_texture_container", DefType.id)).
								setBackgroundColor( Color.argb(
										 colorFromFloat(this.alpha),
										 colorFromFloat(this.red),
										 colorFromFloat(this.green),
										 colorFromFloat(this.blue)
									));
		}
		
		Logging.log(TAG, "Getting reference to mSurface view");
		mSurface = (TextureView) mVideoRootContainer.findViewById(ResourceUtil.getResourceIdentifier(mContext, "video_texture_surface", DefType.id));
		mSurface.setSurfaceTextureListener(new TBSurfaceTextureListener());
		
		mCloseButton = (ImageButton) mVideoRootContainer.findViewById(ResourceUtil.getResourceIdentifier(mContext, "video_texture_close", DefType.id));
		// Without showCloseButton the button is hidden with GONE instead of being left without a
		// listener.
		if( showCloseButton ) {
			mCloseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onFinished();
				}
			});
		} else {
			mCloseButton.setVisibility(View.GONE);
		}

		pauseUnity();

		View inputReceiver = mVideoRootContainer.findViewById(ResourceUtil.getResourceIdentifier(mContext, "video_texture_touchreceiver", DefType.id));

		// The touch layer is made visible only for closeOnClick; otherwise it keeps the layout's
		// visibility.
		if (closeOnClick) {
			Logging.log(TAG, "close on click = true -> using touchReceiver layer");
			inputReceiver.setVisibility(View.VISIBLE);
			inputReceiver.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Logging.log(TAG, "touchReceiver.onClick()");
                    onFinished();
                }


            });
		}

		// The back key closes the overlay through this layer whether or not closeOnClick is set,
		// but only for key events this view receives.
		inputReceiver.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logging.log(TAG, "Input receiver received key event.");
                if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {

                    Logging.log(TAG, "InputReceiver received onKey() -> " );
                    onFinished();

                    return true;
                }
                return false;
            }
        });
		
		Logging.log(TAG, "Adding view to root container");
		// addView has to run on the UI thread. runOnUiThread runs it at once when already there
		// and posts it otherwise, so the view may not be added yet when init returns.
		this.mContext.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                getRootContainer().addView(mVideoRootContainer);
            }
        });

		Logging.log(TAG, "View added.");

		
	}
	
	
	public boolean isFinished(){
		return finished;
	}

	/**
	 * Closing on activity destroy releases the player and removes the overlay together with the
	 * activity.
	 */
	@Override
	public void onActivityDestroy() {
		onFinished();
	}
	
	/**
	 * Saves the position and sets shouldPlayAtResume only if the player exists and is playing; a
	 * paused or finished video stays as it is.
	 */
	@Override
	public void onActivityPause() {
		Logging.log(TAG, "onActivityPause()");
		if ( mMediaPlayer != null && mMediaPlayer.isPlaying() ) {
			shouldPlayAtResume = true;
			pausedPosition = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
		} 

	}

	/**
	 * Restarts only what onActivityPause stopped, clearing the flag first so a second resume does
	 * nothing; a saved position of 0 skips the seek.
	 */
	@Override
	public void onActivityResume() {
		Logging.log(TAG, "onActivityResume() -> shouldPlayAtResume: " + (shouldPlayAtResume ? "true" : "false"));
		if ( shouldPlayAtResume ) {
			shouldPlayAtResume = false;
			if ( pausedPosition > 0 ) {
				mMediaPlayer.seekTo(pausedPosition);
			}
			Logging.log(TAG, "starting media player...");
			mMediaPlayer.start();
		}
	}

	/**
	 * Returns true, meaning it handled the press, only with closeOnClick; otherwise it returns
	 * false and leaves the press unhandled here.
	 */
	@Override
	public boolean onBackButtonPressed() {
		Logging.log(TAG, "Received backbutton click from RenraTiaNativeActivity:");
		if(closeOnClick){
			onFinished();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Errors and normal finishing both end in destroy, and the listener cannot tell them apart.
	 */
	public void onError(){
		destroy();
	}
	
	public void onFinished(){
		destroy();
	}

	/**
	 * On a touch, shows the controls for 5000 ms when the touch layer is not closing the video and
	 * a controller exists; it returns false so the event is not consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if( !closeOnClick && mMediaController != null ) {
			mMediaController.show(5000);
		}
		return false;
	}
	
	public void setVideoPlayerListener(VideoPlayerListener listener){
		this.listener = listener;
	}
	
	/**
	 * Only logs the change; no state depends on it.
	 */
	@Override
	public void uiChanged(int visibility) {
		Logging.log(TAG, "uiChanged");
	}
	
	/**
	 * Adapter the MediaController uses to drive and query the player. Every method except
	 * getAudioSessionId reads mMediaPlayer without a null check, so it depends on destroy
	 * detaching the controller before the player is nulled.
	 */
	private final class TBMediaPlayerControl implements MediaController.MediaPlayerControl {

		@Override
		public boolean canPause() {
			return true;
		}

		/**
		 * Backward seeking is offered once playback is past 0 ms; forward seeking is offered while
		 * the position is below the duration.
		 */
		@Override
		public boolean canSeekBackward() {
			return mMediaPlayer.getCurrentPosition() > 0;
		}

		@Override
		public boolean canSeekForward() {
			return mMediaPlayer.getCurrentPosition() < mMediaPlayer.getDuration();
		}

		@Override
		public int getAudioSessionId() {
			if ( mMediaPlayer != null ) {
				return mMediaPlayer.getAudioSessionId();
			} else {
				return 0;
			}
		}

		@Override
		public int getBufferPercentage() {
			return mBufferPercentage;
		}

		@Override
		public int getCurrentPosition() {
			return mMediaPlayer.getCurrentPosition();
		}

		@Override
		public int getDuration() {
			return mMediaPlayer.getDuration();
		}

		@Override
		public boolean isPlaying() {
			return mMediaPlayer.isPlaying();
		}

		@Override
		public void pause() {
			mMediaPlayer.pause();
		}

		@Override
		public void seekTo(int i) {
			mMediaPlayer.seekTo(i);
		}

		@Override
		public void start() {
			mMediaPlayer.start();
		}
	}
	
	/**
	 * Drives playback from the TextureView's surface lifecycle: each available or resized texture
	 * is wrapped in a new Surface and passed to prepareVideoPlayer.
	 */
	private final class TBSurfaceTextureListener implements TextureView.SurfaceTextureListener {
		
		/**
		 * Counts frame updates only to thin the log, which is written on the 1000th, 2000th update
		 * and so on.
		 */
		private int updateCount = 0;

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			Logging.log(TAG, "onSurfaceTextureAvailable(surface, " + width + ", " + height + ")");
			prepareVideoPlayer(new Surface(surface));
		}

		/**
		 * Returning false tells the TextureView that this listener will release the
		 * SurfaceTexture, so the view does not release it itself.
		 */
		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			Logging.log(TAG, "onSurfaceTextureDestroyed");
			return false;
		}
		
		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			Logging.log(TAG, "onSurfaceTextureSizeChanged");
			prepareVideoPlayer(new Surface(surface));
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			if ( ++updateCount % 1000 == 0 ){
				Logging.log(TAG, "onSurfaceTextureUpdated");
			}
		}

	}

	/**
	 * MediaController that logs each key event's action before passing the event on unchanged.
	 */
	private class TBMediaController extends MediaController {

		public TBMediaController(Context context) {
			super(context);
		}
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event){
			Logging.log(TAG, "MediaController.dispatchKeyEvent. Event action: " + event.getAction());
			if(event.getAction() == KeyEvent.KEYCODE_BACK){
				Logging.log(TAG, "MediaController received back button event." );
			}
			return super.dispatchKeyEvent(event);
		}

	}

	
}
