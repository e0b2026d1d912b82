package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

/**
 * Stand-in for the APK expansion downloader library's client side: starts the download service
 * when the main expansion file is missing, and makes the client's stub, which binds to the
 * service and turns the service's messages into {@link IDownloaderClient} calls on the main
 * looper.
 */
public class DownloaderClientMarshaller {

    /** The main expansion file is in place; the service was not started. */
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    /** The main expansion file is missing; the download service was started. */
    public static final int DOWNLOAD_REQUIRED = 1;

    /** Service to client: the state changed; arg1 is the IDownloaderClient state. */
    static final int MSG_DOWNLOAD_STATE_CHANGED = 20;
    /** Service to client: progress; data holds the two longs below. */
    static final int MSG_DOWNLOAD_PROGRESS = 21;
    static final String KEY_OVERALL_TOTAL = "overallTotal";
    static final String KEY_OVERALL_PROGRESS = "overallProgress";

    private DownloaderClientMarshaller() {
    }

    /**
     * Looks for main.&lt;versionCode&gt;.&lt;package&gt;.obb under
     * &lt;external storage&gt;/Android/obb/&lt;package&gt;/. If it is missing, starts serviceClass.
     * The stand-in shows no download notification, so notificationClient is not used.
     *
     * @return {@link #NO_DOWNLOAD_REQUIRED} or {@link #DOWNLOAD_REQUIRED}
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        if (new File(obbDir, Helpers.getExpansionAPKFileName(context, true, versionCode)).isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass));
        // DOWNLOAD_REQUIRED is 1 here, but in the library 1 is LVL_CHECK_REQUIRED and
        // DOWNLOAD_REQUIRED is 2.
        return DOWNLOAD_REQUIRED;
    }

    /**
     * A stub that connects client to serviceClass.
     */
    public static IStub CreateStub(IDownloaderClient client, Class<?> serviceClass) {
        return new Stub(client, serviceClass);
    }

    private static final class Stub implements IStub {

        private final IDownloaderClient mClient;
        private final Class<?> mServiceClass;
        private boolean mBound;

        private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (!mBound) {
                    return true;
                }
                switch (msg.what) {
                    case MSG_DOWNLOAD_STATE_CHANGED:
                        mClient.onDownloadStateChanged(msg.arg1);
                        return true;
                    case MSG_DOWNLOAD_PROGRESS:
                        Bundle data = msg.getData();
                        mClient.onDownloadProgress(new DownloadProgressInfo(
                                data.getLong(KEY_OVERALL_TOTAL), data.getLong(KEY_OVERALL_PROGRESS)));
                        return true;
                    default:
                        return false;
                }
            }
        }));

        private final ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after disconnect, or without a binder, is ignored.
                if (mBound && service != null) {
                    mClient.onServiceConnected(new Messenger(service));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Stub(IDownloaderClient client, Class<?> serviceClass) {
            mClient = client;
            mServiceClass = serviceClass;
        }

        @Override
        public void connect(Context context) {
            if (!mBound) {
                mBound = context.bindService(new Intent(context, mServiceClass), mConnection, Context.BIND_AUTO_CREATE);
            }
        }

        @Override
        public void disconnect(Context context) {
            if (mBound) {
                mBound = false;
                context.unbindService(mConnection);
            }
        }

        @Override
        public Messenger getMessenger() {
            return mMessenger;
        }
    }
}
