// Stands in for Facebook Audience Network's InterstitialAd. A load is filled when the device is
// online and fails with a network error when it is not; a shown ad is displayed and dismissed at
// once.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * placementId is ignored here, while Audience Network's InterstitialAd loads the ad for that
     * placement.
     */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** The result reaches the listener later, on the main thread. */
    public void loadAd() {
        NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = net != null && net.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                loaded = online;
                if (online) listener.onAdLoaded(InterstitialAd.this);
                else listener.onError(InterstitialAd.this, new AdError(1000, "Network Error"));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** A loaded ad is used up by showing it; false when none was loaded. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    /** No result is reported after this. */
    public void destroy() {
        listener = null;
    }
}
