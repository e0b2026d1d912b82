package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit that the app hands to Fabric. Crash reports are not sent
 * anywhere.
 */
public class Crashlytics {
}
