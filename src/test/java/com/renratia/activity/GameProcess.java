package com.renratia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
        // With no active network, Mixpanel keeps its events in the queue, where tests read them
        // back.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Robolectric resets Android state between tests but not app statics, so each test would
        // otherwise inherit the previous test's tracker and activity count.
        ReflectionHelpers.setStaticField(Tracker.class, "instance", null);
        ReflectionHelpers.setStaticField(AnalyticsSessionTracker.class, "runningActivities", 0);
        return Robolectric.buildActivity(RenraTiaNativeActivity.class).setup();
    }

    private GameProcess() {
    }
}
