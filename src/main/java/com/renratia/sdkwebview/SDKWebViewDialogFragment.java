/*
 * Shows one web page in a full-screen dialog, with JavaScript enabled and a JavaScript interface
 * added to the page. On creation the URL comes from the fragment arguments, then from saved
 * instance state, then from a one-time entry in shared preferences. The URL is written to that
 * shared preference again on every pause, and the tags are saved in the instance state so that a
 * recreated fragment can restore them. The static ShouldCloseWebViewOnPause becomes true once a
 * view exists, after which pausing dismisses the dialog. Destroying the fragment tells Unity the
 * view disappeared, and non-http links can be forwarded to Unity when the tags ask for it.
 */
package com.renratia.sdkwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.renratia.Logging;
import com.renratia.utils.ResourceUtil;
import com.renratia.utils.UnityMessenger;
import com.renratia.xwalk.UnityWebViewTags;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class SDKWebViewDialogFragment extends DialogFragment {

	private String url;
	private SDKWebViewJavascriptInterface javaScriptInterface;
	public static final  String TAG = SDKWebViewDialogFragment.class.getSimpleName();
	/**
	 * Key used for the URL in the arguments, the saved state and the shared preferences alike.
	 */
	public static final String savedUrlKey = "savedUrl";
	public static final String savedTagsKey = "savedTags";

	public interface WebViewDialogListener {
		public void onWebViewAppear();
		public void onWebViewDisappear();
	}

	private List<WebViewDialogListener> webViewDialogListeners;
	private WebView webView;
	private UnityWebViewTags tags;
	
	/**
	 * This flag is static, so it is shared by every instance, and it is set to true in
	 * onCreateView.
	 */
	public static boolean ShouldCloseWebViewOnPause = false;

	/**
	 * The tags are needed by onCreate, by link handling and by onDestroy's Unity callback.
	 */
	public SDKWebViewDialogFragment(UnityWebViewTags tags) {
		this.tags = tags;
	}

	// For the system re-creating the fragment; onCreate takes the tags back from the saved state.
	public SDKWebViewDialogFragment() {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a system-recreated fragment reaches this with null tags, and in that case the saved
		// state holds them.
		if (this.tags == null) {
			this.tags = (UnityWebViewTags) savedInstanceState.getSerializable(savedTagsKey);
		}

		// Hides the status bar and the navigation bar on the host activity's window.
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		this.getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);

		// The arguments take priority over the saved state. An empty URL in the arguments leaves
		// the URL null and skips the other sources.
		if (this.url == null) {
			final Bundle args = getArguments();
			final String savedUrlFromArgs = args.getString(savedUrlKey);

			if (savedUrlFromArgs != null) {
				if (!savedUrlFromArgs.isEmpty()) {
					this.url = savedUrlFromArgs;
				}
			} else if (savedInstanceState != null) {
				Logging.log(TAG, "Retrieving url from savedInstanceState...");
				final String savedUrlFromState = savedInstanceState.getString(savedUrlKey, "");
				if (!savedUrlFromState.isEmpty()) {
					this.url = savedUrlFromState;
				}
			} else {
				// Fall back to the url last saved in shared preferences
				final SharedPreferences sharedPref = this.getActivity().getSharedPreferences(this.getActivity().getPackageName(), Context.MODE_PRIVATE);
				final String savedUrlFromSharedPref = sharedPref.getString( savedUrlKey , "");
				// The preference is removed once it has been read, so this fallback restores a URL
				// at most once.
				if (!savedUrlFromSharedPref.isEmpty()) {
					Logging.log(TAG, "Retrieving url from sharedPreferences...");
					this.url = savedUrlFromSharedPref;
					final Editor e = sharedPref.edit();
					e.remove( savedUrlKey );
					e.commit();
				}
			}
		} else {
			// If a URL is already set when this fragment is created again, it is persisted right
			// away.
			SaveUrlIntoSharedPrefs();
		}

		if (this.javaScriptInterface == null) {
			// Without an interface set through setJavaScriptInterface, a default one with no
			// SDKWebView is used.
			this.javaScriptInterface = new SDKWebViewJavascriptInterface();
		}

		// The theme is looked up by its resource name at runtime.
		this.setStyle( STYLE_NORMAL, ResourceUtil.getResourceIdentifier( this.getActivity(), "TocaGrowToolWebViewFullScreenTheme", ResourceUtil.DefType.style ) );
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */

	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final FrameLayout layout = new FrameLayout(this.getActivity());

		this.webView = new WebView(this.getActivity());
		layout.addView(this.webView);
		this.webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.webView.setX(0f);
		this.webView.setY(0f);

		// The cache is cleared each time the view is built, so each showing loads the page fresh.
		this.webView.clearCache(true);

		final WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Compatibility mode lets an https page load some http content on Lollipop and later.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		this.webView.addJavascriptInterface(this.getJavaScriptInterface(), this.getJavaScriptInterface().getInterfaceName());

		this.webView.setWebViewClient(new TocaWebViewClient());
		this.webView.setWebChromeClient(new TocaWebChromeClient());

		// From this point on, every pause of any instance dismisses the shown dialog.
		ShouldCloseWebViewOnPause = true;

		if (this.javaScriptInterface != null) {
			this.webView.addJavascriptInterface(this.javaScriptInterface, this.javaScriptInterface.getInterfaceName());
		} else {
			Logging.logError(TAG, "javaScriptInterface is null");
		}

		this.webView.loadUrl(this.url);

		return layout;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		// Release reference to Unity interface
		if (this.javaScriptInterface != null) {
			this.javaScriptInterface = null;
		}

		// Sent with an empty message on every destroy, including after close(), which already sent
		// its own "disappear".
		UnityMessenger.sendMessage(UnityMessenger.GO_CONTROLLER,  tags.getCallbackDidDisappear() , "");

		if (this.webView != null) {
			this.webView.clearHistory();
			this.webView.clearCache(true);
			// The WebView is blanked and destroyed to release its resources, and the null field
			// then makes onPause and onResume skip it.
			this.webView.loadUrl("about:blank");
			// pauseTimers acts process-wide, on every WebView, and is undone by resumeTimers in
			// onResume.
			this.webView.pauseTimers();
			this.webView.destroy();
			this.webView = null;
		}
	}


	@Override
	public void onPause() {

		super.onPause();

		if (this.url != null) {
			// Persists the URL so that onCreate's shared-preference fallback can restore it after
			// the fragment is recreated.
			SaveUrlIntoSharedPrefs();
		}

		if (this.webView != null) {
			this.webView.pauseTimers();
			if (ShouldCloseWebViewOnPause) {

				// The lookup uses SDKWebView's tag, so the dismissed dialog can be this same
				// fragment.
				final Fragment prev = getFragmentManager().findFragmentByTag(SDKWebView.DIALOG_FRAGMENT_TAG);

				if (prev != null) {
					final SDKWebViewDialogFragment dialog = (SDKWebViewDialogFragment) prev;
					dialog.dismiss();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {

		super.onResume();
		if (this.webView != null) {
			this.webView.resumeTimers();
		}
	}

	public void SaveUrlIntoSharedPrefs() {
		if (this.url != null) {
			final Activity activity = this.getActivity();
			if (activity != null) {
				// The preference file is named after the package, which is the same file onCreate
				// reads.
				final SharedPreferences sharedPref = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
				final Editor e = sharedPref.edit();
				e.putString(savedUrlKey, this.url);
				e.commit();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The tags must be Serializable for this call and for the restore in onCreate.
		outState.putSerializable(savedTagsKey, this.tags);

		if (this.url != null) {
			outState.putString( savedUrlKey , this.url);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// safety check
		final Dialog dialog = getDialog();
		if (dialog != null) {
			// A dialog window sizes itself to its content by default, so it is stretched to fill
			// the screen here.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	/// Public methods

	public void addListener(WebViewDialogListener listener) {
		if (this.webViewDialogListeners == null) {
			this.webViewDialogListeners = new ArrayList<WebViewDialogListener>();
		}

		this.webViewDialogListeners.add(listener);
	}

	/**
	 * @return the javaScriptInterface
	 */
	public SDKWebViewJavascriptInterface getJavaScriptInterface() {
		return this.javaScriptInterface;
	}

	/**
	 * Set to true by TocaWebViewClient on a load error and never reset in this class.
	 */
	public boolean webLoadError;

	public void removeListener(WebViewDialogListener listener) {
		if (this.webViewDialogListeners != null) {
			this.webViewDialogListeners.remove(listener);
		}
	}

	/**
	 * @param javaScriptInterface the javaScriptInterface to set
	 */
	public void setJavaScriptInterface(SDKWebViewJavascriptInterface javaScriptInterface) {
		this.javaScriptInterface = javaScriptInterface;
	}

	private class TocaWebViewClient extends WebViewClient {
		public TocaWebViewClient() {}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logging.log(TAG,  "onReceivedError(view, " + errorCode + ", " + description + ", " + failingUrl );
			SDKWebViewDialogFragment.this.webLoadError = true; // setting this indicates something went wrong
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logging.log(TAG, "shouldOverrideUrlLoading for " + url + ". tags.shouldForwardInternalHrfs() -> " + SDKWebViewDialogFragment.this.tags.shouldForwardNonHttpLinks());
			if ( SDKWebViewDialogFragment.this.tags.shouldForwardNonHttpLinks() &&
					(url == null || !url.toLowerCase().startsWith("http")) ) {
				UnityMessenger.sendMessage(UnityMessenger.GO_CONTROLLER, UnityMessenger.CONTROLLER_ON_WEB_VIEW_CUSTOM_LINK, url);
				SDKWebViewDialogFragment.this.dismiss();
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	private class TocaWebChromeClient extends WebChromeClient {

	}
}
