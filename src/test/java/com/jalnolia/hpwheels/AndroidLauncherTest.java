/*
 * Runs AndroidLauncher under Robolectric with ShadowAndroidGraphics, so the game never renders and
 * ad results depend on the connectivity setOnline sets. Tests drive the activity through its
 * lifecycle with the controller, idle the main looper to deliver ad callbacks, drain posted render
 * runnables with render, and read outcomes from Robolectric's log, alarm and notification records
 * and from results. Some tests set static state in Configuration or DoodleAds before calling
 * start.
 */
package com.jalnolia.hpwheels;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.utils.Array;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.assets.SettingData;
import com.doodlemobile.helper.DoodleAds;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Android launcher with the ad stand-ins, which answer at once on the main looper: online they
 * fill every request, offline they fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    /**
     * The successes handed to handlePendingAction, in the order they came.
     */
    private final List<Boolean> results = new ArrayList<Boolean>();

    /**
     * The game's create() never runs here, so it has no screen to settle a pending action on: the
     * results handed to it are recorded instead.
     */
    private void start() {
        // Idling the main looper after resume runs the callbacks posted to it while the activity
        // was starting.
        controller = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume();
        launcher = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The game is replaced only after that idle, so anything delivered during startup reached
        // the game the launcher made, not this recorder.
        launcher.game = new HelloZombieGame(launcher) {
            @Override
            public void handlePendingAction(boolean success) {
                results.add(success);
            }
        };
    }

    @After
    public void tearDown() {
        // Tests that destroy the activity themselves set controller to null, so it is not
        // destroyed twice.
        if (controller != null) controller.destroy();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline sets no active network at all; each ad class reads the network when its load is
        // called, so this must come before the load it should affect.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what was posted to the game's render thread. */
    private void render() {
        Array<Runnable> queue = launcher.getRunnables();
        while (queue.size > 0) queue.removeIndex(0).run();
    }

    private static List<String> logs(String tag, String part) {
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matching is by substring, and messages come back in the order they were logged.
            if (item.msg.contains(part)) found.add(item.msg);
        }
        return found;
    }

    @Test
    public void showBannerShowsAndHidesTheBanner() {
        start();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        AdView banner = null;
        // Finds the banner among the content view's children; if there is none, banner stays null
        // and the next line throws.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) banner = (AdView) content.getChildAt(i);
        }
        assertEquals(View.GONE, banner.getVisibility());
        launcher.showBanner(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        launcher.showBanner(false);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void leavingBeforeTheDelayedBannerIsMadeMakesNone() {
        // The flag is static, so it is reset in finally to keep it from reaching later tests even
        // when an assertion fails.
        DoodleAds.DELAY_CreateBanner = true;
        try {
            start();
            controller.destroy();
            controller = null;
            // Five seconds of looper time let any delayed banner creation run; no "banner
            // loadRequest" log means destroying first prevented it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(0, logs("DoodleAds", "banner loadRequest").size());
        } finally {
            DoodleAds.DELAY_CreateBanner = false;
        }
    }

    @Test
    public void interstitialThatFailedToLoadIsShownWhenItLoads() {
        // Offline from the start, so the first interstitial load fails and showInterstitial has
        // nothing to show.
        setOnline(false);
        start();
        launcher.showInterstitial();
        assertEquals(0, logs("DoodleAds", "show interstitial success").size());
        setOnline(true);
        // Back online, five seconds of looper time let a later load succeed, and the expected log
        // shows the waiting interstitial is shown then without a new call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList(" InterstitialAds  show interstitial success facebook0"),
                logs("DoodleAds", "show interstitial success"));
        // Closed and loaded again, so the next one shows at once.
        launcher.showInterstitial();
        assertEquals(2, logs("DoodleAds", "show interstitial success").size());
    }

    @Test
    public void rewardVideosComeFromTheNetworksInTurnAndReachThePendingAction() {
        // Cleared before start, so the true after render can only come from a runnable the
        // launcher posted.
        Configuration.videoAdReady = false;
        start();
        render();
        assertTrue(Configuration.videoAdReady);
        for (int i = 0; i < 3; i++) {
            launcher.playUnityAds();
            // Idling after each play delivers that show's callbacks before the next play, so the
            // three plays reach three networks in turn, one show each.
            shadowOf(Looper.getMainLooper()).idle();
        }
        render();
        assertEquals(Arrays.asList("VideoAds {facebook=show}", "VideoAds {unityads=show}", "VideoAds {admob=show}"),
                logs("Flurry", "VideoAds"));
        // One true per finished video, in the same order as the facebook, unityads, admob logs.
        assertEquals(Arrays.asList(true, true, true), results);
    }

    @Test
    public void rewardVideoFailsWhenNoneIsReady() {
        // Offline nothing is loaded, so the failure reaches results at once, with no looper idle
        // needed.
        setOnline(false);
        start();
        launcher.playUnityAds();
        assertEquals(Collections.singletonList(false), results);
    }

    @Test
    public void remindersAreSetOnLeavingWhenTurnedOnAndCancelledOnReturn() {
        // A new SettingData replaces whatever an earlier test left in the static Configuration.
        Configuration.settingData = new SettingData();
        Configuration.settingData.setNotification(false);
        start();
        controller.pause();
        assertTrue(alarms().isEmpty());
        // Destroyed before the second start, which makes a new activity and controller.
        controller.destroy();

        Configuration.settingData.setNotification(true);
        start();
        controller.pause();
        Calendar day = Calendar.getInstance();
        // The first reminder is at 19:00 today, or tomorrow once the hour is 19 or later: at 20:30
        // it is tomorrow's 19:00, and the rest follow 1, 2, 3, 6 and 13 days after it.
        if (day.get(Calendar.HOUR_OF_DAY) >= 19) day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 19);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<Long> expected = new ArrayList<Long>();
        for (int offset : new int[] { 0, 1, 2, 3, 6, 13 }) {
            Calendar c = (Calendar) day.clone();
            c.add(Calendar.DAY_OF_MONTH, offset);
            expected.add(c.getTimeInMillis());
        }
        List<Long> times = new ArrayList<Long>();
        for (ScheduledAlarm alarm : alarms()) times.add(alarm.triggerAtTime);
        // Sorted because the test checks the times, not the order the alarms were set in.
        Collections.sort(times);
        assertEquals(expected, times);

        controller.resume();
        // Resuming must cancel every alarm set on pause.
        assertTrue(alarms().isEmpty());
    }

    private static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void receiverPostsTheReminderThatOpensTheGame() {
        // Schedules reminders without any activity; the first alarm's saved intent is handed
        // straight to MyReceiver, as if the alarm fired.
        NotificationUtil.add(context());
        Intent alarm = shadowOf(alarms().get(0).operation).getSavedIntent();
        new MyReceiver().onReceive(context(), alarm);
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the intent's "id" extra, 0 if missing, and must carry
        // its "text" extra and open AndroidLauncher when tapped.
        Notification notification = shadowOf(manager).getNotification(alarm.getIntExtra("id", 0));
        assertEquals(alarm.getStringExtra("text"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(AndroidLauncher.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStorePage() {
        start();
        launcher.rate();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link is built from the running package name, not a fixed id.
        assertEquals("market://details?id=" + launcher.getPackageName(), intent.getDataString());
    }
}
