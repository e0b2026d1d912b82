package com.duoku.alone.ssp.listener;

/**
 * Stand-in for the DuoKu (Baidu) ad SDK listener of reward videos. The stand-in calls it on the
 * main looper.
 */
public interface CallBackListener {
    /**
     * The video is cached and can be shown.
     */
    void onReady();

    /**
     * The video played to its end.
     */
    void onComplete();

    /**
     * The user acted on the video; 1 means the video was closed.
     */
    void onClick(int type);

    /**
     * Caching or showing failed, for the reason given.
     */
    void onFailMsg(String message);
}
