package com.renratia.licensing;

import com.google.android.vending.expansion.downloader.DownloaderService;
import com.renratia.utils.ResourceUtil;

/**
 * The app's expansion file download service. It gives the downloader the Google Play licence key
 * and the salt for the obfuscation of the licence data the downloader stores.
 */
public class RenraTiaDownloaderService extends DownloaderService {

    private static final byte[] SALT = new byte[] { 73, -18, 102, 5, -91, 44, 12, -117, 58, 90,
            -3, 27, -66, 120, 9, -42, 81, 16, -100, 35 };

    /**
     * The google_play_license_key string resource.
     */
    @Override
    public String getPublicKey() {
        return ResourceUtil.getResourceString(this, ResourceUtil.google_play_license_key);
    }

    @Override
    public byte[] getSALT() {
        return SALT.clone();
    }
}
