// Stands in for Google Mobile Ads' AdListener (the API before v20, failures as an error code).
package com.google.android.gms.ads;

/**
 * Receives what happens to a banner or an interstitial; every method does nothing unless
 * overridden. Calls come on the main thread.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
