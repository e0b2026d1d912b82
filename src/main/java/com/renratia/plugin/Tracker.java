/*
 * Wraps one Mixpanel client for analytics calls coming from Unity. The client is created lazily on
 * the first call and reads its token from the string resource "mixpanel_token" through
 * UnityPlayer.currentActivity, so it needs a running Unity activity at that point. Static helpers
 * pack their string parameters into a JSONObject and pass it to track or registerSuperProperties.
 * If building the JSON fails, the error is logged and the event is dropped. sendCachedData asks
 * the client to send its queued events right away.
 */
package com.renratia.plugin;

import android.app.Activity;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.renratia.utils.ResourceUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracker
{
	protected static Tracker instance;

	protected MixpanelAPI mMixpanel = null;

	public static Tracker getInstance()
	{
		// The instance and its client are created on the first call and reused for all later
		// calls.
		if (instance == null)
		{
			instance = new Tracker();
			instance.initialize();
		}
		return instance;
	}

	///
	/// Static methods
	///
	public static void logEvent(String event)
	{
		logEvent(event, null);
	}

	public static void logEvent(String event, JSONObject paras)
	{
		// The properties may be null, which is what the single-argument overload passes.
		getInstance().getMixpanel().track(event, paras);
	}

	/**
	 * Log event with one parameter.
	 */
	public static void logEventWithOneParameter(String event,
			String firstParaName, String firstParaValueStr)
	{
		try
		{
			JSONObject paras = new JSONObject();
			paras.put(firstParaName, firstParaValueStr);

			logEvent(event, paras);
		}
		catch (JSONException ex)
		{
			Log.e("RenraTia", "Tracker.logEventWithOneParameter error: " + ex);
		}
	}

	/**
	 * Log event with two parameter.
	 */
	public static void logEventWithTwoParameters(String event,
			String firstParaName, String firstParaValueStr,
			String secondParaName, String secondParaValueStr)
	{
		try
		{
			JSONObject paras = new JSONObject();
			paras.put(firstParaName, firstParaValueStr);
			paras.put(secondParaName, secondParaValueStr);

			logEvent(event, paras);
		}
		catch (JSONException ex)
		{
			Log.e("RenraTia", "Tracker.logEventWithTwoParameters error: " + ex);
		}
	}

	public static void registerSuperProperty(String name, String value)
	{
		try
		{
			MixpanelAPI mp = getInstance().getMixpanel();
			JSONObject jo = new JSONObject();
			jo.put(name, value);
			// Super properties are attached by Mixpanel to every event tracked after this call.
			mp.registerSuperProperties(jo);
		}
		catch (JSONException ex)
		{
			Log.e("RenraTia", "Tracker.registerSuperProperty error: " + ex);
		}
	}

	public static void sendCachedData()
	{
		MixpanelAPI mp = getInstance().getMixpanel();
		mp.flush();
	}

	///
	/// Protected methods
	///

	protected MixpanelAPI getMixpanel()
	{
		// Goes through getInstance, so it always returns the singleton's client rather than this
		// object's own field.
		return getInstance().mMixpanel;
	}

	protected void initialize()
	{

		Activity unityPlayerActivity = UnityPlayer.currentActivity;

		mMixpanel = MixpanelAPI
				.getInstance(
						unityPlayerActivity,
						ResourceUtil.getResourceString(unityPlayerActivity,
								"mixpanel_token"));
	}
}
