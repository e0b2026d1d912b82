package com.duoku.alone.ssp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.TimeOutListener;

/**
 * Stand-in for the DuoKu (Baidu) ad SDK. It requests nothing from a server: every call posts its
 * work on the main looper and shows a plain placeholder ad (a solid shape with the word "AD").
 * A call whose entity has no seat id (null or empty) fails instead.
 */
public final class DuoKuAdSDK {
    private static final String TAG = "DuoKuAdSDK";
    private static final int ERROR_NO_SEAT_ID = -1;
    private static final String MESSAGE_NO_SEAT_ID = "seat id is empty";
    private static final String MESSAGE_NO_VIDEO = "no cached video for this seat";
    /**
     * The onClick type that means the ad was closed.
     */
    private static final int CLICK_CLOSED = 1;
    private static final long SPLASH_MILLIS = 3000;
    private static final int BANNER_HEIGHT_DP = 50;

    private static DuoKuAdSDK instance;

    /** The listener of the last cacheVideo call; touched only on the main looper. */
    private CallBackListener videoListener;
    /** The seat of the cached video, or null when none is cached; main looper only. */
    private String videoSeatId;
    private Handler splashHandler;
    private ViewGroup splashContainer;

    private DuoKuAdSDK() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static synchronized DuoKuAdSDK getInstance() {
        if (instance == null) {
            instance = new DuoKuAdSDK();
        }
        return instance;
    }

    /**
     * Replaces the container's views with a placeholder banner (the "AD" shape, full width and
     * 50 dp high), then calls onSuccess(seat id). Without a seat id it calls onFailed(-1).
     */
    public void showBannerView(final Activity activity, ViewEntity entity,
                               final ViewGroup container, final TimeOutListener listener) {
        final String seatId = seatIdOf(entity);
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(seatId)) {
                    Log.w(TAG, "showBannerView: " + MESSAGE_NO_SEAT_ID);
                    listener.onFailed(ERROR_NO_SEAT_ID);
                    return;
                }
                container.removeAllViews();
                container.addView(adShape(activity), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, BANNER_HEIGHT_DP)));
                listener.onSuccess(seatId);
            }
        });
    }

    /**
     * Shows a placeholder interstitial (a dialog with the "AD" shape and a "Close" button), then
     * calls onSuccess(seat id). Close dismisses it and calls onClick(1); Back does not close it.
     * Without a seat id it calls onFailed(-1).
     */
    public void showBlockView(final Activity activity, ViewEntity entity,
                              final TimeOutListener listener) {
        final String seatId = seatIdOf(entity);
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(seatId)) {
                    Log.w(TAG, "showBlockView: " + MESSAGE_NO_SEAT_ID);
                    listener.onFailed(ERROR_NO_SEAT_ID);
                    return;
                }
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                content.addView(adShape(activity),
                        new LinearLayout.LayoutParams(dp(activity, 300), dp(activity, 250)));
                Button close = new Button(activity);
                close.setText("Close");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onClick(CLICK_CLOSED);
                    }
                });
                content.addView(close, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                dialog.setContentView(content);
                dialog.setCancelable(false);
                dialog.show();
                listener.onSuccess(seatId);
            }
        });
    }

    /**
     * Remembers the listener and the entity's seat as the cached video, then calls onReady. A
     * later call replaces both. Without a seat id nothing is cached and it calls onFailMsg.
     */
    public void cacheVideo(Activity activity, ViewEntity entity, final CallBackListener listener) {
        final String seatId = seatIdOf(entity);
        post(new Runnable() {
            @Override
            public void run() {
                videoListener = listener;
                if (TextUtils.isEmpty(seatId)) {
                    videoSeatId = null;
                    Log.w(TAG, "cacheVideo: " + MESSAGE_NO_SEAT_ID);
                    listener.onFailMsg(MESSAGE_NO_SEAT_ID);
                    return;
                }
                videoSeatId = seatId;
                listener.onReady();
            }
        });
    }

    /**
     * Plays the video cached for the entity's seat: shows a full-screen placeholder, then in a
     * second post calls onComplete, dismisses it and calls onClick(1) on the cached listener. The
     * cache is used up. Without a cached video for that seat it calls onFailMsg on the cached
     * listener, or only logs when no cacheVideo call came before.
     */
    public void showVideoImmediate(final Activity activity, ViewEntity entity) {
        final String seatId = seatIdOf(entity);
        post(new Runnable() {
            @Override
            public void run() {
                final CallBackListener listener = videoListener;
                if (TextUtils.isEmpty(seatId) || !seatId.equals(videoSeatId)) {
                    String message =
                            TextUtils.isEmpty(seatId) ? MESSAGE_NO_SEAT_ID : MESSAGE_NO_VIDEO;
                    Log.w(TAG, "showVideoImmediate: " + message);
                    if (listener != null) {
                        listener.onFailMsg(message);
                    }
                    return;
                }
                videoSeatId = null;
                final Dialog placeholder =
                        new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                placeholder.setContentView(adShape(activity));
                placeholder.setCancelable(false);
                placeholder.show();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                        placeholder.dismiss();
                        listener.onClick(CLICK_CLOSED);
                    }
                });
            }
        });
    }

    /**
     * Replaces the container's views with a placeholder splash (the "AD" shape filling it), calls
     * onSuccess(seat id), then onClick(1) after a 3 s countdown. Without a seat id it calls
     * onFailed(-1). A new call cancels the countdown of an earlier one. Call on the main thread.
     */
    public void showSplashScreenView(final Activity activity, ViewEntity entity,
                                     final ViewGroup container, final TimeOutListener listener) {
        final String seatId = seatIdOf(entity);
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        splashHandler = handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(seatId)) {
                    Log.w(TAG, "showSplashScreenView: " + MESSAGE_NO_SEAT_ID);
                    listener.onFailed(ERROR_NO_SEAT_ID);
                    return;
                }
                container.removeAllViews();
                container.addView(adShape(activity), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                splashContainer = container;
                listener.onSuccess(seatId);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(CLICK_CLOSED);
                    }
                }, SPLASH_MILLIS);
            }
        });
    }

    /**
     * Cancels the splash (a pending show and the countdown) and removes the placeholder from its
     * container. Call on the main thread.
     */
    public void onDestorySplash() {
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
            splashHandler = null;
        }
        if (splashContainer != null) {
            splashContainer.removeAllViews();
            splashContainer = null;
        }
    }

    private static String seatIdOf(ViewEntity entity) {
        return entity == null ? null : entity.getSeatId();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds the placeholder ad shape: a solid orange block with the word "AD" in white.
     */
    private static TextView adShape(Context context) {
        TextView shape = new TextView(context);
        shape.setText("AD");
        shape.setTextColor(Color.WHITE);
        shape.setTextSize(24);
        shape.setGravity(Gravity.CENTER);
        shape.setBackgroundColor(Color.rgb(0xE0, 0x70, 0x20));
        return shape;
    }
}
