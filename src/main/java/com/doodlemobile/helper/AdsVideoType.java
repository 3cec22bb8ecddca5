package com.doodlemobile.helper;

/**
 * The reward video networks DoodleRewardVideoAds rotates between.
 */
public enum AdsVideoType {
    /**
     * Ordinals follow this order: Facebook 0, UnityAds 1, Admob 2.
     */
    Facebook, UnityAds, Admob
}
