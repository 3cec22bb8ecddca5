package com.doodlemobile.helper;

import android.app.Activity;

/**
 * What DoodleRewardVideoAds and its video helpers need from the app, and what they tell it. A null
 * id leaves that network out. The helpers call back on the UI thread.
 */
public interface DoodleRewardVideoAdsListener {
    /**
     * The activity the videos are shown over and the one passed to their pause, resume and
     * destroy.
     */
    Activity getActivity();

    String getAdmobRewardVideoID();

    String getFacebookRewardVideoID();

    /**
     * Used as a Unity Ads game id, not a placement id.
     */
    String getUnityAdsRewardVideoID();

    /**
     * An analytics event, e.g. ("VideoAds", "admob", "show").
     */
    void logEvent(String category, String network, String action);

    /**
     * A network has a video ready to show.
     */
    void onVideoAdsReady();

    /**
     * A shown video was closed; rewarded is true when it was watched to its end.
     */
    void onVideoAdsClosed(boolean rewarded);
}
