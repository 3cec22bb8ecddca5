package com.brivolix.loveball;

/**
 * Calls the game makes on the platform that started it. After a rewarded video the platform
 * answers through HelloZombieGame.handlePendingAction, and it reports video readiness through
 * HelloZombieGame.unityAdReady.
 */
public interface LauncherListener {

    void showBanner(boolean show);

    void showInterstitial();

    /**
     * Plays a rewarded video; the outcome comes back through HelloZombieGame.handlePendingAction.
     */
    void playUnityAds();

    void rate();
}
