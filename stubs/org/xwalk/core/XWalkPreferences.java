package org.xwalk.core;

import android.webkit.WebView;

/**
 * Stand-in for Crosswalk's preferences: remote debugging is handed on to the platform web view.
 */
public class XWalkPreferences {

    public static final String REMOTE_DEBUGGING = "remote-debugging";

    public static void setValue(String key, boolean enabled) {
        // Keys other than remote debugging are ignored in this stub, unlike Crosswalk, which
        // stores them.
        if (REMOTE_DEBUGGING.equals(key)) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }
}
