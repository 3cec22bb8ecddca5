// Stands in for Google Mobile Ads' RewardItem, the reward a watched video earns.
package com.google.android.gms.ads.reward;

/**
 * Empty here; Google's RewardItem gives the reward's type and amount.
 */
public interface RewardItem {
}
