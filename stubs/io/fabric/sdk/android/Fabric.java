// Stand-in for Fabric, the crash reporting and analytics host, which can't be had here: it only
// records that its kits were started, which makes Answers available.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static boolean initialized;

    /**
     * Only sets a flag, whereas real Fabric starts each kit passed.
     */
    public static Fabric with(Context context, Object... kits) {
        initialized = true;
        Log.i("Fabric", "started " + kits.length + " kit(s) for " + context.getPackageName());
        return new Fabric();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
