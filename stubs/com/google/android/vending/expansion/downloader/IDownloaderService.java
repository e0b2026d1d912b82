package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader library's service interface, as seen by a client
 * through {@link DownloaderServiceMarshaller#CreateProxy}.
 */
public interface IDownloaderService {

    /**
     * Makes clientMessenger the one the service reports states and progress to.
     */
    void onClientUpdated(Messenger clientMessenger);
}
