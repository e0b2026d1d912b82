package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Pangle ad loader that {@link TTAdManager#createAdNative} returns. Instead of
 * requesting ads from a server it waits a simulated network time on the main looper and then
 * hands out plain placeholder ads (a solid shape with the word "AD").
 */
public final class PlaceholderAdNative implements TTAdNative {
    /**
     * Simulated network time of every load, in milliseconds. A test may lengthen it (for example
     * past the splash timeout); it is read when a load starts.
     */
    public static long simulatedLoadMillis = 300;

    private static final String TAG = "TTAdSdk";
    private static final int ERROR_NO_CODE_ID = -1;
    private static final String MESSAGE_NO_CODE_ID = "code id is empty";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    PlaceholderAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeoutMillis) {
        if (!adSlot.hasCodeId()) {
            Log.w(TAG, "loadSplashAd: " + MESSAGE_NO_CODE_ID);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
                }
            });
            return;
        }
        long loadMillis = simulatedLoadMillis;
        if (loadMillis > timeoutMillis) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.w(TAG, "loadSplashAd: timed out");
                    listener.onTimeout();
                }
            }, timeoutMillis);
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        }, loadMillis);
    }

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        if (!adSlot.hasCodeId()) {
            Log.w(TAG, "loadRewardVideoAd: " + MESSAGE_NO_CODE_ID);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
                }
            });
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(
                        new TTRewardVideoAd(adSlot.getRewardName(), adSlot.getRewardAmount()));
                listener.onRewardVideoCached();
            }
        }, simulatedLoadMillis);
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        if (!adSlot.hasCodeId()) {
            Log.w(TAG, "loadFullScreenVideoAd: " + MESSAGE_NO_CODE_ID);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_CODE_ID, MESSAGE_NO_CODE_ID);
                }
            });
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                listener.onFullScreenVideoCached();
            }
        }, simulatedLoadMillis);
    }

    /**
     * Builds the placeholder ad shape: a solid blue block with the word "AD" in white.
     */
    static TextView adShape(Context context) {
        TextView shape = new TextView(context);
        shape.setText("AD");
        shape.setTextColor(Color.WHITE);
        shape.setTextSize(32);
        shape.setGravity(Gravity.CENTER);
        shape.setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
        return shape;
    }

    /**
     * Shows the placeholder video: a full-screen dialog holding only the ad shape. Back does not
     * close it; the caller dismisses it. Must run on the main looper.
     */
    static Dialog showVideoPlaceholder(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adShape(activity));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
