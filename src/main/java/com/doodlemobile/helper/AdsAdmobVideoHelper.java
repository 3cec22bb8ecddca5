/*
 * Wraps one AdMob reward video object and passes its events on to the app's
 * DoodleRewardVideoAdsListener. It sends a ready signal on each load, and on close it reports
 * whether onRewarded came between the show and the close. The rewarded flag is the only state kept
 * between calls: ShowRewardVideoAds clears it, onRewarded sets it, and onRewardedVideoAdClosed
 * reports it and then starts the next load. Retries of failed loads go through the Handler, which
 * onDestroy clears before it destroys the ad.
 */
package com.doodlemobile.helper;

import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The AdMob reward video of one ad unit. It loads when created and again after each close; a
 * failed load is retried after DoodleAds.TIME_RELOAD_DELAY ms.
 */
public class AdsAdmobVideoHelper implements RewardedVideoAdListener {
    private static final String TAG = "VideoAds admob ";
    private final String id;
    private final DoodleRewardVideoAdsListener listener;
    private final RewardedVideoAd videoAd;
    private final Handler handler = new Handler();
    /**
     * Reset on every show, so a reward from an earlier video is never reported for the next one.
     */
    private boolean rewarded = false;

    public AdsAdmobVideoHelper(String id, DoodleRewardVideoAdsListener listener) {
        this.id = id;
        this.listener = listener;
        // The listener is set before the first load, so that load's callbacks already reach this
        // object.
        videoAd = MobileAds.getRewardedVideoAdInstance(listener.getActivity());
        videoAd.setRewardedVideoAdListener(this);
        load();
    }

    private void load() {
        videoAd.loadAd(id, new AdRequest.Builder().build());
    }

    public boolean IsAdsReady() {
        return videoAd.isLoaded();
    }

    public void ShowRewardVideoAds() {
        rewarded = false;
        videoAd.show();
    }

    public void onResume() {
        videoAd.resume(listener.getActivity());
    }

    public void onPause() {
        videoAd.pause(listener.getActivity());
    }

    public void onDestroy() {
        // Drops any pending retry, so no load is posted against the destroyed ad.
        handler.removeCallbacksAndMessages(null);
        videoAd.destroy(listener.getActivity());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "loaded");
        listener.onVideoAdsReady();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        DoodleRewardVideoAds.logInfo(DoodleRewardVideoAds.LogMainTitle, TAG, "failed to load: " + BannerHelper.getErrorCode(errorCode));
        // Each failure schedules exactly one more load after the delay, with no limit, so a
        // failing unit keeps retrying every TIME_RELOAD_DELAY ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, DoodleAds.TIME_RELOAD_DELAY);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Reports before the next load starts, so the listener gets this video's result; the flag
        // then stays as it is until the next show.
        listener.onVideoAdsClosed(rewarded);
        load();
    }
}
