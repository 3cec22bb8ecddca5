package com.doodlemobile.helper;

import com.google.android.gms.ads.AdSize;

/**
 * One AdMob banner slot. BannerHelper reads id, adSize and isBottomCenter, and keeps isLoaded and
 * isShowing up to date. A null or empty id leaves the slot without a banner.
 */
public class BannerConfig {
    public String id;
    public AdSize adSize;
    public boolean isBottomCenter;
    /**
     * isLoaded and isShowing start false; only BannerHelper writes them.
     */
    public boolean isLoaded;
    public boolean isShowing;

    /**
     * The load and show flags are left at false.
     */
    public BannerConfig(String id, AdSize adSize, boolean isBottomCenter) {
        this.id = id;
        this.adSize = adSize;
        this.isBottomCenter = isBottomCenter;
    }
}
