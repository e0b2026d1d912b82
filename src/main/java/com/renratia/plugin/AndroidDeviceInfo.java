package com.renratia.plugin;

import android.content.Context;

public class AndroidDeviceInfo
{
	/**
	 * Package name of the store that installed the app, or null when it is not known (for example
	 * an app installed from a file).
	 */
	public static String getAppStoreName(Context context)
	{
		try
		{
			return context.getPackageManager().getInstallerPackageName(context.getPackageName());
		}
		catch (IllegalArgumentException ex)
		{
			// Thrown when the package is not installed. It is treated like an unknown installer.
			return null;
		}
	}
}
