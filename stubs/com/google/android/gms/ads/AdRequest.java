// Stand-in for the Mobile Ads request. No ad server can be reached offline, so every load fails
// with a network error, reported after the load call has returned as the real SDK does.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /**
     * Package-private here, while the real constant is public.
     */
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    interface Target {
        AdListener getAdListener();
    }

    /**
     * Not in the real SDK, where loading goes through an ad view's or interstitial's
     * loadAd(request).
     */
    void load(final Target target) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target.getAdListener() != null) {
                target.getAdListener().onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public static class Builder {
        /**
         * The device id is ignored here, while the real builder records it so that device gets
         * test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
