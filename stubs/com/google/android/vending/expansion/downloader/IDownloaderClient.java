package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader library's client interface: what an activity hears
 * from the download service through the stub made by
 * {@link DownloaderClientMarshaller#CreateStub}. All calls come on the main thread.
 */
public interface IDownloaderClient {

    /**
     * The library numbers its states from 1, so these values differ from it.
     */
    int STATE_IDLE = 100;
    int STATE_CONNECTING = 101;
    int STATE_FETCHING_URL = 102;
    int STATE_DOWNLOADING = 103;
    int STATE_COMPLETED = 104;

    int STATE_PAUSED_BY_REQUEST = 110;
    int STATE_PAUSED_ROAMING = 111;
    int STATE_PAUSED_SDCARD_UNAVAILABLE = 112;
    int STATE_PAUSED_NEED_CELLULAR_PERMISSION = 113;
    int STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION = 114;

    int STATE_FAILED_UNLICENSED = 120;
    int STATE_FAILED_FETCHING_URL = 121;
    int STATE_FAILED_CANCELED = 122;
    int STATE_FAILED = 123;

    /**
     * The stub is bound to the service; messenger reaches the service (see
     * {@link DownloaderServiceMarshaller#CreateProxy}).
     */
    void onServiceConnected(Messenger messenger);

    /**
     * newState is one of the STATE_ constants.
     */
    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
