/*
 * Connects JavaScript in an XWalk web view to the Android app, using UnityPlayer.currentActivity
 * as its Context. Pages call handleAction with a JSON string whose "action" field picks the close,
 * link, event, video or store handler. Every one of these paths runs eventAction. eventAction
 * sends any "analytics" block to Mixpanel, then merges any "save_to_preferences" object into a
 * Base64 JSON string kept in the app's private SharedPreferences. getPreferences returns that
 * string decoded. Store actions try to open the store URL in a matching store app and otherwise
 * fall back to the link handling.
 */
package com.renratia.xwalk;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;

import com.renratia.Logging;
import com.renratia.plugin.AndroidDeviceInfo;
import com.renratia.plugin.Mixpanel;
import com.unity3d.player.UnityPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;

public class WebViewJavascriptInterface implements Serializable {
	private static final long serialVersionUID = 465489766L;
	private static final String TAG = WebViewJavascriptInterface.class
			.getSimpleName();
	protected static final String INTERFACE_NAME = "TocaGrowTool";
	private static final String LOG_TAG = "WebView JavaScript Interface";
	/**
	 * googleplay_url and kindle_url only decide the platform, and web_url is the target of link
	 * actions.
	 */
	private static final String googleplayUrl = "googleplay_url";
	private static final String itunesUrl = "itunes_url";
	private static final String kindleUrl = "kindle_url";
	private static final String webUrl = "web_url";
	/**
	 * The merged page preferences are stored under this SharedPreferences key as Base64 text.
	 */
	private static final String growToolWebClientPreferencesKey = "growToolWebClientPreferences";
	/**
	 * Null when the no-argument constructor is used; closeWebView checks for that.
	 */
	protected WebView webView;

	public static enum Platform {
		Unknown, GooglePlay, Kindle, KindleFreeTime, Nabi, AmazonTeal
	}

	public static enum ActionType {
		actionTypeClose, actionTypeEvent, actionTypeLink, actionTypeStore, actionTypeVideo, actionTypePrefs, actionTypeOther, actionTypeInvalid
	}

	public WebViewJavascriptInterface() {

	}

	public WebViewJavascriptInterface(WebView web) {
		webView = web;
	}

	public void closeWebView(JSONObject json) {
		Logging.log(LOG_TAG, "closeWebView()");
		// Analytics and preference saving run before the dialog is dismissed, even when webView is
		// null.
		eventAction(json);
		if (webView != null) {
			webView.getDialogFragment().dismiss();
		} else {
			Logging.log(TAG, "Wait a minute, web view is....null!?");
		}
	}

	public Platform determinePlatform(JSONObject json) {
		// Google Play wins when both URLs are present, and missing or JSON-null values leave
		// Unknown; for example {"kindle_url":"x"} gives Kindle.
		Platform platform = Platform.Unknown;

		if (!json.isNull(googleplayUrl)) {
			platform = Platform.GooglePlay;
		} else if (!json.isNull(kindleUrl)) {
			platform = Platform.Kindle;
		}

		return platform;
	}

	public void eventAction(JSONObject json) {
		if (!json.isNull("analytics")) {
			// If present, make sure it is valid json
			try {
				JSONObject analyticInfo = json.getJSONObject("analytics");

				// getString throws JSONException when event_name is missing, which skips tracking
				// but still reaches the preference save below.
				String field = analyticInfo.getString("event_name");
				if (!field.isEmpty() && (field != null)) {
					if (!analyticInfo.isNull("event_properties")) {
						Mixpanel.trackEventWithPropertiesJSONObject(
								analyticInfo.getString("event_name"),
								analyticInfo.getJSONObject("event_properties"));
					} else {
						Mixpanel.trackEvent(analyticInfo
								.getString("event_name"));
					}

				} else {
					Logging.logError(LOG_TAG,
							"Error in analytics. Json could not be parsed.");
				}

			} catch (JSONException e) {
				Logging.logErrorWithException(LOG_TAG, "JSONException", e);
			}
		} else {
			Logging.log(LOG_TAG,
					"No analytics data. Skip tracking."
			);
		}
		// Runs whether the analytics were present, tracked or failed to parse, so every action
		// path can save preferences.
		saveWebClientPreferences(json);
	}

	public ActionType getActionType(JSONObject json) {

		String actionString = "";
		try {
			// A missing key leaves the empty string, which gives actionTypeInvalid below.
			actionString = json.getString("action");
		} catch (JSONException e) {
			Logging.logErrorWithException(LOG_TAG, "JSONException", e);
		}
		// Matching ignores case, so "LINKACTION" gives actionTypeLink and any other non-empty text
		// gives actionTypeOther.
		if (!actionString.equalsIgnoreCase("")) {
			if (actionString.equalsIgnoreCase("closeAction")) {
				return ActionType.actionTypeClose;
			} else if (actionString.equalsIgnoreCase("linkAction")) {
				return ActionType.actionTypeLink;
			} else if (actionString.equalsIgnoreCase("eventAction")) {
				return ActionType.actionTypeEvent;
			} else if (actionString.equalsIgnoreCase("storeAction")) {
				return ActionType.actionTypeStore;
			} else if (actionString.equalsIgnoreCase("videoAction")) {
				return ActionType.actionTypeVideo;
			} else if (actionString.equalsIgnoreCase("prefsAction")) {
				return ActionType.actionTypePrefs;
			} else {
				return ActionType.actionTypeOther;
			}
		}
		return ActionType.actionTypeInvalid;
	}

	public Context getActivity() {
		return UnityPlayer.currentActivity;
	}

	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	@JavascriptInterface
	public String getPreferences() {
		return getWebClientPreferences();
	}

	public String getStorePackageName(Platform platform) {
		// Kindle, KindleFreeTime and AmazonTeal share the Amazon store package, while Unknown and
		// Nabi get the empty string.
		switch (platform) {
		case GooglePlay: {
			return "com.android.vending";
		}
		case KindleFreeTime:
		case Kindle:
		case AmazonTeal: {
			return "com.amazon.venezia";
		}
		default: {
			return "";
		}
		}
	}

	public String getWebClientPreferences() {
		// Uses the same private file as saveWebClientPreferences, named after the app's package.
		SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		Map<String, ?> entries = prefs.getAll();
		for (Entry<String, ?> entry: entries.entrySet()) {
			System.out.println(entry.getKey() + "/" + entry.getValue());
		}
		// A missing key gives "", which is returned without decoding.
		String encodedBase64PreferencesString = prefs.getString(growToolWebClientPreferencesKey, "");
		if (!encodedBase64PreferencesString.equalsIgnoreCase("")) {
			return new String(Base64.decode(encodedBase64PreferencesString, Base64.DEFAULT));
		} else {
			return encodedBase64PreferencesString;
		}
	}

	@JavascriptInterface
	public void handleAction(String actionData) {
		try {
			JSONObject json = new JSONObject(actionData);
			// A missing action throws here and is only logged by the catch below; "prefsAction"
			// has no branch and goes to the invalid-action log.
			String actionString = json.getString("action");
			if (actionString.equalsIgnoreCase("closeAction")) {
				Logging.log(TAG, "handleAction(jsonData) -> actionType: "
						+ actionString);
				closeWebView(json);
			} else if (actionString.equalsIgnoreCase("linkAction")) {
				urlExternalAction(json);
			} else if (actionString.equalsIgnoreCase("eventAction")) {
				eventAction(json);
			} else if (actionString.equalsIgnoreCase("videoAction")) {
				videoAction(json);
			} else if (actionString.equalsIgnoreCase("storeAction")) {
				openStoreAction(json);
			} else {
				Logging.log(LOG_TAG, "Invalid action: "
						+ ((actionString == null) ? "null" : actionString));
			}

		} catch (JSONException e) {
			Logging.logErrorWithException(LOG_TAG, "JSONException", e);
		}
	}

	@JavascriptInterface
	public void homeButtonIsAvailable(String s) {
		// Clears a static flag on WebViewDialogFragment and ignores its argument; no code here
		// sets the flag back.
		WebViewDialogFragment.ShouldCloseWebViewOnPause = false;
	}

	@JavascriptInterface
	public String isNativeAvailable() {
		// Always returns the string "true".
		return "true";
	}

	public void openStoreAction(JSONObject json) {
		// Store package prefix to restrict the deep link to, if known
		String storeName = AndroidDeviceInfo
				.getAppStoreName(getActivity());

		String storeUrl = "";
		try {
			// A missing store_url leaves "", which is parsed into an empty Uri.
			storeUrl = json.getString("store_url");
		} catch (JSONException e) {
			Logging.logErrorWithException(LOG_TAG, "JSONException", e);
		}
		Intent storeIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(storeUrl));

		int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
		flags |= Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
		storeIntent.setFlags(flags);

		boolean deepLinked = false;
		List<ResolveInfo> resInfoList = UnityPlayer.currentActivity
				.getPackageManager().queryIntentActivities(storeIntent, 0);
		// The loop breaks at the first handler it accepts, so resolver order decides which app
		// opens.
		for (ResolveInfo resolveInfo : resInfoList) {
			Logging.log(LOG_TAG, "Found applications: "
					+ resolveInfo.activityInfo.applicationInfo.packageName);
			if (storeName == null) {
				// No known store: use the first activity that handles the URL
				storeIntent.setComponent(new ComponentName(
						resolveInfo.activityInfo.applicationInfo.packageName,
						resolveInfo.activityInfo.name));
				deepLinked = true;
				break;
			} else if (resolveInfo.activityInfo.applicationInfo.packageName
					.startsWith(storeName)) {
				storeIntent.setComponent(new ComponentName(
						resolveInfo.activityInfo.applicationInfo.packageName,
						resolveInfo.activityInfo.name));
				deepLinked = true;
				break;
			}
		}

		if (deepLinked) {
			// Add analytic event (urlExternalAction adds it otherwise)
			eventAction(json);
			getActivity().startActivity(storeIntent);
		} else {
			// The fallback opens web_url, not store_url.
			urlExternalAction(json);
		}
	}

	public void saveWebClientPreferences(JSONObject json) {
		if (!json.isNull("save_to_preferences")) {
			try {
				String webClientStringPreferences = getWebClientPreferences();
				ArrayList<JSONObject> allJsonObjects = new ArrayList<JSONObject>();

				if (!webClientStringPreferences.isEmpty()) {
					// The stored object goes into the list first and the new one second, so in the
					// merge loop new values overwrite old ones for the same key.
					allJsonObjects.add(new JSONObject(webClientStringPreferences));
				}
				
				allJsonObjects.add(json.getJSONObject("save_to_preferences"));
				// For example, stored {"a":1,"b":2} merged with {"b":3} saves {"a":1,"b":3}.
				JSONObject jsonToSave = new JSONObject();
				for (JSONObject preferencesObj : allJsonObjects) {
					@SuppressWarnings("unchecked")
					Iterator<String> preferencesIt = preferencesObj.keys();
					while (preferencesIt.hasNext()) {
						String el = preferencesIt.next();
						jsonToSave.put(el, preferencesObj.get(el));
					}
				}
				// Base64.DEFAULT may insert line breaks, which Base64.decode in
				// getWebClientPreferences accepts.
				String encodedBtoa64WebClientPreferencesString = new String(Base64.encode(jsonToSave.toString().getBytes(), Base64.DEFAULT));
				
				SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(growToolWebClientPreferencesKey, encodedBtoa64WebClientPreferencesString);
				// commit writes synchronously, so getPreferences called afterwards sees the new
				// value.
				editor.commit();
			} catch (JSONException e) {
				Logging.logErrorWithException(LOG_TAG,
						"Invalid JSON format for server preferences. Expected type: json dictionary", e);
			}
		}
	}

	public void urlExternalAction(JSONObject json) {
		// Add analytic info
		eventAction(json);

		String actionURL = "";

		try {
			// A missing web_url leaves "", which goes to the URL branch below.
			actionURL = json.getString(webUrl);
		} catch (JSONException e) {
			Logging.logErrorWithException(LOG_TAG, "JSONException", e);
		}

		// Assume it's an application if it starts with com.
		if (actionURL.toLowerCase().startsWith("com.")) {
			// Launch other application directly

			Intent launchIntent = getActivity().getPackageManager()
					.getLaunchIntentForPackage(actionURL);
			if (launchIntent != null) {
				getActivity().startActivity(launchIntent);
			} else {
				Logging.logError(LOG_TAG, "The package " + actionURL
						+ " cannot be launched.");
			}

		} else {
			Intent myIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(actionURL));
			// Only this branch catches ActivityNotFoundException; the package branch checks for a
			// null launch intent instead.
			try {
				getActivity().startActivity(myIntent);
			} catch (ActivityNotFoundException e) {
				Logging.logErrorWithException(LOG_TAG, "No application opens " + actionURL, e);
			}
		}
	}

	public void videoAction(JSONObject json) {
		// Video actions only record analytics and save preferences; nothing is played here.
		eventAction(json);
	}
}
