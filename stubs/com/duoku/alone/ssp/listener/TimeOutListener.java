package com.duoku.alone.ssp.listener;

/**
 * Stand-in for the DuoKu (Baidu) ad SDK listener of banner, interstitial and splash ads. The
 * stand-in calls it on the main looper.
 */
public interface TimeOutListener {
    /**
     * The placeholder ad is shown; the argument is the ad's seat id.
     */
    void onSuccess(String message);

    /**
     * The ad cannot be shown, for example because the seat id is missing.
     */
    void onFailed(int errorCode);

    /**
     * The user acted on the ad; 1 means the ad was closed.
     */
    void onClick(int type);
}
