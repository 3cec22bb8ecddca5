/*
 * Ties the game to Android. onCreate sets device values in Configuration, starts the game view and
 * then the ad singletons, and the lifecycle methods pass resume, pause and destroy on to the ad
 * classes. Banner and interstitial requests from the game are moved onto the UI thread before they
 * reach DoodleAds. Ad callbacks are moved back with postRunnable before they touch the game. A
 * reward video runs through playUnityAds, then showVideoAds, then onVideoAdsClosed, which settles
 * the game's pending action with the reward result.
 */
package com.jalnolia.hpwheels;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.LauncherListener;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.utils.FlurryUtils;
import com.brivolix.loveball.utils.ImageRelate;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.helper.DoodleAdsListener;
import com.doodlemobile.helper.DoodleRewardVideoAds;
import com.doodlemobile.helper.DoodleRewardVideoAdsListener;
import com.google.android.gms.ads.AdSize;

import java.util.Collections;
import java.util.Map;

/**
 * Android start: runs the game with banners, interstitials and reward videos, sends its analytics
 * events to the log, and keeps reminders scheduled while the player is away. The game calls the
 * LauncherListener methods on its render thread; the ad helpers call back on the UI thread.
 */
public class AndroidLauncher extends AndroidApplication implements LauncherListener, DoodleAdsListener,
        DoodleRewardVideoAdsListener, FlurryUtils.FlurryListener {
    // The networks' ids of this app. The AdMob ones are Google's published test units; the others
    // are placeholders.
    private static final String ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String ADMOB_VIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
    private static final String FACEBOOK_INTERSTITIAL_ID = "YOUR_PLACEMENT_ID";
    private static final String FACEBOOK_VIDEO_ID = "YOUR_PLACEMENT_ID";
    private static final String UNITY_GAME_ID = "YOUR_GAME_ID";

    /**
     * Assigned in onCreate before either ad singleton exists, so ad callbacks always find it set.
     */
    HelloZombieGame game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Device facts first: Assets.prepare in game.create() picks its loaders from them.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Configuration.screen_width = metrics.widthPixels;
        Configuration.screen_height = metrics.heightPixels;
        Configuration.device_name = Build.MODEL;
        Configuration.init_device();
        FlurryUtils.setLiterer(this);
        // A static field set before the game object is built, so it is already in place when the
        // game first saves a screenshot.
        HelloZombieGame.imageUtil = new ImageRelate() {
            @Override
            public void saveJpg(FileHandle file, Pixmap pixmap) {
                PixmapIO.writePNG(file, pixmap);
            }
        };

        game = new HelloZombieGame(this);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        // Multisampling is turned off on devices Configuration marks as poor; on the others the
        // sample count comes from Configuration.
        config.numSamples = Configuration.poor ? 0 : Configuration.numSamples;
        initialize(game, config);
        // After initialize: its setContentView would drop the banners.
        DoodleAds.onCreate(this);
        DoodleRewardVideoAds.onCreate(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DoodleRewardVideoAds.onResume();
        // Reminders are removed while the game is in front and scheduled again on the next pause,
        // when the setting allows it.
        NotificationUtil.cancelAll(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DoodleRewardVideoAds.onPause();
        // settingData is loaded in game.create(), which may not have run yet.
        if (Configuration.settingData != null && Configuration.settingData.isNotification()) {
            NotificationUtil.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The ads are torn down before super.onDestroy, while the activity their destroy calls use
        // still exists.
        DoodleAds.onDestroy();
        DoodleRewardVideoAds.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showBanner(final boolean show) {
        // DoodleAds is meant to be used on the UI thread, and this method is called from the
        // render thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DoodleAds.showBanner(show);
            }
        });
    }

    @Override
    public void showInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DoodleAds.showInterstitial();
            }
        });
    }

    /**
     * The game has set its pending action; the video's result settles it, and with no video ready
     * it fails at once.
     */
    @Override
    public void playUnityAds() {
        if (DoodleRewardVideoAds.isVideoAdsReady()) {
            DoodleRewardVideoAds.showVideoAds();
        } else {
            // Called directly, without postRunnable, because this method already runs on the
            // render thread.
            game.handlePendingAction(false);
        }
    }

    @Override
    public void rate() {
        try {
            // Opens the store app's page for this package. If no activity handles that scheme, the
            // store's web page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public BannerConfig[] getAdmobBannerConfigs() {
        // Builds a new one-slot array on each call, with one standard-size banner placed at the
        // bottom centre.
        return new BannerConfig[] { new BannerConfig(ADMOB_BANNER_ID, AdSize.BANNER, true) };
    }

    @Override
    public String getFacebookInterstitialID() {
        return FACEBOOK_INTERSTITIAL_ID;
    }

    @Override
    public String getAdmobInterstitialID() {
        return ADMOB_INTERSTITIAL_ID;
    }

    @Override
    public String getAdmobRewardVideoID() {
        return ADMOB_VIDEO_ID;
    }

    @Override
    public String getFacebookRewardVideoID() {
        return FACEBOOK_VIDEO_ID;
    }

    @Override
    public String getUnityAdsRewardVideoID() {
        return UNITY_GAME_ID;
    }

    @Override
    public void logEvent(String category, String network, String action) {
        // Packs the network and the action into a one-entry map, so both logEvent forms end up on
        // the same log line. For example, ("VideoAds", "admob", "show") logs "VideoAds
        // {admob=show}".
        logEvent(category, Collections.singletonMap(network, action));
    }

    @Override
    public void logEvent(String tag, Map<String, String> params) {
        // Events are only written to the Android info log under a fixed tag, as the event name
        // followed by the map.
        Log.i("Flurry", tag + " " + params);
    }

    @Override
    public void onVideoAdsReady() {
        // This callback arrives on the UI thread; postRunnable runs the game update on the render
        // thread.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                game.unityAdReady(true);
            }
        });
    }

    @Override
    public void onVideoAdsClosed(final boolean rewarded) {
        // Read here on the UI thread, where the ad helpers run, and captured, so the render thread
        // never queries the ads itself.
        final boolean ready = DoodleRewardVideoAds.isVideoAdsReady();
        postRunnable(new Runnable() {
            @Override
            public void run() {
                // The pending action is settled first, and then the ready state is set from the
                // value captured before posting.
                game.handlePendingAction(rewarded);
                game.unityAdReady(ready);
            }
        });
    }
}
