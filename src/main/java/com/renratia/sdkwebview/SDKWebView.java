/*
 * Controls one web page that Unity shows in a full-screen dialog fragment. The constructor turns
 * Unity's string flags into booleans and UnityWebViewTags. display() notifies Unity's appear
 * callback, builds a new SDKWebViewDialogFragment, and posts the shared DisplayRunnable to the UI
 * thread, where the fragment gets its URL and JavaScript interface and is shown under
 * DIALOG_FRAGMENT_TAG. close() sends the disappear callback and dismisses the current fragment.
 */
package com.renratia.sdkwebview;

import android.net.Uri;
import android.os.Bundle;

import com.renratia.Logging;
import com.renratia.utils.UnityMessenger;
import com.renratia.xwalk.UnityWebViewTags;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

/**
 * This class represents a web view opened/closed/managed by Unity
 */
public class SDKWebView{

    protected static final String DIALOG_FRAGMENT_TAG = "SDKWebViewDialogFragment";

    protected SDKWebViewDialogFragment webViewDialogFragment;
    /**
     * One runnable serves every display() call, so it holds the URL of the latest call.
     */
    private final DisplayRunnable displayRunnable = new DisplayRunnable(this);
    private boolean shouldAppendHomeButtonParam;
    private UnityWebViewTags tags;

  @Deprecated
  public SDKWebView(String fragmentTag, String callbackDidAppear, String callbackDidDisappear,
      String showHomeButton) {
    this(fragmentTag, callbackDidAppear, callbackDidDisappear, showHomeButton, "false");
  }

  public SDKWebView(String fragmentTag, String callbackDidAppear, String callbackDidDisappear,
                    String showHomeButton, String shouldForwardInternalHrefs) {

        // Forwarding is enabled only for the exact string "true", whereas showHomeButton is
        // trimmed and case-insensitive, so " TRUE " counts.
        boolean shouldForwardInternalHrefsBoolean = shouldForwardInternalHrefs != null &&
                shouldForwardInternalHrefs.equals("true");

        tags = new UnityWebViewTags(fragmentTag, callbackDidAppear, callbackDidDisappear, shouldForwardInternalHrefsBoolean);
        shouldAppendHomeButtonParam = showHomeButton != null &&
                showHomeButton.trim().toLowerCase().equals("true");

    }

  private String appendHomeButtonParam(String urlString) {
    Uri url = null;
    try {
      url = Uri.parse(urlString);
    } catch (Exception e) {
      // If urlString isn't a valid Uri, then don't append the home button param.
    }
    if (url != null) {
      try {
        if (url.getQueryParameter("showHomeButton") == null){
          url = url.buildUpon()
                  .appendQueryParameter("showHomeButton", "true")
                  .build();
        }
        urlString = url.toString();
      } catch (Exception e) {
        // If urlString isn't a valid Uri, then don't append the home button param.
      }
    }
    return urlString;
  }

    /**
     * Closes web view
     */
    public void close() {
        Logging.log(tags.getFragmentTag(), "close()");
        UnityMessenger.sendMessage(UnityMessenger.GO_CONTROLLER, tags.getCallbackDidDisappear(), "disappear");
        webViewDialogFragment.dismiss();
    }

    /**
     * Displays web view for an url
     *
     * @param stringUrl Destination url
     */
    public void display(String stringUrl) {
        // The last display()'s posted show has not run yet (it gives the fragment its arguments),
        // so that dialog is still to come and this call builds none.
        if (webViewDialogFragment != null && webViewDialogFragment.getArguments() == null) {
            return;
        }
        // Unity's appear callback is sent from the calling thread before the dialog is actually
        // shown.
        String appendedUrl = shouldAppendHomeButtonParam ?  appendHomeButtonParam(stringUrl) : stringUrl;

        UnityMessenger.sendMessage(UnityMessenger.GO_CONTROLLER, tags.getCallbackDidAppear(), "appear");

        // Only the newest fragment is kept here, and close() dismisses that one.
        webViewDialogFragment = new SDKWebViewDialogFragment(tags);

        //  Run these on UI thread
        displayRunnable.setUrl(appendedUrl);
        UnityPlayer.currentActivity.runOnUiThread(displayRunnable);
    }

    public SDKWebViewDialogFragment getDialogFragment() {
        return webViewDialogFragment;
    }

    /**
     * @return the tags
     */
    public UnityWebViewTags getTags() {
        return tags;
    }

    /**
     * Each call creates a new interface bound to this SDKWebView.
     */
    public SDKWebViewJavascriptInterface getWebViewJavascriptInterface() {
        return new SDKWebViewJavascriptInterface(this);
    }




    /// Helper classes

    static class DisplayRunnable implements Runnable {

        /**
         * A weak reference keeps a pending runnable from holding the SDKWebView in memory.
         */
        private WeakReference<SDKWebView> parent;
        private String url;

        public DisplayRunnable(SDKWebView parent) {
            this.parent = new WeakReference<SDKWebView>(parent);
        }

        @Override
        public void run() {
          if (parent.get() == null) {
            Logging.log(DisplayRunnable.class.getSimpleName(),
                    "WebView has been GCd, do nuthin.");
            return;
          }
            if (parent.get().webViewDialogFragment != null) {
                Bundle args = new Bundle();
                // Setting the arguments also ends the pending state that display() checks for, so
                // a new display() can proceed after this point.
                args.putString(SDKWebViewDialogFragment.savedUrlKey, url);
                parent.get().webViewDialogFragment.setArguments(args);
                if (parent.get().getWebViewJavascriptInterface() != null) {
                    parent.get().webViewDialogFragment.setJavaScriptInterface(parent.get().getWebViewJavascriptInterface());

                }
                // SDKWebViewDialogFragment.onPause looks the dialog up again by this same tag.
                parent.get().webViewDialogFragment.show(UnityPlayer.currentActivity.getFragmentManager(),
                        SDKWebView.DIALOG_FRAGMENT_TAG);
            } else {
                Logging.logError("WebView", "webViewDialogFragment is null");
            }
        }

        protected void setUrl(String url) {
            this.url = url;
        }
    }
}
