/*
 * Opens TocaSettingsActivity on top of the current Unity activity, passing the settings JSON
 * unparsed together with the Unity version as intent extras.
 */
package com.renratia.plugin;

import android.app.Activity;
import android.content.Intent;

import com.renratia.activity.TocaSettingsActivity;
import com.unity3d.player.UnityPlayer;

public class Settings
{
	public static void ShowSettings(String json, float unityVersion)
	{
		Activity a = UnityPlayer.currentActivity;
		Intent settingsIntent = new Intent(a, TocaSettingsActivity.class);
		settingsIntent.putExtra(TocaSettingsActivity.EXTRA_SETTINGS_JSON, json);
		settingsIntent.putExtra(TocaSettingsActivity.UNITY_VERSION, unityVersion);
		a.startActivity(settingsIntent);
	}
}
