package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a Pangle full-screen video ad. Instead of playing a video it shows a plain
 * full-screen placeholder (the solid "AD" shape) and at once reports a finished view.
 */
public final class TTFullScreenVideoAd {
    private volatile FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(
            FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Posts on the main looper: show the placeholder and report onAdShow; then, in a second post,
     * onVideoComplete, dismiss the placeholder and report onAdClose. The listener is read when
     * each post runs. Every call shows the ad again.
     */
    public void showFullScreenVideoAd(final Activity activity) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Dialog placeholder = PlaceholderAdNative.showVideoPlaceholder(activity);
                FullScreenVideoAdInteractionListener current = listener;
                if (current != null) {
                    current.onAdShow();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FullScreenVideoAdInteractionListener current = listener;
                        if (current != null) {
                            current.onVideoComplete();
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

    /**
     * Hears what happens while the ad is shown. The stand-in calls onAdShow, onVideoComplete and
     * onAdClose; it never calls onAdVideoBarClick or onSkippedVideo.
     */
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
