package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

/**
 * Stand-in for the APK expansion downloader library's DownloaderService. It never downloads:
 * the expansion file's URL would come from the Google Play licence server, and the licence
 * server stand-in ({@link LicenseChecker}) always refuses. When a client registers, the service
 * tells it STATE_FETCHING_URL, runs a licence check and then tells it STATE_FAILED_UNLICENSED
 * (refused) or STATE_FAILED_FETCHING_URL (RETRY or an application error).
 */
public abstract class DownloaderService extends Service {

    private static final String TAG = "DownloaderService";

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE && msg.replyTo != null) {
                onClientUpdated(msg.replyTo);
                return true;
            }
            return false;
        }
    }));

    private LicenseChecker mLicenseChecker;
    private Messenger mClient;
    private int mState = IDownloaderClient.STATE_IDLE;
    private boolean mChecking;

    /**
     * The app's Base64 Google Play licence key.
     */
    public abstract String getPublicKey();

    @Override
    public void onCreate() {
        super.onCreate();
        // The library uses its APKExpansionPolicy, which also stores the expansion file URLs; this
        // policy keeps only the last answer.
        mLicenseChecker = new LicenseChecker(this, new Policy() {
            private int mLastResponse = RETRY;

            @Override
            public void processServerResponse(int response) {
                mLastResponse = response;
            }

            @Override
            public boolean allowAccess() {
                return mLastResponse == LICENSED;
            }
        }, getPublicKey());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        mLicenseChecker.onDestroy();
        mClient = null;
        super.onDestroy();
    }

    /**
     * The new client hears the current state. A check starts unless one is under way.
     */
    private void onClientUpdated(Messenger client) {
        mClient = client;
        if (!mChecking) {
            mChecking = true;
            mState = IDownloaderClient.STATE_FETCHING_URL;
            mLicenseChecker.checkAccess(new LicenseCheckerCallback() {
                @Override
                public void allow(int policyReason) {
                    // Not called by the stand-in checker; there would still be no URL.
                    checkDone(IDownloaderClient.STATE_FAILED_FETCHING_URL);
                }

                @Override
                public void dontAllow(int policyReason) {
                    checkDone(policyReason == Policy.NOT_LICENSED
                            ? IDownloaderClient.STATE_FAILED_UNLICENSED
                            : IDownloaderClient.STATE_FAILED_FETCHING_URL);
                }

                @Override
                public void applicationError(int errorCode) {
                    Log.w(TAG, "Licence check error " + errorCode);
                    checkDone(IDownloaderClient.STATE_FAILED_FETCHING_URL);
                }
            });
        }
        sendState();
    }

    private void checkDone(int state) {
        mChecking = false;
        mState = state;
        sendState();
    }

    private void sendState() {
        if (mClient == null) {
            return;
        }
        try {
            mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_DOWNLOAD_STATE_CHANGED, mState, 0));
        } catch (RemoteException e) {
            Log.w(TAG, "The download client is gone", e);
            mClient = null;
        }
    }
}
