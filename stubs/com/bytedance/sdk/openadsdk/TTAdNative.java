package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad loader. The only implementation, {@link PlaceholderAdNative}, loads
 * plain placeholder ads after a simulated network time; every callback runs on the main looper.
 */
public interface TTAdNative {

    /**
     * Loads a splash ad. If the load takes longer than timeoutMillis, the listener hears
     * onTimeout() at the timeout and nothing else.
     */
    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeoutMillis);

    /**
     * Loads a reward video ad.
     */
    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    /**
     * Loads a full-screen video ad.
     */
    void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener);

    /**
     * Hears the result of {@link #loadSplashAd}.
     */
    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    /**
     * Hears the result of {@link #loadRewardVideoAd}. A successful load calls onRewardVideoAdLoad,
     * then onRewardVideoCached.
     */
    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /**
     * Hears the result of {@link #loadFullScreenVideoAd}. A successful load calls
     * onFullScreenVideoAdLoad, then onFullScreenVideoCached.
     */
    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
