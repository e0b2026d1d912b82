package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the APK expansion downloader library's progress record: bytes done of all bytes
 * to download.
 */
public class DownloadProgressInfo {

    public long mOverallTotal;
    public long mOverallProgress;

    DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
