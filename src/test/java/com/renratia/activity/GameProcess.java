package com.renratia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

import com.renratia.plugin.Tracker;
import com.renratia.tracking.AnalyticsSessionTracker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game activity as a fresh app process would, behind the licence check. The statics
 * that live as long as the process (the Mixpanel tracker, the session count) start empty, as in a
 * new process; the device is offline, so Mixpanel queues its events and calls no server.
 */
public final class GameProcess {

    public static ActivityController<RenraTiaNativeActivity> start() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ReflectionHelpers.setStaticField(Tracker.class, "instance", null);
        ReflectionHelpers.setStaticField(AnalyticsSessionTracker.class, "runningActivities", 0);
        ApplicationInfo info = app.getApplicationInfo();
        int flags = info.flags;
        ActivityController<RenraTiaNativeActivity> game = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup();
        // Mixpanel 4.6.4 clears the flags of the app's ApplicationInfo when it starts (MPConfig.getFlushInterval
        // writes "flags &= FLAG_DEBUGGABLE"). On a device that object is the process's own copy; here the
        // package manager holds the same object, and without FLAG_INSTALLED the app would count as not
        // installed. The package manager gets its flags back.
        info.flags = flags;
        return game;
    }

    private GameProcess() {
    }
}
