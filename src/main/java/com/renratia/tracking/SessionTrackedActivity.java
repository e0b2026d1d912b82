package com.renratia.tracking;

/**
 * Marks the activities that AnalyticsSessionTracker counts: the app is open while at least one of
 * them is started.
 */
public interface SessionTrackedActivity {
}
