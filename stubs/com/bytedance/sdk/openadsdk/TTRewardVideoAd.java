package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a Pangle reward video ad. Instead of playing a video it shows a plain full-screen
 * placeholder (the solid "AD" shape) and at once reports a finished, rewarded view.
 */
public final class TTRewardVideoAd {
    private final String rewardName;
    private final int rewardAmount;
    private volatile RewardAdInteractionListener listener;

    TTRewardVideoAd(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    /**
     * Posts on the main looper: show the placeholder and report onAdShow; then, in a second post,
     * onVideoComplete, onRewardVerify(true, the slot's reward amount, the slot's reward name),
     * dismiss the placeholder and report onAdClose. The listener is read when each post runs, so
     * one set right after this call still hears everything. Every call shows the ad again.
     */
    public void showRewardVideoAd(final Activity activity) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Dialog placeholder = PlaceholderAdNative.showVideoPlaceholder(activity);
                RewardAdInteractionListener current = listener;
                if (current != null) {
                    current.onAdShow();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RewardAdInteractionListener current = listener;
                        if (current != null) {
                            current.onVideoComplete();
                            current.onRewardVerify(true, rewardAmount, rewardName);
                        }
                        placeholder.dismiss();
                        if (current != null) {
                            current.onAdClose();
                        }
                    }
                });
            }
        });
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Accepted and ignored: the placeholder downloads nothing, so the listener is never called.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Hears what happens while the ad is shown. The stand-in calls onAdShow, onVideoComplete,
     * onRewardVerify and onAdClose; it never calls onAdVideoBarClick, onVideoError or
     * onSkippedVideo.
     */
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
