package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader library's client stub: the client's end of the
 * connection to the download service (see {@link DownloaderClientMarshaller#CreateStub}).
 */
public interface IStub {

    /**
     * Binds to the download service.
     */
    void connect(Context context);

    /**
     * Unbinds from the download service; the client hears nothing more until the next connect.
     */
    void disconnect(Context context);

    /**
     * The messenger that the service sends states and progress to.
     */
    Messenger getMessenger();
}
