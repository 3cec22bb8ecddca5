// Stands in for Unity Ads 2.x's IUnityAdsListener.
package com.unity3d.ads;

/**
 * Calls come on the main thread.
 */
public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
