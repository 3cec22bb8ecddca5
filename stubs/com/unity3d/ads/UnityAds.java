// Stands in for Unity Ads 2.x's UnityAds. One stand-in video serves every placement: initialize
// makes it ready when the device is online and reports INITIALIZE_FAILED when it is not; a shown
// video is watched to its end at once, and the next one is ready after it.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    /** The placement of a project that sets up no other. */
    private static final String DEFAULT_PLACEMENT = "rewardedVideo";
    private static IUnityAdsListener listener;
    private static boolean ready;

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    /** The result reaches the listener later, on the main thread. */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        NetworkInfo net = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = net != null && net.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = online;
                if (online) UnityAds.listener.onUnityAdsReady(DEFAULT_PLACEMENT);
                else UnityAds.listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no network");
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * The placement is ignored in this stub; Unity Ads checks each placement.
     */
    public static boolean isReady(String placementId) {
        return ready;
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        if (!ready) return;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always COMPLETED at once here; Unity Ads may report SKIPPED.
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                ready = true;
                listener.onUnityAdsReady(placementId);
            }
        });
    }
}
