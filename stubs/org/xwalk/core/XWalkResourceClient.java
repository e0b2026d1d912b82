package org.xwalk.core;

import android.webkit.WebResourceResponse;

/**
 * Stand-in for Crosswalk's resource client: told by {@link XWalkView} of load errors, requests
 * and url changes. By default nothing is intercepted or overridden.
 */
public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }

    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return null;
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }
}
