/*
 * Tests how RenraTiaPolicy keeps the last licence server answer in its SharedPreferences under
 * "lastResponse", always in encoded form. The first test lets the main activity run its own check
 * and decodes what it stored. The second drives the policy directly. Policies built with the same
 * key read back what an earlier instance wrote; a different key cannot read it.
 */
package com.renratia.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.Policy;
import com.renratia.activity.RenraTiaMainActivity;
import com.renratia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenraTiaPolicyTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Opened under the same file name the policy writes, so the test sees the raw stored string.
     */
    private final SharedPreferences prefs =
            app.getSharedPreferences("com.renratia.licensing.RenraTiaPolicy", Context.MODE_PRIVATE);

    @Test
    public void theActivitysCheckLeavesTheRefusalObfuscated() throws Exception {
        // setup() runs the activity through create, start and resume, where its check begins.
        // Host.idle() then runs the queued main-looper work so the answer reaches the prefs.
        Robolectric.buildActivity(RenraTiaMainActivity.class).setup();
        Host.idle();

        String stored = prefs.getString("lastResponse", null);
        // The raw value must not show the NOT_LICENSED code as plain digits. If nothing was
        // stored, stored is null and contains throws, so the test also fails then.
        assertFalse(stored, stored.contains(Integer.toString(Policy.NOT_LICENSED)));
        // LicensingActivity's obfuscator: its all-zero salt, the package and ANDROID_ID.
        AESObfuscator obf = new AESObfuscator(new byte[20], "com.renratia",
                Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Decoding with the key built from the package and ANDROID_ID gives back the refusal code.
        // That shows what was stored is NOT_LICENSED.
        assertEquals(Integer.toString(Policy.NOT_LICENSED), obf.unobfuscate(stored, "lastResponse"));
    }

    /** The policy on its own: no licence check and no stand-in is involved. */
    @Test
    public void remembersTheLastAnswerAndAllowsOnlyLicensed() {
        AESObfuscator obf = new AESObfuscator(new byte[] {1, 2, 3}, "com.renratia", "device-a");
        RenraTiaPolicy policy = new RenraTiaPolicy(app, obf);
        // With no answer processed yet, access is refused.
        assertFalse(policy.allowAccess());

        policy.processServerResponse(Policy.LICENSED);
        assertTrue(policy.allowAccess());
        // A new policy with the same key reads the stored LICENSED back, so the answer outlives
        // the instance.
        assertTrue(new RenraTiaPolicy(app, obf).allowAccess());
        assertFalse(prefs.getString("lastResponse", "").contains(Integer.toString(Policy.LICENSED)));
        // Read on another device (another key), the stored answer counts as RETRY.
        assertFalse(new RenraTiaPolicy(app, new AESObfuscator(new byte[] {1, 2, 3}, "com.renratia", "device-b"))
                .allowAccess());

        // Each refusal overwrites the stored LICENSED. Both the live policy and a freshly built
        // one then refuse.
        for (int refusal : new int[] {Policy.RETRY, Policy.NOT_LICENSED}) {
            policy.processServerResponse(refusal);
            assertFalse(policy.allowAccess());
            assertFalse(new RenraTiaPolicy(app, obf).allowAccess());
        }
    }
}
