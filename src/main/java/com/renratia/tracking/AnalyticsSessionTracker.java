/*
 * Detects when the app's session-tracked activities go from none visible to some visible and back
 * again, and reports each visible stretch to Mixpanel. init registers one shared lifecycle
 * listener on the Application. Its start and stop callbacks react only to SessionTrackedActivity
 * instances and raise and lower a static counter. The start that lifts the counter from zero
 * begins timing the "App Closed" event, and the stop that brings it back to zero tracks that
 * event. init must run before the first tracked activity starts, or that start is never counted.
 */
package com.renratia.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renratia.Logging;
import com.renratia.plugin.Mixpanel;

public class AnalyticsSessionTracker {
    private static final String TAG = AnalyticsSessionTracker.class.getSimpleName();

    /**
     * Counts tracked activities that are between onActivityStarted and onActivityStopped; zero
     * means no tracked activity is visible.
     */
    private static int runningActivities = 0;

    public static void init(final Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(lifeCycleListener);
    }

    private static void registerActivityStart(String name) {
        // The timer starts only when the count leaves zero. When one tracked activity opens
        // another, the new one starts before the old one stops, so the count goes 1, 2, 1 and the
        // timer is not restarted.
        if (runningActivities == 0) {
            Logging.log(TAG, "App started");
            Mixpanel.timeEvent("App Closed");
        }
        runningActivities++;
    }

    private static void registerActivityStop(String name) {
        runningActivities--;
        if (runningActivities == 0) {
            Logging.log(TAG, "No alive activities");
            Mixpanel.trackEvent("App Closed");
        }

    }

    /**
     * Only the started and stopped callbacks do any work; all the others are empty.
     */
    final private static Application.ActivityLifecycleCallbacks lifeCycleListener = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity instanceof SessionTrackedActivity) {
                registerActivityStart(activity.getClass().getSimpleName());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity instanceof SessionTrackedActivity) {
                registerActivityStop(activity.getClass().getSimpleName());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
}
