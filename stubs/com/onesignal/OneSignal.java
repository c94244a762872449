// Stand-in for the OneSignal push SDK: no push server can be reached here, so init() logs the
// settings it was built with.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption inFocus;
        private boolean unsubscribe;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocus = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            this.unsubscribe = unsubscribe;
            return this;
        }

        /**
         * Only logs here, whereas the real SDK's init registers the device for push notifications.
         */
        public void init() {
            Log.i("OneSignal", "init " + context.getPackageName() + " inFocus=" + inFocus + " unsubscribe=" + unsubscribe);
        }
    }
}
