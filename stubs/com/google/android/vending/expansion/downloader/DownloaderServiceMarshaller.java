package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Stand-in for the APK expansion downloader library's service proxy: turns
 * {@link IDownloaderService} calls into messages to the {@link DownloaderService}.
 */
public class DownloaderServiceMarshaller {

    /** Client to service: replyTo is the client's messenger. */
    static final int MSG_REQUEST_CLIENT_UPDATE = 10;

    private DownloaderServiceMarshaller() {
    }

    /**
     * A proxy for the service behind serviceMessenger (the one passed to
     * {@link IDownloaderClient#onServiceConnected}).
     */
    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        // The library's proxy can also pause, resume and abort; this one cannot.
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                msg.replyTo = clientMessenger;
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    Log.w("DownloaderService", "The download service is gone", e);
                }
            }
        };
    }
}
