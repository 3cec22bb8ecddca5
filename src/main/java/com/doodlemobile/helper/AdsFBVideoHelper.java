/*
 * Runs the same cycle as the AdMob helper, but for a Facebook placement. It loads on creation,
 * tells the listener when a video has loaded, retries after a delay on error, and on close reports
 * the rewarded flag before loading again. Here the reward is counted in onRewardedVideoCompleted,
 * and each show clears it.
 */
package com.doodlemobile.helper;

import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * The Facebook reward video of one placement. It loads when created and again after each close; a
 * failed load is retried after DoodleAds.TIME_RELOAD_DELAY ms.
 */
public class AdsFBVideoHelper implements RewardedVideoAdListener {
    private static final String TAG = "VideoAds facebook ";
    private final DoodleRewardVideoAdsListener listener;
    private final RewardedVideoAd videoAd;
    private final Handler handler = new Handler();
    private boolean rewarded = false;

    public AdsFBVideoHelper(String id, DoodleRewardVideoAdsListener listener) {
        this.listener = listener;
        videoAd = new RewardedVideoAd(listener.getActivity(), id);
        videoAd.setAdListener(this);
        videoAd.loadAd();
    }

    public boolean IsAdsReady() {
        return videoAd.isAdLoaded();
    }

    public void ShowRewardVideoAds() {
        rewarded = false;
        videoAd.show();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "loaded");
        listener.onVideoAdsReady();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "failed to load: " + error.getErrorCode() + " " + error.getErrorMessage());
        // Every onError call schedules one new load after TIME_RELOAD_DELAY ms, and there is no
        // retry limit.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoAd.loadAd();
            }
        }, DoodleAds.TIME_RELOAD_DELAY);
    }

    /**
     * Clicks and impressions need no handling here.
     */
    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onRewardedVideoCompleted() {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoClosed() {
        // The result is handed over before reloading, so the next load cannot disturb what is
        // reported for this video.
        listener.onVideoAdsClosed(rewarded);
        videoAd.loadAd();
    }
}
