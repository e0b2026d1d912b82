package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Fabric's kit loader. The crash-reporting service is not here: this keeps the kits
 * that the app starts, and reports nothing.
 */
public class Fabric {

    private static Fabric singleton;

    private final List<Object> kits;

    private Fabric(Object[] kits) {
        this.kits = Arrays.asList(kits);
    }

    /** The first call sets Fabric up with its kits; later calls return that same one. */
    public static Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            // Kits are only stored, never started.
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
