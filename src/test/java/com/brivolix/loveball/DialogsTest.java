/*
 * Drives dialog flows in the live game through the Ui helpers and checks which dialog is on top
 * after each tap. One test wraps the game's static launcher listener to count rate calls and puts
 * the original back in finally. Other tests switch ad readiness on the render thread, or measure
 * the coin dialog's labels against its scaled frame.
 */
package com.brivolix.loveball;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.dialogs.ChallengeQuitDialog;
import com.brivolix.loveball.dialogs.PauseDialog;
import com.brivolix.loveball.dialogs.RateDialog;
import com.brivolix.loveball.dialogs.SuccessDialog;
import com.brivolix.loveball.screens.ChallengeScreen;
import com.brivolix.loveball.screens.Ui;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The quit-challenge, rate and coin dialogs, driven through the running game. */
public class DialogsTest {

    @Test
    public void leavingAChallengeAsksFirst() throws Exception {
        Ui.freshMenu(1);
        Ui.startChallenge(0);
        Ui.tap("btn_pause");
        Ui.tap("btn_home");
        // Home during a challenge does not leave at once; the quit dialog opens over the pause
        // dialog, so closing it returns to pause.
        assertTrue(Ui.topDialog() instanceof ChallengeQuitDialog);
        Ui.tap("btn_close");
        assertTrue(Ui.topDialog() instanceof PauseDialog);
        Ui.tap("btn_level");
        // btn_ok accepts the confirmation, after which the challenge screen, not the level list,
        // is expected.
        Ui.tap("btn_ok");
        Ui.waitScreen(ChallengeScreen.class);
    }

    @Test
    public void rateIsAskedUntilRated() throws Exception {
        Ui.freshMenu(1);
        final LauncherListener desktop = HelloZombieGame.launcherListener;
        // A one-element array lets the anonymous listener count rate() calls, since a captured
        // local must be final.
        final int[] rated = new int[1];
        // Every call except rate() is passed on to the desktop listener, so banners, interstitials
        // and ads behave as in normal play.
        HelloZombieGame.launcherListener = new LauncherListener() {
            public void showBanner(boolean show) { desktop.showBanner(show); }
            public void showInterstitial() { desktop.showInterstitial(); }
            public void playUnityAds() { desktop.playUnityAds(); }
            public void rate() { rated[0]++; }
        };
        try {
            // a level after which the game asks for a rating
            DesktopGame.run(new Callable<Object>() {
                @Override
                public Object call() {
                    // The stage is set on the render thread, so the GameScreen built next reads it
                    // from the thread that renders.
                    GameInfo.normal();
                    GameInfo.chapter = 4;
                    GameInfo.id = 3;
                    return null;
                }
            });
            Ui.toScreen(GameScreen.class);
            win();
            assertTrue(Ui.topDialog() instanceof RateDialog);
            Ui.tap("btn_rate");
            assertEquals(1, rated[0]);
            // Tapping rate records isRate in the settings, which is what keeps the second win
            // below from asking again.
            assertTrue(Configuration.settingData.isRate());
            assertTrue(Ui.topDialog() instanceof SuccessDialog);
            Ui.toScreen(GameScreen.class);
            win();
            assertTrue(Ui.topDialog() instanceof SuccessDialog);
        } finally {
            // Restoring in finally keeps a failed assertion from leaving the counting listener in
            // place for later tests in the same JVM.
            HelloZombieGame.launcherListener = desktop;
        }
    }

    @Test
    public void coinVideoWaitsForAnAd() throws Exception {
        Ui.freshMenu(1);
        // With no ad ready, the coin dialog shows the grey video button. Switching readiness while
        // the dialog is open must hide it, so the dialog follows the flag as it changes.
        adReady(false);
        Ui.tap("money");
        assertTrue(Ui.visible("video_gray"));
        adReady(true);
        assertFalse(Ui.visible("video_gray"));
    }

    @Test
    public void dialogTextStaysInsideTheDialog() throws Exception {
        Ui.freshMenu(1);
        Ui.tap("money");
        // the frame is scaled, so its edges are taken through its transform
        Actor frame = Ui.find("bg");
        // localToParentCoordinates applies the frame's scale, so left and right are its edges in
        // the parent's space, where each label's getX and getRight are measured.
        float left = frame.localToParentCoordinates(new Vector2()).x;
        float right = frame.localToParentCoordinates(new Vector2(frame.getWidth(), 0)).x;
        for (Actor actor : frame.getParent().getChildren()) {
            // Only Label siblings are checked; the message names the text that overflows.
            if (actor instanceof Label) {
                assertTrue(((Label) actor).getText() + " overflows", actor.getX() >= left && actor.getRight() <= right);
            }
        }
    }

    /** Ends the level in success and waits for the dialogs that follow. */
    private static void win() throws Exception {
        DesktopGame.run(new Callable<Object>() {
            @Override
            public Object call() {
                ((GameScreen) Ui.screen()).gamePanel.end(true);
                return null;
            }
        });
        Ui.waitFor("the success dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any dialog counts, because the rate dialog can come before the success dialog.
                return Ui.topDialog() != null;
            }
        });
    }

    private static void adReady(final boolean ready) throws Exception {
        DesktopGame.run(new Callable<Object>() {
            @Override
            public Object call() {
                // The ad state is changed on the render thread, where the dialog reads it.
                Ui.game.unityAdReady(ready);
                return null;
            }
        });
    }
}
