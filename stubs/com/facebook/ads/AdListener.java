// Stands in for Facebook Audience Network's AdListener, the callbacks every ad format shares.
package com.facebook.ads;

/**
 * Calls come on the main thread.
 */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
