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
		settingsIntent.putExtra("com.renratia.settings.json", json);
		settingsIntent.putExtra("unityVersion", unityVersion);
		a.startActivity(settingsIntent);
	}
}
