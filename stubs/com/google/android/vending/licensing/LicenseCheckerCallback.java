package com.google.android.vending.licensing;

/**
 * Stand-in for the Google Play licensing library's (LVL) callback interface. The stand-in
 * {@link LicenseChecker} calls it on the main thread, and never calls {@link #allow}.
 */
public interface LicenseCheckerCallback {

    /**
     * The user may use the app. policyReason is a {@link Policy} constant.
     */
    void allow(int policyReason);

    /**
     * The user may not use the app for now. policyReason is {@link Policy#NOT_LICENSED} or
     * {@link Policy#RETRY}.
     */
    void dontAllow(int policyReason);

    /**
     * The check could not be made because of an error in the app or its setup.
     */
    void applicationError(int errorCode);
}
