/*
 * Lets Unity open a web page in a WebViewDialogFragment. The constructor turns string flags into a
 * UnityWebViewTags and a home-button flag. display builds a fresh fragment and sends the appear
 * callback to Unity. It then posts the shared DisplayRunnable to the UI thread, which gives the
 * fragment its URL argument and JavaScript interface and shows it under DIALOG_FRAGMENT_TAG. close
 * sends the disappear callback and dismisses the fragment that display last created.
 */
package com.renratia.xwalk;

import android.net.Uri;
import android.os.Bundle;

import com.renratia.Logging;
import com.renratia.utils.UnityMessenger;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public class WebView {

	private static final String LOG_TAG = WebView.class.getSimpleName();
	protected static final String DIALOG_FRAGMENT_TAG = "WebViewDialogFragment";

	protected WebViewDialogFragment webViewDialogFragment;

	/**
	 * Holds its WebView only weakly, so a posted show does not keep the WebView alive; if it has
	 * been collected, run does nothing.
	 */
	static class DisplayRunnable implements Runnable
	{
		public DisplayRunnable(WebView parent) {
			this.parent = new WeakReference<WebView>(parent);
		}

		private WeakReference<WebView> parent;
		private String url;

		@Override
		public void run() {
			if ( parent.get() == null ) {
				Logging.log(DisplayRunnable.class.getSimpleName(), "WebView has been GCd, do nuthin." );
				return ;
			}
			final WebViewDialogFragment webViewDialogFragment = parent.get().webViewDialogFragment;
			if ( webViewDialogFragment != null ) {
				Bundle args = new Bundle();
				// The URL travels as the fragment's arguments: onCreate reads it back under
				// savedUrlKey, and display treats non-null arguments as the sign that this show
				// has run.
				args.putString( WebViewDialogFragment.savedUrlKey, url );
				webViewDialogFragment.setArguments( args );
				// Gives the fragment an interface bound to this WebView; otherwise the fragment's
				// onCreate would build one with the no-argument constructor.
				if ( parent.get().getWebViewJavascriptInterface() != null ) {
					webViewDialogFragment.setJavaScriptInterface(parent.get()
							.getWebViewJavascriptInterface());
				}
				// Showing under DIALOG_FRAGMENT_TAG is what lets display and the fragment's own
				// close paths find it again with findFragmentByTag.
				webViewDialogFragment.show( UnityPlayer.currentActivity.getFragmentManager(), DIALOG_FRAGMENT_TAG );
			} else {
				Logging.logError( LOG_TAG, "webViewDialogFragment is null" );
			}
		}

		protected void setUrl(String url) {
			this.url = url;
		}
	}
	
	/**
	 * One runnable per WebView, reused by every display call; each call sets its URL just before
	 * posting it.
	 */
	private final DisplayRunnable displayRunnable = new DisplayRunnable(this);

	private UnityWebViewTags tags;
	private boolean shouldAppendHomeButtonParam;
	
	@Deprecated
	public WebView( String fragmentTag, String callbackDidAppear, String callbackDidDisappear, String shouldAppendHomeButtonParam ) {
		this( fragmentTag, callbackDidAppear, callbackDidDisappear,shouldAppendHomeButtonParam, "false" );
	}
	
	public WebView( String fragmentTag, String callbackDidAppear, String callbackDidDisappear, String shouldAppendHomeButtonParam, String forwardNonHttpLinks ) {

		Boolean resolvedForwardNonHttpLinks ;	
		// Only the exact string "true" enables forwarding, so "TRUE" or null give false, unlike
		// the home-button flag below, which trims and lowercases (" True " counts).
		resolvedForwardNonHttpLinks = forwardNonHttpLinks != null && forwardNonHttpLinks.equals( "true" );
	
		tags = new UnityWebViewTags(fragmentTag,callbackDidAppear,callbackDidDisappear, resolvedForwardNonHttpLinks); 
		
		this.shouldAppendHomeButtonParam  = shouldAppendHomeButtonParam != null && shouldAppendHomeButtonParam.trim().toLowerCase().equals("true") ;
	}

	/**
	 * Adds showHomeButton=true only when the query lacks that parameter, e.g. "page?a=1" becomes
	 * "page?a=1&showHomeButton=true", while "page?showHomeButton=false" is kept as is. Any
	 * exception returns the input unchanged.
	 */
	private String appendHomeButtonParam(String url) {
		String modifiedUrl = url;
		Uri uribits = null;
		try {
			uribits = Uri.parse(url);
		} catch ( Exception e ) {

		} 
		if( uribits != null ) {
			try {
				// Uri.getQueryParameter throws on opaque URIs such as "mailto:x"; the catch then
				// returns the URL as given.
				if( uribits.getQueryParameter("showHomeButton") == null) {
					uribits = uribits.buildUpon().appendQueryParameter("showHomeButton", "true").build(); 
				}
				modifiedUrl = uribits.toString();
			} catch ( Exception e ) {
			}
		}
		return modifiedUrl;
	}
	
	public void close() {
		Logging.log( LOG_TAG, "WebView.close(). " );
		// This sends the disappear callback with "disappear", and the fragment's onDestroy sends
		// the same callback again with an empty string.
		UnityMessenger.sendMessage( UnityMessenger.GO_CONTROLLER, tags.getCallbackDidDisappear(), "disappear" );
		// Needs display to have run first, so that webViewDialogFragment is set.
		webViewDialogFragment.dismiss();
	}

	public void display( final String url ) {

		// A new dialog is built only if none exists yet, or the last one's posted show has run (it
		// gave the fragment its arguments) and the fragment manager no longer holds one under
		// DIALOG_FRAGMENT_TAG.
		if( webViewDialogFragment == null || webViewDialogFragment.getArguments() != null && UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) == null ) {
			String urlToShow = shouldAppendHomeButtonParam ? appendHomeButtonParam(url) :  url;
			// The appear message goes out on the calling thread, before the UI thread has shown
			// the dialog.
			UnityMessenger.sendMessage( UnityMessenger.GO_CONTROLLER, tags.getCallbackDidAppear(), "appear" );
			// A new fragment has no arguments until the runnable runs, so a second display before
			// then takes the else branch instead of building another.
			webViewDialogFragment = new WebViewDialogFragment(tags);
			// the actual action for the webview
			// NOTE: showing the dialog has to happen on the UI thread
			displayRunnable.setUrl(urlToShow);
			UnityPlayer.currentActivity.runOnUiThread( this.displayRunnable );
		} else {
			Logging.log(LOG_TAG, String.format("WebView seems to be showing already. WebViewDialogFragment null status: %s, fragmentmanager.findfragmentbytag status: %s", webViewDialogFragment == null, UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) == null));
		}
	}

	public WebViewDialogFragment getDialogFragment() {
		return webViewDialogFragment;
	}

	public UnityWebViewTags getTags() {
		return tags;
	}

	/**
	 * Builds a new interface on every call.
	 */
	public WebViewJavascriptInterface getWebViewJavascriptInterface() {
		return new WebViewJavascriptInterface( this );
	}
}
