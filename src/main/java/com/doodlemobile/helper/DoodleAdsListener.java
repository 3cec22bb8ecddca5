package com.doodlemobile.helper;

import android.app.Activity;

/**
 * What DoodleAds needs from the app: the activity the ads show over and the ad unit ids. A null
 * interstitial id leaves that network out.
 */
public interface DoodleAdsListener {
    Activity getActivity();

    /**
     * The first entry is the banner that DoodleAds.showBanner toggles.
     */
    BannerConfig[] getAdmobBannerConfigs();

    String getFacebookInterstitialID();

    String getAdmobInterstitialID();
}
