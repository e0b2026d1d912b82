package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (穿山甲) ad SDK entry point. It needs no setup and hands out one shared
 * {@link TTAdManager} whose ad natives load plain placeholder ads instead of real ones.
 */
public final class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /**
     * Returns the shared manager; every call returns the same one.
     */
    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
