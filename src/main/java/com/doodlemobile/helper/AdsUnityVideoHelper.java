/*
 * Connects the static Unity Ads API to the listener. Initialisation registers this object as the
 * listener for the game id, and ready events are passed straight on. Each finished video counts as
 * rewarded only when its finish state is COMPLETED, and any other state reports false. Unlike the
 * other helpers it keeps no reward flag, because the finish state carries the result. Only an
 * initialisation failure is retried; every other error is just logged.
 */
package com.doodlemobile.helper;

import android.os.Handler;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Unity Ads reward videos of one game id. Unity Ads loads the next video by itself; a failed
 * initialisation is retried after DoodleAds.TIME_RELOAD_DELAY ms. A null placement id means the
 * default placement.
 */
public class AdsUnityVideoHelper implements IUnityAdsListener {
    private static final String TAG = "VideoAds unityads ";
    private final String gameId;
    private final DoodleRewardVideoAdsListener listener;
    private final Handler handler = new Handler();

    public AdsUnityVideoHelper(String gameId, DoodleRewardVideoAdsListener listener) {
        this.gameId = gameId;
        this.listener = listener;
        // Readiness comes later through onUnityAdsReady, together with a placement id.
        UnityAds.initialize(listener.getActivity(), gameId, this);
    }

    public boolean IsAdsReady(String placementId) {
        return placementId == null ? UnityAds.isReady() : UnityAds.isReady(placementId);
    }

    public void ShowRewardVideoAds(String placementId) {
        if (placementId == null) UnityAds.show(listener.getActivity());
        else UnityAds.show(listener.getActivity(), placementId);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "ready " + placementId);
        // The placement id is dropped here. The listener only learns that some video is ready,
        // which need not be the placement later passed to ShowRewardVideoAds.
        listener.onVideoAdsReady();
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        listener.onVideoAdsClosed(result == UnityAds.FinishState.COMPLETED);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, error + " " + message);
        if (error == UnityAds.UnityAdsError.INITIALIZE_FAILED) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uses AdsUnityVideoHelper.this, because a plain this here would be the
                    // Runnable.
                    UnityAds.initialize(listener.getActivity(), gameId, AdsUnityVideoHelper.this);
                }
            }, DoodleAds.TIME_RELOAD_DELAY);
        }
    }
}
