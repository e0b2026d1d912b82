/*
 * Keeps one static on/off switch that gates Android log output: the debug, error and warning
 * helpers write to Log only after enableDebugging() has set the flag, until disableDebugging()
 * clears it. The flag starts false, so nothing is logged until it is enabled.
 */
package com.renratia;

import android.os.Debug;
import android.util.Log;

public class Logging {
	
	private static boolean isDebug = false;
	
	public static void disableDebugging() {
		isDebug = false;
	}
	
	public static void enableDebugging() {
		// This line is written without checking the flag and before the flag is set, so it always
		// appears.
		Log.i(Logging.class.getSimpleName(), "Logging enabled");
		isDebug = true;
	}
	
	public static boolean isDebuggingEnabled() {
		return isDebug;
	}
	
	public static void log(String tag,String message) {
		if(isDebug) {
			Log.d(tag,message);
		}
	}
	
	public static void logError(String tag,String message) {
		// Passing a null throwable makes the three-argument overload call Log.e without a stack
		// trace.
		logError(tag, message, null);
	}
	
	public static void logError(String tag,String message,Throwable throwable) {
		if(isDebug) {
			if(null == throwable) {
				Log.e(tag,message);
			}
			else {
				Log.e(tag,message,throwable);
			}		
		}
	}
	
	public static void logErrorWithException(String tag,String message,Throwable throwable) {
		if(isDebug) {
			Log.e(tag,message,throwable);
		}
	}
	
	public static void logMemory(String tag) {
    	final String format = "Native heap size: %s, native heap free size: %s, native heap allocated size: %s, global alloc count: %s, global alloc size: %s, global freed count: %s, global freed size: %s";
		// The Debug counters are read and formatted on every call, even when logging is off; only
		// the output is gated, through log().
		final String message = String.format(format, Debug.getNativeHeapSize(), Debug.getNativeHeapFreeSize(), Debug.getNativeHeapAllocatedSize(),
				Debug.getGlobalAllocCount(), Debug.getGlobalAllocSize(), Debug.getGlobalFreedCount(), Debug.getGlobalFreedSize());
		log(tag, message);
	}

	public static void logWarning(String tag,String message) {
		if(isDebug) {
			Log.w(tag,message);
		}
	}
}
