package com.renratia.licensing;

/**
 * Told by a {@link PartnerLicenseManager} when its licence check passes.
 */
public interface PartnerLicenseListener {

    /**
     * The partner's check passed; the app may start. Not called when the check fails.
     */
    void onLicenseCheckOk();
}
