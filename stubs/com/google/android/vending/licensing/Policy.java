package com.google.android.vending.licensing;

/**
 * Stand-in for the Google Play licensing library's (LVL) Policy: a policy remembers what the
 * licence server answered. The server stand-in ({@link LicenseChecker}) never answers LICENSED,
 * and it decides on its own; it does not ask the policy whether to allow access.
 */
public interface Policy {

    /** The server says the user holds a licence. The stand-in server never says this. */
    int LICENSED = 1000;

    /** The server says the user holds no licence. */
    int NOT_LICENSED = 1001;

    /** The server could not be asked or gave no usable answer; ask again later. */
    int RETRY = 1002;

    /**
     * Called with each answer from the licence server (one of the constants above).
     */
    void processServerResponse(int response);

    /**
     * Whether the last answer this policy was told lets the user in.
     */
    boolean allowAccess();
}
