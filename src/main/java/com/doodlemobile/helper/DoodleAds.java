package com.doodlemobile.helper;

import android.util.Log;

/**
 * Process-wide singleton that holds the AdMob banners and the interstitials of the app's activity.
 * All calls come on the UI thread.
 */
public class DoodleAds {
    /**
     * Null before onCreate and after onDestroy; every static call checks it.
     */
    private static DoodleAds _instance = null;
    /**
     * When set, banners are created TIME_BANNER_DELAY ms after onCreate instead of at once; a
     * showBanner before then is ignored.
     */
    public static boolean DELAY_CreateBanner = false;
    /**
     * In milliseconds; used only while DELAY_CreateBanner is set.
     */
    public static long TIME_BANNER_DELAY = 3000;
    /**
     * A failed interstitial or reward video is requested again after this many ms.
     */
    static final long TIME_RELOAD_DELAY = 5000;
    /**
     * On by default, so logInfo writes to logcat unless this is turned off.
     */
    public static boolean DEBUG = true;
    public static String LogMainTitle = "DoodleAds";

    private BannerHelper bannerHelper;
    private InterstitialHelper interstitialHelper;

    private DoodleAds(DoodleAdsListener listener) {
        bannerHelper = new BannerHelper(listener);
        interstitialHelper = new InterstitialHelper(listener);
    }

    /**
     * Must come after the activity has set its content view, which would drop the banners. Later
     * calls are ignored until onDestroy.
     */
    public static void onCreate(DoodleAdsListener listener) {
        // The listener is read only here; later listeners are ignored until onDestroy.
        if (_instance == null) _instance = new DoodleAds(listener);
    }

    /**
     * Shows or hides the first banner.
     */
    public static void showBanner(boolean visible) {
        // Index 0 is the first entry of getAdmobBannerConfigs.
        if (_instance != null) _instance.bannerHelper.show(0, visible);
    }

    public static void showInterstitial() {
        if (_instance != null) _instance.interstitialHelper.show();
    }

    public static void onDestroy() {
        if (_instance == null) return;
        // The helpers are torn down before the instance is cleared, so a later onCreate builds
        // fresh ones.
        _instance.bannerHelper.destroyBanner();
        _instance.interstitialHelper.destroy();
        _instance = null;
    }

    /**
     * Logs only while DEBUG is true, as tag followed by " pre  msg".
     */
    public static void logInfo(String tag, String pre, String msg) {
        if (DEBUG) {
            // Example: ("DoodleAds", "VideoAds admob ", "loaded") logs " VideoAds admob   loaded"
            // under tag DoodleAds.
            Log.d(tag, " " + pre + "  " + msg);
        }
    }
}
