package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for a Pangle splash ad. Its view is a plain placeholder: a frame filling its parent,
 * holding the solid "AD" shape (a tap reports onAdClicked) and a "Skip" button (reports onAdSkip).
 *
 * <p>The ad starts once its view is attached to a window and a listener is set, whichever comes
 * last: it posts onAdShow on the main looper and then reports onAdTimeOver after a 3 s countdown.
 * A skip, or the view leaving the window after the start, cancels the countdown; after a skip or
 * the time-over nothing more is reported except clicks.
 */
public final class TTSplashAd {
    private static final long COUNTDOWN_MILLIS = 3000;
    /**
     * The interaction type passed to onAdShow and onAdClicked. The placeholder opens nothing.
     */
    private static final int INTERACTION_TYPE = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout splashView;
    private AdInteractionListener listener;
    private boolean attached;
    private boolean started;
    private boolean finished;

    TTSplashAd(Context context) {
        splashView = new FrameLayout(context);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView shape = PlaceholderAdNative.adShape(context);
        shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdInteractionListener current = listener;
                if (current != null) {
                    current.onAdClicked(splashView, INTERACTION_TYPE);
                }
            }
        });
        splashView.addView(shape, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Button skip = new Button(context);
        skip.setText("Skip");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
        splashView.addView(skip, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached = true;
                startIfReady();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attached = false;
                if (started) {
                    finish();
                }
            }
        });
    }

    /**
     * Returns the placeholder splash view, the same one on every call.
     */
    public View getSplashView() {
        return splashView;
    }

    /**
     * Sets the listener that hears show, click, skip and time-over. Call it on the main thread.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        startIfReady();
    }

    private void startIfReady() {
        if (started || finished || !attached || listener == null) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdInteractionListener current = listener;
                if (current != null) {
                    current.onAdShow(splashView, INTERACTION_TYPE);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finished = true;
                        AdInteractionListener current = listener;
                        if (current != null) {
                            current.onAdTimeOver();
                        }
                    }
                }, COUNTDOWN_MILLIS);
            }
        });
    }

    private void skip() {
        if (finished) {
            return;
        }
        finish();
        AdInteractionListener current = listener;
        if (current != null) {
            current.onAdSkip();
        }
    }

    /**
     * Stops the ad: cancels a pending show and the countdown.
     */
    private void finish() {
        finished = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hears what happens to a shown splash ad. Every call comes on the main looper.
     */
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
