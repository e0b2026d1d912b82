package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for Crosswalk's web view. The Crosswalk runtime is not here: this view hands the work
 * on to the platform's {@link WebView} and forwards page and resource events to the Crosswalk
 * clients that are set on it.
 */
public class XWalkView extends WebView {

    private XWalkUIClient uiClient;
    private XWalkResourceClient resourceClient;
    private boolean loadFailed;

    public XWalkView(Context context, Activity activity) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new ForwardingClient());
    }

    /**
     * Loads {@code url}, or shows {@code content} with {@code url} as its base when content is
     * given. Nothing is loaded when both are null.
     */
    public void load(String url, String content) {
        loadFailed = false;
        if (content != null) {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        } else if (url != null) {
            loadUrl(url);
        }
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void onHide() {
        onPause();
    }

    public void onShow() {
        onResume();
    }

    public void onDestroy() {
        destroy();
    }

    /** The platform view starts no activities of its own, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private class ForwardingClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (uiClient != null) {
                // This stub never reports CANCELLED, which Crosswalk gives when a load is stopped.
                uiClient.onPageLoadStopped(XWalkView.this, url,
                        loadFailed ? XWalkUIClient.LoadStatus.FAILED : XWalkUIClient.LoadStatus.FINISHED);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadFailed = true;
            if (resourceClient != null) {
                resourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return resourceClient != null && resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return resourceClient == null ? null
                    : resourceClient.shouldInterceptLoadRequest(XWalkView.this, request.getUrl().toString());
        }
    }
}
