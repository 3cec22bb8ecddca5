// Stands in for Google Mobile Ads' RewardedVideoAdListener (the API before v20).
package com.google.android.gms.ads.reward;

/**
 * Receives what happens to the rewarded video ad, on the main thread.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    /** The video was watched to its end. Comes before onRewardedVideoAdClosed. */
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();
}
