package com.renratia.sdkwebview;

import android.webkit.JavascriptInterface;

import com.renratia.Logging;
import com.renratia.xwalk.WebViewJavascriptInterface;

import org.json.JSONObject;

/**
 * The page's "TocaGrowTool" interface for the platform WebView of SDKWebView. Actions are handled
 * as in the Crosswalk interface; closing acts on the SDKWebView's dialog. The platform WebView
 * only exposes methods marked with android.webkit.JavascriptInterface, so the methods pages call
 * are marked here.
 */
public class SDKWebViewJavascriptInterface extends WebViewJavascriptInterface {
	private static final long serialVersionUID = 465489767L;
	private static final String TAG = SDKWebViewJavascriptInterface.class.getSimpleName();

	protected SDKWebView sdkWebView;

	public SDKWebViewJavascriptInterface() {

	}

	public SDKWebViewJavascriptInterface(SDKWebView web) {
		sdkWebView = web;
	}

	/**
	 * This method has no JavascriptInterface mark, so pages cannot reach it through the platform
	 * WebView.
	 */
	@Override
	public void closeWebView(JSONObject json) {
		Logging.log(TAG, "closeWebView()");
		// The action is reported first, so it runs even when no web view is attached.
		eventAction(json);
		// This is null when the no-argument constructor was used. In that case closing only logs.
		if (sdkWebView != null) {
			sdkWebView.getDialogFragment().dismiss();
		} else {
			Logging.log(TAG, "Wait a minute, web view is....null!?");
		}
	}

	@JavascriptInterface
	@Override
	public String getPreferences() {
		return super.getPreferences();
	}

	@JavascriptInterface
	@Override
	public void handleAction(String actionData) {
		super.handleAction(actionData);
	}

	@JavascriptInterface
	@Override
	public void homeButtonIsAvailable(String s) {
		// The argument is ignored. The call only stops the dialog from closing the web view on
		// pause.
		SDKWebViewDialogFragment.ShouldCloseWebViewOnPause = false;
	}

	@JavascriptInterface
	@Override
	public String isNativeAvailable() {
		return super.isNativeAvailable();
	}
}
