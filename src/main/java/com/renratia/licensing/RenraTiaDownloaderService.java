package com.renratia.licensing;

import com.google.android.vending.expansion.downloader.DownloaderService;
import com.renratia.utils.ResourceUtil;

/**
 * The app's expansion file download service. It gives the downloader the Google Play licence key
 * that the download's licence check is made with.
 */
public class RenraTiaDownloaderService extends DownloaderService {

    /**
     * The google_play_license_key string resource.
     */
    @Override
    public String getPublicKey() {
        // This must be the app's Google Play licence key, or the download's licence check cannot
        // verify.
        return ResourceUtil.getResourceString(this, ResourceUtil.google_play_license_key);
    }
}
