// Stands in for Google Mobile Ads' AdView: a banner view that holds no ad of its own. A load is
// filled when the device is online and fails with ERROR_CODE_NETWORK_ERROR when it is not.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Does nothing here; Google's AdView keeps the size and needs it before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The result reaches the listener later, on the main thread. */
    public void loadAd(AdRequest request) {
        NetworkInfo net = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = net != null && net.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (online) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    /** No result is reported after this. */
    public void destroy() {
        listener = null;
    }
}
