package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle ad manager. It creates ad natives that load plain placeholder ads
 * instead of requesting ads from a server.
 */
public final class TTAdManager {

    TTAdManager() {
    }

    /**
     * Returns a new {@link PlaceholderAdNative}. The context is used to build the splash view, so
     * it should be the activity that shows it.
     */
    public TTAdNative createAdNative(Context context) {
        return new PlaceholderAdNative(context);
    }
}
