package com.renratia.licensing;

import android.app.Activity;

/**
 * Licence check of a partner store, used instead of Google Play licensing. A partner build names
 * its implementation in the application meta-data "com.renratia.licensing.classname"; it needs a
 * public no-argument constructor.
 */
public interface PartnerLicenseManager {

    /**
     * Starts the check for the activity. listener hears only a passed check; what happens on a
     * failed one is up to the manager.
     */
    void onCreate(Activity activity, PartnerLicenseListener listener);

    /**
     * The activity is being destroyed; release anything held for it.
     */
    void onDestroy(Activity activity);
}
