/*
 * Full-screen dialog hosting a Crosswalk XWalkView. onCreate settles the tags and URL, taking the
 * URL from the arguments, then the saved state, then shared preferences. onCreateView builds the
 * view, installs the two clients and the JavaScript interface, and loads the URL. The resource
 * client forwards non-http links to Unity and flags load errors; the UI client dismisses the
 * dialog when a load fails. The lifecycle methods pause and resume the view, keep the URL in
 * shared preferences and the saved state, and send the disappear callback on destroy.
 */
package com.renratia.xwalk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import com.renratia.Logging;
import com.renratia.utils.ResourceUtil;
import com.renratia.utils.UnityMessenger;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.CommandLine;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class WebViewDialogFragment extends DialogFragment
{
	/**
	 * Given to CommandLine.init before the first XWalkView is built; the first entry fills the
	 * program-name slot.
	 */
	static final String[] INIT_SWITCHES = {
		"Xwalk", //Program name, taken as the first argument
		"--disable-pull-to-refresh-effect", //Disables the scroll up/down to refresh things effect.
        "--disable-overscroll-edge-effect", //Disables the android overscroll edge scrolling effects.
        "--disable-pinch" //disables pinch to zoom
	};
	
	/**
	 * Same key for the arguments bundle, the saved instance state and shared preferences.
	 */
	public static final String savedUrlKey = "savedUrl";
	public static final String savedTagsKey = "savedTags";
	public static final String TAG = "WebViewDialogFragment";
	private String url;

	private XWalkView webView;

	private List<WebViewDialogListener> webViewDialogListeners;

	private WebViewJavascriptInterface javaScriptInterface;
	
	/**
	 * Set by the resource client, then read and reset in onPageLoadStopped, so an error on any
	 * resource dismisses the dialog even when the page status is FINISHED.
	 */
	public boolean webLoadError;
	private UnityWebViewTags tags;
	/**
	 * Static, so it is shared by all instances; onCreateView sets it to true, after which onPause
	 * dismisses the dialog.
	 */
	public static boolean ShouldCloseWebViewOnPause = false;


	public WebViewDialogFragment(UnityWebViewTags tags) {
		this.tags = tags;
	}

	// For the system re-creating the fragment; onCreate takes the tags back from the saved state.
	public WebViewDialogFragment() {
	}

	/**
	 * Writes url synchronously with commit into the activity's SharedPreferences named after the
	 * package; does nothing without a url or an activity. onCreate reads it back once and removes
	 * it.
	 */
	public void SaveUrlIntoSharedPrefs()
	{
		if (url != null) {
			// save it out...
			Activity activity = getActivity();
			if (activity != null) {
				SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), 0);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(WebViewDialogFragment.savedUrlKey, url);
				editor.commit();
			}
		}
	}

	private class SBXWalkResourceClient extends XWalkResourceClient
	{
		public SBXWalkResourceClient(XWalkView view)
		{
			super(view);
		}

		@Override
		public void onReceivedLoadError( 
				XWalkView view,
				int errorCode,
				String description,
				String failingUrl )
		{
			Logging.logError(TAG, "Could not load web page resources." );
			Logging.logError(TAG, "{ ErrorCode: " + errorCode + ", Description: " + description + ", FailingUrl: " + failingUrl +" }" );
			super.onReceivedLoadError(view, errorCode, description, failingUrl);

			webLoadError = true;
		}

		@Override
		public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
			Logging.log(TAG, "shouldInterceptLoadRequest(view, " + url + ")");
			return super.shouldInterceptLoadRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
			Logging.log(TAG, "shouldOverrideUrlLoading for " + url + ". tags.shouldForwardInternalHrfs() -> " + tags.shouldForwardNonHttpLinks());
			if ( tags.shouldForwardNonHttpLinks() ) {
				if (url == null || !url.toLowerCase().startsWith("http")) {
					UnityMessenger.sendMessage( UnityMessenger.GO_CONTROLLER, UnityMessenger.CONTROLLER_ON_WEB_VIEW_CUSTOM_LINK, url );
					dismiss();
					// True stops the view from loading the link itself.
					return true;
				}
			}
			
			// False for any other url, so the view goes on to load it.
			return false;
		}
	}

	private class SBXWalkUIClient extends XWalkUIClient
	{
		public SBXWalkUIClient( XWalkView view )
		{
			super(view);
		}

		@Override
		public void onPageLoadStopped( XWalkView xWalkView, String url, LoadStatus status )
		{
			super.onPageLoadStopped(xWalkView, url, status);

			// A failed status or an earlier resource error both lead here; the flag is cleared
			// first so the next load starts clean.
			if (status == LoadStatus.FAILED || webLoadError)
			{
				webLoadError = false;

				Logging.logError(TAG, "Could not load web page.");
				// Finds the dialog by WebView's tag; if none is registered, it returns without
				// running pending transactions.
				final FragmentManager fm = getFragmentManager();
				WebViewDialogFragment oldFrag = (WebViewDialogFragment)
						fm.findFragmentByTag(WebView.DIALOG_FRAGMENT_TAG);
				if (oldFrag != null)
				{
					oldFrag.dismiss();
				} else
				{
					Logging.logError(TAG, "WebViewDialogFragment is null.");
					return;
				}

				// Apply the dismissal right away.
				fm.executePendingTransactions();
			}
			else if (status == LoadStatus.CANCELLED)
			{
				Logging.log(TAG, "The page load was cancelled." );
			}
			else if(status == LoadStatus.FINISHED)
			{
				Logging.log(TAG, "The page load was finished." );
			}
		}
	}

	private void immerse() {
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// tags is null only after the no-argument constructor, so this path relies on
		// onSaveInstanceState having stored them.
		if ( tags == null )
			tags = (UnityWebViewTags) savedInstanceState.getSerializable( savedTagsKey );

		// A non-null arguments URL wins. An empty one leaves url null and skips the saved state
		// and preferences, so webView.load then receives null.
		if ( url == null )
		{
			// Arguments must exist here; DisplayRunnable sets them before show.
			Bundle args = getArguments();
			String argUrl = args.getString( savedUrlKey );
			if ( argUrl != null )
			{
				if ( !argUrl.isEmpty() )
					url = argUrl;
			} else if ( savedInstanceState != null )
			{
				Logging.log(TAG, "Retrieving url from savedInstanceState..." );
				String savedUrl = savedInstanceState.getString( WebViewDialogFragment.savedUrlKey, "" );

				if (!savedUrl.isEmpty()) {
					url = savedUrl;
				}
			} else {
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), 0);
				String savedUrl = sharedPreferences.getString( WebViewDialogFragment.savedUrlKey, "" );

				if (!savedUrl.isEmpty()) {
					Logging.log(TAG, "Retrieving url from sharedPreferences..." );
					url = savedUrl;

					// the url has been "used", so remove it
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.remove(WebViewDialogFragment.savedUrlKey);
					editor.commit();
				}
			}
		} else {
			// save it out...
			SaveUrlIntoSharedPrefs();
		}

		// Keeps an interface given through setJavaScriptInterface before creation; otherwise falls
		// back to one from the no-argument constructor.
		if ( javaScriptInterface == null )
			javaScriptInterface = new WebViewJavascriptInterface();

		// The style is looked up by name at run time, not through a compiled resource constant.
		int tocaDialogStyle = ResourceUtil.getResourceIdentifier( getActivity(), "TocaGrowToolWebViewFullScreenTheme", ResourceUtil.DefType.style );

		setStyle( DialogFragment.STYLE_NORMAL, tocaDialogStyle );
	}

	@Override
	@SuppressLint("RtlHardcoded")
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// CommandLine is set up once per process, and the switches only apply if they are in place
		// before the first XWalkView exists.
		if (!CommandLine.isInitialized()) {
			CommandLine.init(INIT_SWITCHES);
		}


		FrameLayout layout = new FrameLayout(getActivity());
		webView = new XWalkView(getActivity(), getActivity());
		layout.addView(webView);
		webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.setX(0f);
		webView.setY(0f);
		// Clearing the cache each time the view is built means every dialog fetches the page
		// afresh.
		webView.clearCache(true);
		webView.setUIClient(new SBXWalkUIClient(webView));
		webView.setResourceClient(new SBXWalkResourceClient(webView));
		// From here on, onPause closes the dialog.
		ShouldCloseWebViewOnPause = true;

		if (Logging.isDebuggingEnabled()) {
			// allow remote debugging via chrome
			XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);
		}

		// Registered before load so that the first page already sees the interface under its own
		// name.
		if (javaScriptInterface != null) {
			webView.addJavascriptInterface(javaScriptInterface, javaScriptInterface.getInterfaceName());
		} else {
			Logging.logError(TAG, "javaScriptInterface is null");
		}

		webView.load(url, null);

		return layout;
	}

	@Override
	public void onDestroy()
	{
		Logging.log(TAG, "WebViewDialogFragment.onDestroy()");
		super.onDestroy();

		if ( this.javaScriptInterface != null )
			this.javaScriptInterface = null;

		// The disappear callback goes out with an empty payload on every destroy, whether the
		// dialog was dismissed or torn down by the system.
		UnityMessenger.sendMessage( UnityMessenger.GO_CONTROLLER, tags.getCallbackDidDisappear(), "" );

		if ( webView != null )
		{
			webView.onDestroy();
		}

		Logging.log( TAG, "TocaImmersive: WebViewDialogFragment.onDestroy() -> Enabling immersive again" );
		// immerse has an empty body, so this call does nothing.
		immerse();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// *** this code is all about the app being killed, and WebView being suspended
		if ( url != null )
		{
			// save it out...
			SaveUrlIntoSharedPrefs();
		}
		// Pauses the timers and hides the view; onResume reverses both.
		if ( webView != null )
		{
			webView.pauseTimers();
			webView.onHide();
			// When set, leaving the app dismisses the dialog, but the URL saved above is what a
			// later onCreate can read back from shared preferences.
			if (ShouldCloseWebViewOnPause) {
				// close webViewDialogFragment
				FragmentManager fm = getFragmentManager();
				WebViewDialogFragment df = (WebViewDialogFragment) fm.findFragmentByTag(WebView.DIALOG_FRAGMENT_TAG);
				if (df != null) {
					df.dismiss();
				}
			}
		}
	}

	//NOTE: always uh "resume" every time the widget comes back on screen
	public void onResume()
	{
		super.onResume();
		if ( webView != null )
		{
			webView.resumeTimers();
			webView.onShow();
		}
	}

	// This makes sure we save out the current url so that if user backgrounds and returns app, they return to
	// the page they were viewing
	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		// Tags are always saved so that the no-argument recreation path finds them in onCreate.
		outState.putSerializable( savedTagsKey, tags );
		if ( url != null ) {
			outState.putString(WebViewDialogFragment.savedUrlKey, url );
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Dialog dialog = getDialog();
		if ( dialog != null )
		{
			// Stretches the dialog window to full screen once it exists, since getDialog is only
			// ready by onStart.
			dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		}
	}

	public void addListener( WebViewDialogListener listener )
	{
		// The list is created on first add; the same listener can be added twice.
		if ( webViewDialogListeners == null )
			webViewDialogListeners = new ArrayList<WebViewDialogListener>();
		webViewDialogListeners.add( listener );
	}

	public void removeListener( WebViewDialogListener listener )
	{
		if ( webViewDialogListeners != null )
		{
			// List.remove drops only the first matching entry.
			webViewDialogListeners.remove( listener );
		}
	}

	public WebViewJavascriptInterface getJavaScriptInterface()
	{
		return javaScriptInterface;
	}

	public void setJavaScriptInterface( WebViewJavascriptInterface javaScriptInterface )
	{
		this.javaScriptInterface = javaScriptInterface;
	}

	public static interface WebViewDialogListener
	{
		void onWebViewAppear();
		void onWebViewDisappear();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (webView != null) {
			// Passes activity results through to the XWalkView so it can handle results of
			// activities it started.
			webView.onActivityResult(requestCode, resultCode, data);
		} else {
			Logging.logError(TAG, "webView is null");
		}
	}
}
