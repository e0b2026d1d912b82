package com.renratia.plugin;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static Mixpanel calls for the tracking code, made on the MixpanelAPI instance that Tracker holds.
 */
public class Mixpanel
{
	public static void registerSuperProperties(String json)
	{
		try
		{
			// Super properties go out with every later event. Malformed JSON is only logged, and
			// nothing is registered.
			Tracker.getInstance().getMixpanel().registerSuperProperties(new JSONObject(json));
		}
		catch (JSONException ex)
		{
			Log.e("RenraTia", "Mixpanel.registerSuperProperties error: " + ex);
		}
	}

	/**
	 * Starts the timer that the next trackEvent of the same name reports as its duration.
	 */
	public static void timeEvent(String event)
	{
		// The timer lives on the shared MixpanelAPI instance, so a trackEvent of this name from
		// any caller ends it.
		Tracker.getInstance().getMixpanel().timeEvent(event);
	}

	public static void trackEvent(String event)
	{
		Tracker.logEvent(event);
	}

	public static void trackEventWithPropertiesJSONObject(String event, JSONObject properties)
	{
		Tracker.logEvent(event, properties);
	}
}
