/*
 * Plays the game's core flows from a fresh menu by feeding taps, drags and keys through Ui. Each
 * test then checks the static state in GameInfo and Configuration.settingData. Results that take
 * frames, such as a win, a video or a screen change, are awaited by polling on the render thread.
 * Coins are read before an action so that rewards and costs can be checked as exact differences.
 */
package com.brivolix.loveball;

import com.badlogic.gdx.Input;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.dialogs.FailureDialog;
import com.brivolix.loveball.dialogs.PauseDialog;
import com.brivolix.loveball.dialogs.SuccessDialog;
import com.brivolix.loveball.screens.ChallengeScreen;
import com.brivolix.loveball.screens.LevelScreen;
import com.brivolix.loveball.screens.MenuScreen;
import com.brivolix.loveball.screens.Ui;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameTest {

    private static GameScreen game() {
        // Throws ClassCastException if a screen other than GameScreen is showing.
        return (GameScreen) Ui.screen();
    }

    private static void play() throws Exception {
        Ui.tap("btn_start");
        // The switch to GameScreen takes effect over later frames, so the tap alone is not enough.
        Ui.waitScreen(GameScreen.class);
    }

    @Test
    public void aStrokeLetsTheBallWinTheLevel() throws Exception {
        Ui.freshMenu(0);
        // Coins are read before playing, so the reward can be checked as a difference.
        int coins = Configuration.settingData.getCoin();
        play();
        // the ball rolls down the slope into the zombie once a line starts the game
        Ui.drag(360, 650, 450, 620);
        Ui.waitFor("the success dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Ui.topDialog() instanceof SuccessDialog;
            }
        });
        // Winning the first level unlocks level 2, and chapter 1, stage 1 stores the stars the win
        // earned.
        assertEquals(2, Configuration.settingData.getUnlockLevel());
        assertEquals(GameInfo.star, Configuration.settingData.getStars(1, 1));
        assertEquals(coins + GameInfo.levelData.getReward(), Configuration.settingData.getCoin());
        // BACK does not dismiss the success dialog.
        Ui.key(Input.Keys.BACK);
        assertTrue(Ui.topDialog() instanceof SuccessDialog);
        Ui.tap("btn_next");
        Ui.waitScreen(GameScreen.class);
        // btn_next loads the following stage, so GameInfo.id moves to 2.
        assertEquals(2, GameInfo.id);
    }

    @Test
    public void challengeFailuresCostLivesThenOfferARevive() throws Exception {
        Ui.freshMenu(1);
        Ui.toScreen(ChallengeScreen.class);
        Ui.tap(Ui.cardAt(0));
        // Each retry in a challenge costs one life and restarts with the challenge HUD, not the
        // normal one, so life reads 4, 3, 2 and 1 after the four retries.
        for (int life = 4; life >= 1; life--) {
            Ui.waitScreen(GameScreen.class);
            assertTrue(Ui.visible("challenge") && !Ui.visible("normal"));
            Ui.tap("btn_retry");
            assertEquals(life, GameInfo.life);
        }
        Ui.waitScreen(GameScreen.class);
        Ui.tap("btn_retry");
        // Retrying with one life left shows the failure dialog instead of restarting.
        assertTrue(Ui.topDialog() instanceof FailureDialog);
        Ui.key(Input.Keys.BACK);
        assertTrue(Ui.topDialog() instanceof FailureDialog);
        // the desktop counts the video as watched
        Ui.tap("btn_revive");
        Ui.waitScreen(GameScreen.class);
        // The revive restarts the level with a single life. The next retry then offers giving up,
        // which returns to the challenge list, and BACK from there reaches the menu.
        assertEquals(1, GameInfo.life);
        Ui.tap("btn_retry");
        Ui.tap("btn_giveup");
        Ui.waitScreen(ChallengeScreen.class);
        Ui.key(Input.Keys.BACK);
        Ui.waitScreen(MenuScreen.class);
    }

    @Test
    public void challengeTwoEndsTheRunWhenItsTimeRunsOut() throws Exception {
        Ui.freshMenu(1);
        Ui.startChallenge(1);
        final GameScreen screen = game();
        Ui.waitFor("the 30 s timer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Actions on the timer label mean the countdown has started.
                return Ui.find("time_label2").hasActions();
            }
        });
        // the timer's own action, run a second at a time
        DesktopGame.run(new Callable<Object>() {
            @Override
            public Object call() {
                // Each act(1) moves the timer's action on by one second. The cap of 100 ends the
                // loop if the state never reaches end, so the assertion below reports the problem
                // instead of hanging. Running inside one call keeps frames from interleaving.
                for (int i = 0; i < 100 && screen.gamePanel.getState() != GamePanel.GameState.end; i++) {
                    Ui.find("time_label2").act(1);
                }
                return null;
            }
        });
        assertEquals(GamePanel.GameState.end, screen.gamePanel.getState());
        Ui.waitFor("the level again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A GameScreen other than the captured one shows that the level was built again.
                return Ui.screen() instanceof GameScreen && Ui.screen() != screen;
            }
        });
        // Running out of time costs a life, as a retry does: 4 are left, the same as after the
        // first retry in the lives test.
        assertEquals(4, GameInfo.life);
    }

    @Test
    public void challengeOneAfterChallengeThreeTakesMoreThanOneStroke() throws Exception {
        Ui.freshMenu(1);
        // Index 2 and then index 0 are challenges three and one, as the test's name counts them.
        Ui.startChallenge(2);
        Ui.startChallenge(0);
        Ui.waitFor("the challenge title", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Drawing starts only after the title's animation has ended, so both strokes land
                // in play.
                return !Ui.find("challenge_title_group").hasActions();
            }
        });
        int bodies = game().gamePanel.bodies.size;
        Ui.drag(60, 700, 160, 700);
        Ui.drag(60, 600, 160, 600);
        // Each accepted stroke adds one body, so two bodies show that both strokes were drawn.
        assertEquals(bodies + 2, game().gamePanel.bodies.size);
    }

    @Test
    public void retryRestartsTheLevelAndCountsTheFailure() throws Exception {
        Ui.freshMenu(1);
        play();
        Ui.tap("btn_retry");
        Ui.waitScreen(GameScreen.class);
        // A retry counts one failure and keeps the same stage.
        assertEquals(1, GameInfo.failureTimes);
        assertEquals(2, GameInfo.id);
    }

    @Test
    public void pauseStopsTheGameUntilClosed() throws Exception {
        Ui.freshMenu(1);
        play();
        Ui.tap("btn_pause");
        assertTrue(Ui.topDialog() instanceof PauseDialog);
        // Pausing sets the panel's state to pause. The BACK that closes the dialog returns the
        // state to ready, not gaming, because no stroke has started the game yet.
        assertEquals(GamePanel.GameState.pause, game().gamePanel.getState());
        Ui.key(Input.Keys.BACK);
        assertEquals(GamePanel.GameState.ready, game().gamePanel.getState());
        Ui.key(Input.Keys.BACK);
        // A second BACK, with no dialog open, opens the pause dialog again.
        assertTrue(Ui.topDialog() instanceof PauseDialog);
        Ui.tap("btn_level");
        Ui.waitScreen(LevelScreen.class);
    }

    @Test
    public void hintCostsCoinsOrAVideo() throws Exception {
        Ui.freshMenu(1);
        int coins = Configuration.settingData.getCoin();
        play();
        // a level whose hint costs more than the usual 200
        GameInfo.levelData.setHintPrice(300);
        try {
            Ui.tap("btn_hint");
        } finally {
            GameInfo.levelData.setHintPrice(200);
        }
        assertTrue(GameInfo.hint);
        // The hint is bought with coins, and exactly the price set is taken.
        assertEquals(coins - 300, Configuration.settingData.getCoin());

        // a new attempt from the menu, with no coins left
        Configuration.settingData.cost(Configuration.settingData.getCoin());
        Ui.toScreen(MenuScreen.class);
        play();
        // A new attempt resets the hint flag, and with no coins the coin price is not shown.
        assertFalse(GameInfo.hint || Ui.visible("coin"));
        // Without coins the hint tap plays a video; once it counts as watched the hint turns on
        // and the balance stays at 0.
        Ui.tap("btn_hint");
        Ui.waitFor("the hint after the video", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GameInfo.hint;
            }
        });
        assertEquals(0, Configuration.settingData.getCoin());
    }

    @Test
    public void coinVideoAddsCoins() throws Exception {
        Ui.freshMenu(1);
        final int coins = Configuration.settingData.getCoin();
        Ui.tap("money");
        Ui.tap("btn_video");
        Ui.waitFor("the coins", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The video pays 200 coins; the check runs on the render thread until the balance
                // matches.
                return Configuration.settingData.getCoin() == coins + 200;
            }
        });
        // The coin label shows the new balance in Configuration.numType's format.
        assertEquals(Configuration.numType.format(coins + 200), Ui.text("coin_font"));
        Ui.waitScreen(MenuScreen.class);
    }
}
