package com.doodlemobile.helper;

import android.os.Handler;
import android.os.SystemClock;

/**
 * The interstitials in depth order, Facebook first, then AdMob: depth d is mAds[d-1]. Each loads
 * itself when created and again after it closes; a failed one is asked again after
 * DoodleAds.TIME_RELOAD_DELAY ms.
 */
public class InterstitialHelper {
    /**
     * A show asked for while none was ready is done by the first ad that loads within this many ms.
     */
    private static final long SHOW_ON_LOADED_TIME = 10000;
    private final InterstitialAds[] mAds;
    private final Handler handler = new Handler();
    /**
     * Uptime in ms until which a newly loaded ad shows itself; 0 means no show is pending.
     */
    private long showOnLoadedUntil = 0;

    public InterstitialHelper(DoodleAdsListener listener) {
        // Depth 1 sits at position 0 and depth 2 at position 1. loadAllAdsCount and onAdLoadFailed
        // depend on that.
        mAds = new InterstitialAds[] {
                InterstitialAds.create(InterstitialAds.ADS_FACEBOOOK, listener.getFacebookInterstitialID(), 1, 0, listener, this),
                InterstitialAds.create(InterstitialAds.ADS_ADMOB, listener.getAdmobInterstitialID(), 2, 0, listener, this) };
    }

    /**
     * After the ad at this depth closed: requests it and every ad before it that is not loading.
     */
    public void loadAllAdsCount(int depth) {
        // Depth 2 requests both ads; depth 1 requests Facebook only.
        for (int i = 0; i < depth; i++) mAds[i].loadAdRequest();
    }

    public void onAdLoadFailed(final int depth) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // depth - 1 turns the 1-based depth into the array position.
                mAds[depth - 1].loadAdRequest();
            }
        }, DoodleAds.TIME_RELOAD_DELAY);
    }

    public void checkShowOnLoaded(int index) {
        // Here index is the array position, one less than the depth. uptimeMillis stops in deep
        // sleep, so the window does not run out while the device sleeps.
        if (SystemClock.uptimeMillis() < showOnLoadedUntil) mAds[index].show();
    }

    public void clearShowOnLoaded() {
        // Called once a show has happened, so that a second ad that loads later does not show too.
        showOnLoadedUntil = 0;
    }

    /**
     * Shows the first ready ad in depth order, or leaves the show to the next ad that loads.
     */
    public void show() {
        for (InterstitialAds ad : mAds) {
            if (ad.isAdsReady()) {
                ad.show();
                return;
            }
        }
        // Example: a request at uptime 50000 ms leaves the show open until 60000 ms.
        showOnLoadedUntil = SystemClock.uptimeMillis() + SHOW_ON_LOADED_TIME;
    }

    public void destroy() {
        // Pending retries are dropped first, so none of them requests a destroyed ad.
        handler.removeCallbacksAndMessages(null);
        for (InterstitialAds ad : mAds) ad.destroy();
    }
}
