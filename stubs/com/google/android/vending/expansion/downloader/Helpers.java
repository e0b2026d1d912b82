package com.google.android.vending.expansion.downloader;

import android.content.Context;

/**
 * Stand-in for the APK expansion downloader library's Helpers: expansion file names and the
 * app's state_* strings.
 */
public class Helpers {

    private Helpers() {
    }

    /**
     * "main.&lt;versionCode&gt;.&lt;package&gt;.obb", or "patch..." when isMain is false.
     */
    public static String getExpansionAPKFileName(Context context, boolean isMain, int versionCode) {
        return (isMain ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
    }

    /**
     * The id of the app's string resource for an {@link IDownloaderClient} state, found by name;
     * state_unknown for a state with no string of its own.
     */
    public static int getDownloaderStringResourceIDFromState(Context context, int state) {
        // The library returns its own R.string ids. This looks the names up in the app's resources
        // and gives 0 if state_unknown is also missing.
        int id = stringId(context, stateResourceName(state));
        return id != 0 ? id : stringId(context, "state_unknown");
    }

    private static int stringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    private static String stateResourceName(int state) {
        switch (state) {
            case IDownloaderClient.STATE_IDLE:
                return "state_idle";
            case IDownloaderClient.STATE_CONNECTING:
                return "state_connecting";
            case IDownloaderClient.STATE_FETCHING_URL:
                return "state_fetching_url";
            case IDownloaderClient.STATE_DOWNLOADING:
                return "state_downloading";
            case IDownloaderClient.STATE_COMPLETED:
                return "state_completed";
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                return "state_paused_by_request";
            case IDownloaderClient.STATE_PAUSED_ROAMING:
                return "state_paused_roaming";
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                return "state_paused_sdcard_unavailable";
            // Waiting for Wi-Fi because mobile data may not be used.
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                return "state_paused_wifi_unavailable";
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                return "state_paused_wifi_disabled";
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                return "state_failed_unlicensed";
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                return "state_failed_fetching_url";
            case IDownloaderClient.STATE_FAILED_CANCELED:
                return "state_failed_cancelled";
            case IDownloaderClient.STATE_FAILED:
                return "state_failed";
            default:
                return "state_unknown";
        }
    }
}
