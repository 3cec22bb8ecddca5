// Stands in for Facebook Audience Network's RewardedVideoAdListener.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    /** The video was watched to its end. Comes before onRewardedVideoClosed. */
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
