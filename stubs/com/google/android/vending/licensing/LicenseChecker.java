package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the Google Play licensing library's (LVL) LicenseChecker. It does not contact
 * Google Play: its licence server always refuses. Each check is answered later on the main
 * looper, as a service reply would be: the policy is told NOT_LICENSED, then the callback hears
 * dontAllow(NOT_LICENSED). Nothing can make it answer LICENSED or call allow.
 */
public class LicenseChecker {

    /** Same code as LicensingActivity.ERROR_INVALID_PUBLIC_KEY. */
    private static final int ERROR_INVALID_PUBLIC_KEY = 5;

    /** The answer for the next check, set by {@link #answerNextCheckWith}; null for a refusal. */
    private static Integer sNextAnswer;

    private final Policy mPolicy;
    private final String mPublicKey;
    private final Handler mHandler;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        mPolicy = policy;
        mPublicKey = encodedPublicKey;
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * For tests: the next check (by any checker) answers with answer instead of the refusal, then
     * checks refuse again. answer is {@link Policy#RETRY} (the policy is told RETRY and the
     * callback hears dontAllow(RETRY)), {@link Policy#NOT_LICENSED} (the usual refusal, which also
     * clears an earlier call), or any other value, which the callback hears as
     * applicationError(answer). A check with a blank public key does not use it up.
     *
     * @throws IllegalArgumentException for {@link Policy#LICENSED}: no licence is ever granted
     */
    public static synchronized void answerNextCheckWith(int answer) {
        if (answer == Policy.LICENSED) {
            throw new IllegalArgumentException("The licence server stand-in never grants a licence");
        }
        sNextAnswer = answer == Policy.NOT_LICENSED ? null : answer;
    }

    private static synchronized int takeNextAnswer() {
        int answer = sNextAnswer == null ? Policy.NOT_LICENSED : sNextAnswer;
        sNextAnswer = null;
        return answer;
    }

    /**
     * Asks the licence server stand-in. The callback hears the answer later, on the main looper,
     * unless {@link #onDestroy} is called first. A missing or blank public key is answered with
     * applicationError(5) without asking.
     */
    public void checkAccess(final LicenseCheckerCallback callback) {
        // The library first asks the policy and calls allow at once if it permits access. This
        // checker never calls allowAccess.
        final boolean validKey = mPublicKey != null && mPublicKey.trim().length() > 0;
        final int answer = validKey ? takeNextAnswer() : ERROR_INVALID_PUBLIC_KEY;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (validKey && (answer == Policy.NOT_LICENSED || answer == Policy.RETRY)) {
                    mPolicy.processServerResponse(answer);
                    callback.dontAllow(answer);
                } else {
                    callback.applicationError(answer);
                }
            }
        });
    }

    /**
     * Drops answers not yet delivered, so no callback is called after this.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
