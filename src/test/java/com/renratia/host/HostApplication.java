package com.renratia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

/**
 * The app's Application on the test host. This machine has no network: the settings of the
 * analytics library (read from the app's meta-data) point its servers at this machine, where
 * nothing answers, so no run or test sends anything out. Mixpanel 4.6.4 also writes to the
 * ApplicationInfo it is given (its flush interval check does flags &= FLAG_DEBUGGABLE); on a
 * device that is the app's own copy, but Robolectric hands out the package manager's record, so
 * the package would then count as not installed. The app's context answers with a copy here.
 */
public class HostApplication extends Application {

    private static final String[] MIXPANEL_ENDPOINTS = {"EventsEndpoint", "EventsFallbackEndpoint",
            "PeopleEndpoint", "PeopleFallbackEndpoint", "DecideEndpoint", "DecideFallbackEndpoint"};

    @Override
    public ApplicationInfo getApplicationInfo() {
        // A copy each time, so Mixpanel's flags change lands on the copy and not on the package
        // manager's record.
        return new ApplicationInfo(super.getApplicationInfo());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Edits the package manager's own record, so later reads of the app's meta-data see these
        // values.
        ApplicationInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo;
        // With no meta-data in the manifest the bundle is null.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        for (String endpoint : MIXPANEL_ENDPOINTS) {
            // Both the main and the fallback endpoints are set, so neither path leaves the
            // machine.
            info.metaData.putString("com.mixpanel.android.MPConfig." + endpoint, "http://127.0.0.1:9/");
        }
    }
}
