// Stand-in for Answers, the analytics kit that comes with Crashlytics: there once Fabric.with has
// run (null before, as with the real kit), it logs each custom event instead of sending it.
package com.crashlytics.android.answers;

import android.util.Log;
import io.fabric.sdk.android.Fabric;

/**
 * Has only getInstance and logCustom, while the real kit also logs predefined events such as
 * logShare or logLogin.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return Fabric.isInitialized() ? INSTANCE : null;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom event: " + event.name);
    }
}
