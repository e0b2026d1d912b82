package com.renratia.licensing;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ValidationException;

/**
 * Remembers the licence server's last answer in its own preferences file, obfuscated so it is
 * tied to this app and device. Access is allowed only when that answer was LICENSED.
 */
public class RenraTiaPolicy implements Policy {

    private static final String PREFS_FILE = "com.renratia.licensing.RenraTiaPolicy";
    private static final String PREF_LAST_RESPONSE = "lastResponse";

    private final SharedPreferences mPrefs;
    private final AESObfuscator mObfuscator;
    private int mLastResponse;

    /**
     * Reads the stored answer back. A missing, unreadable or tampered value counts as RETRY.
     */
    public RenraTiaPolicy(Context context, AESObfuscator obfuscator) {
        mPrefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        mObfuscator = obfuscator;
        mLastResponse = readLastResponse();
    }

    private int readLastResponse() {
        try {
            String stored = mObfuscator.unobfuscate(mPrefs.getString(PREF_LAST_RESPONSE, null), PREF_LAST_RESPONSE);
            if (stored != null) {
                int response = Integer.parseInt(stored);
                // Only the two final answers are kept across restarts. Any other stored code is
                // read as RETRY.
                if (response == LICENSED || response == NOT_LICENSED) {
                    return response;
                }
            }
        } catch (ValidationException | NumberFormatException e) {
            android.util.Log.w("RenraTiaPolicy", "Stored licence response is unreadable: " + e.getMessage());
        }
        return RETRY;
    }

    @Override
    public void processServerResponse(int response) {
        // Set in memory first, so allowAccess sees the new answer at once. apply() writes the
        // preference in the background.
        mLastResponse = response;
        mPrefs.edit()
                .putString(PREF_LAST_RESPONSE, mObfuscator.obfuscate(Integer.toString(response), PREF_LAST_RESPONSE))
                .apply();
    }

    @Override
    public boolean allowAccess() {
        // RETRY also denies access, so a first launch with no stored answer needs a LICENSED reply
        // from the server.
        return mLastResponse == LICENSED;
    }
}
