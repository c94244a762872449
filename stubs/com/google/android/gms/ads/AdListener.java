// Stand-in for the Mobile Ads listener: the callbacks the app overrides.
package com.google.android.gms.ads;

/**
 * Lacks the real listener's onAdOpened and onAdLeftApplication callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
