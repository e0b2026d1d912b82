/*
 * Base activity that makes sure the APK expansion file is present before a subclass starts its
 * work in onReady(). When the uses_apk_expansion resource flag is set and the main expansion file
 * is missing, onCreate shows a download screen and starts RenraTiaDownloaderService. The service
 * then reports through the IDownloaderClient callbacks, which update the progress bar and the
 * label. onReady() runs from onLicensed when no download is needed, or from onDownloadStateChanged
 * once the download completes.
 */
package com.renratia.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.renratia.licensing.RenraTiaDownloaderService;
import com.renratia.utils.ResourceUtil;
import com.renratia.view.TBProgressBar;

import java.io.File;

public abstract class ExpansionActivity extends LicensingActivity implements
		IDownloaderClient 
{
	private IStub mDownloaderClientStub;
	private IDownloaderService mRemoteService;
	private static final String EXP_PATH = "/Android/obb/";
	private static final String TAG = "ExpansionActivity";

	private TextView downloadingTextView;
	private TBProgressBar downloadingProgress;
	
	/**
	 * Looks for the main expansion file named for the installed versionCode under the external
	 * storage directory plus /Android/obb/ plus the package name. Returns false when external
	 * storage is not mounted or the package info lookup throws.
	 */
	protected boolean expansionFileExists()
	{
		boolean exists = false;
		boolean externalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			externalStorageAvailable = true;
		}
		
		if(externalStorageAvailable)
		{
			String fullPath = Environment.getExternalStorageDirectory()
					.toString() + EXP_PATH + getPackageName();
			
			try
			{
				File file = new File(fullPath, Helpers.getExpansionAPKFileName(getApplicationContext(),true,getPackageManager().getPackageInfo(
                        getPackageName(), 0).versionCode ));
				
				log(LogLevel.DEBUG, TAG, "XAPK: Version: " + getPackageManager().getPackageInfo(
                        getPackageName(), 0).versionCode + " - " + file.getAbsolutePath());
				
				exists=file.exists();
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		
		return exists;
	}

	/**
	 * Subclass hook, called from onLicensed and when the download reaches STATE_COMPLETED.
	 */
	protected abstract void onReady();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		log(LogLevel.DEBUG, TAG, "ExpansionActvitiy.onCreate()");
		super.onCreate(savedInstanceState);
		
		// Nothing happens here when the flag is off or the file is already present; in those cases
		// onLicensed calls onReady() directly.
		if(ResourceUtil.getResourceBoolean(this, "uses_apk_expansion"))
		{
			if (!expansionFileExists()) 
			{
				int id = ResourceUtil.getResourceIdentifier(this,"downloader",ResourceUtil.DefType.layout);				
				setContentView(id);
				
				id = ResourceUtil.getResourceIdentifier(this,"downloadingTextView", ResourceUtil.DefType.id);
				downloadingTextView = (TextView) findViewById(id);
	
				id = ResourceUtil.getResourceIdentifier(this,"downloadingProgress", ResourceUtil.DefType.id);
				downloadingProgress = (TBProgressBar) findViewById(id);
				
				// A missing or unreadable font asset makes createFromAsset throw; the exception is
				// caught so the download screen still appears with the default typeface.
				try {
					Typeface tb = Typeface.createFromAsset(getAssets(), "fonts/vag_rounded_bold.ttf");
					downloadingTextView.setTypeface(tb);
					
					// Adds the subpixel and linear text flags to the existing paint flags rather
					// than replacing them.
					downloadingTextView.getPaint().setFlags(
							downloadingTextView.getPaint().getFlags()
									| Paint.SUBPIXEL_TEXT_FLAG
									| Paint.LINEAR_TEXT_FLAG);
					downloadingTextView.getPaint().setAntiAlias(true);
				}
				catch(RuntimeException e)
				{
					log(LogLevel.ERROR, TAG, "Failed to load custom font", e);
				}
				
				try {
					Intent launchIntent = getIntent();
					// Rebuilds the launching intent for this same class so that tapping the
					// download notification comes back here; CLEAR_TOP reuses an existing instance
					// instead of stacking another one.
					Intent intentToLaunchThisActivityFromNotification = new Intent(this, this.getClass());
					intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
					
					// getCategories() returns null when the intent has no categories, so it is
					// checked before copying.
					if (null != launchIntent.getCategories()) {
						for (String category : launchIntent.getCategories()) {
							intentToLaunchThisActivityFromNotification.addCategory(category);
						}
					}
					
					// FLAG_UPDATE_CURRENT replaces the extras of any matching pending intent the
					// system already holds.
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentToLaunchThisActivityFromNotification,
							PendingIntent.FLAG_UPDATE_CURRENT);
					
					int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, RenraTiaDownloaderService.class);

					// When no download is needed the stub stays null, so the connect in onResume
					// and the disconnect in onStop are skipped.
					if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
						// Downloading is required so start
						mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, RenraTiaDownloaderService.class);
					}

				} catch (PackageManager.NameNotFoundException nne) {
					nne.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Float division gives the fraction done: 30 of 120 gives 0.25, which shows as 25 on the
		// bar.
		float percentage = (float) progress.mOverallProgress / (float) progress.mOverallTotal;
		
		// The views exist only when onCreate showed the download layout; otherwise these checks
		// skip the UI updates.
		if (null != downloadingProgress) {
			downloadingProgress.setProgress((int) (percentage * 100));
		}
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		if (null != downloadingTextView) {
			downloadingTextView.setText(Helpers.getDownloaderStringResourceIDFromState(this, newState));
		}
		
		LogLevel level = LogLevel.DEBUG;
		String message = "STATE_IDLE";
		
		switch (newState) {
		case IDownloaderClient.STATE_IDLE:
		case IDownloaderClient.STATE_CONNECTING:
			message = "STATE_IDLE";
			break;
		case IDownloaderClient.STATE_FETCHING_URL:
			message = "STATE_FETCHING_URL";
			break;
		case IDownloaderClient.STATE_DOWNLOADING:
			message = "STATE_DOWNLOADING";
			break;
		// On completion the bar is set to 100 and control passes to the subclass through
		// onReady(); the early return means the shared log call below is not reached.
		case IDownloaderClient.STATE_COMPLETED:
			message = "STATE_COMPLETED";
			log(level, TAG, message);
			if (null != downloadingProgress) {
				downloadingProgress.setProgress(100);
			}
			
			onReady();
			
			return;	
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			message = "STATE_PAUSED_BY_REQUEST";
			break;
		case IDownloaderClient.STATE_PAUSED_ROAMING:
			message = "STATE_PAUSED_ROAMING";
			break;
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			message = "STATE_PAUSED_SDCARD_UNAVAILABLE";
			break;
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			message = "STATE_FAILED_UNLICENSED";
			break;
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
			message = "STATE_FAILED_FETCHING_URL";
			break;
		case IDownloaderClient.STATE_FAILED_CANCELED:
			message = "STATE_FAILED_CANCELED";
			break;
		case IDownloaderClient.STATE_FAILED:
			message = "STATE_FAILED";
			break;
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
			message = "STATE_PAUSED_NEED_CELLULAR_PERMISSION";
			break;
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			message = "STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION";
			break;
		// Unknown states are neither labelled nor logged, although the text view above has already
		// been updated.
		default:
			return;
		}
		
		log(level, TAG, message);
	}

	@Override
	protected void onLicensed() 
	{
		if(ResourceUtil.getResourceBoolean(this, "uses_apk_expansion"))
		{
			if (expansionFileExists()) 
			{
				onReady();
			}
		}
		else
		{
			onReady();
		}
	}

	@Override
	protected void onResume() 
	{
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(this);
		}
		super.onResume();
	}

	@Override
	public void onServiceConnected(Messenger messenger) {
		log(LogLevel.DEBUG, TAG, "onServiceConnected");
		
		// Wraps the service messenger in a proxy and sends the stub's messenger back, which gives
		// the service the channel for its progress and state callbacks.
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(messenger);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	protected void onStop() {
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.disconnect(this);
		}
		super.onStop();
	}
}
