/*
 * Runs the challenge-mode overlay: it shows lives, a progress marker for the level out of ten, and
 * a title intro whose last action calls start(). start() runs only in chapter 2, and countdown()
 * can be called at any time; each runs a one-second ticking action on the shared countdownTime and
 * calls gamePanel.end(false) once that value drops below zero. success() moves GameInfo.id through
 * levels 1 to 10 and then records the chapter as passed. failure() spends a life and either
 * reloads the level or shows the failure dialog.
 */
package com.brivolix.loveball;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.objects.ProgressBar;
import com.brivolix.loveball.screens.BaseScreen;
import com.brivolix.loveball.screens.ChallengeScreen;
import com.brivolix.loveball.utils.CocosUtil;
import com.brivolix.loveball.utils.LayerUtils;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

public class ChallengeUIPanel extends UIPanel {

    private boolean countdown;
    /**
     * Seconds left; a value below zero ends the round as a failure.
     */
    private int countdownTime;
    private ProgressBar inkProgress;
    private ProgressBar challengeProgress;

    public ChallengeUIPanel(Group group, GameScreen screen) {
        super(group, screen);

        root = group.findActor("challenge");
        root.setVisible(true);

        inkProgress = new ProgressBar(root.findActor("ink_progress"), root.findActor("has_remain_percent"));
        challengeProgress = new ProgressBar(root.findActor("challenge_progress_bar"), null);

        initButtons();
        initUI();
    }

    private void initUI() {
        // Mask i is hidden once life is at or below i: with 5 lives none are hidden, and with 3
        // lives masks 4 and 3 are hidden.
        for (int i = 4; i >= GameInfo.life; i--) {
            root.findActor("life_mask_" + i).setVisible(false);
        }

        // Level 3 fills the bar to 0.3 and puts the marker at 3 * 19 + 90 = 147.
        challengeProgress.update(GameInfo.id / 10f);
        root.findActor("challenge_mask").setX(GameInfo.id * 19f + 90f);
        ((Label) root.findActor("challenge_title_label")).setText("CHALLENGE " + GameInfo.id);

        final Actor titleGroup = root.findActor("challenge_title_group");
        titleGroup.setX(-500);
        final Actor shadeLayer = LayerUtils.createLayer();
        shadeLayer.setVisible(false);
        shadeLayer.addAction(Actions.sequence(Actions.delay(0.5f), Actions.visible(true), Actions.delay(2.5f), Actions.visible(false)));

        // The title waits 0.5 s, slides in over 0.3 s, holds 2 s and slides out over 0.2 s. It
        // finishes at 3.0 s, just as the shade layer hides, and only then does start() begin
        // timing.
        titleGroup.addAction(Actions.sequence(Actions.delay(0.5f), Actions.moveBy(500, 0, 0.3f), Actions.delay(2f), Actions.moveBy(500, 0, 0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                start();
            }
        })));

        Group bottom = root.findActor("bottom");
        if (bottom != null) {
            // Offsets from an 800-high layout: a world height of 854 moves the bottom group by -54
            // and the centre group by half that.
            bottom.setY(800 - HelloZombieGame.getViewport().getWorldHeight());
        }

        Group center = root.findActor("center");
        if (center != null) {
            center.setY((800 - HelloZombieGame.getViewport().getWorldHeight()) / 2);
            // Placing the shade before the title makes it draw beneath the title.
            center.addActorBefore(titleGroup, shadeLayer);
        }

        root.findActor("challenge" + GameInfo.chapter).setVisible(true);
    }

    private void start() {
        if (GameInfo.chapter == 2) {
            countdownTime = Constant.CHALLENGE_2_COUNTDOWN;
            final Group countdownGroup = root.findActor("time_countdown");
            final Label timeLabel2 = root.findActor("time_label2");
            timeLabel2.setText("" + Constant.CHALLENGE_2_COUNTDOWN);
            // The first tick lands one second after the intro; while paused, the number is redrawn
            // but not lowered.
            timeLabel2.addAction(Actions.forever(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (gamePanel.state != GamePanel.GameState.pause) {
                        countdownTime--;
                    }
                    if (countdownTime == 5) {
                        countdownGroup.setVisible(true);
                    }
                    if (countdownTime >= 0) {
                        timeLabel2.setText("" + countdownTime);
                        ((Label) countdownGroup.findActor("time_label")).setText("" + countdownTime);
                    } else {
                        // Once the time is past zero the ticking stops and the run ends as a failure.
                        timeLabel2.clearActions();
                        gamePanel.end(false);
                    }
                }
            }))));
        }
    }

    @Override
    protected void initButtons() {
        super.initButtons();

        CocosUtil.findActor(root, "btn_clear", Touchable.enabled).addListener(new SoundButtonListener() {
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                clearDraws();
            }
        });
    }

    @Override
    public void countdown(boolean countdown, int countdownTime) {
        // Repeated calls with the same flag do nothing, so a running ticker is never doubled.
        if (this.countdown == countdown) return;
        this.countdown = countdown;
        final Group countdownGroup = root.findActor("time_countdown");
        if (this.countdown) {
            this.countdownTime = countdownTime;
            countdownGroup.setVisible(true);
            // This ticker shows the value before lowering it and runs its first step at once:
            // starting at 3, it shows 3, 2, 1, 0 and ends the round on the following tick.
            countdownGroup.addAction(Actions.forever(Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (ChallengeUIPanel.this.countdownTime >= 0)
                        ((Label) countdownGroup.findActor("time_label")).setText("" + ChallengeUIPanel.this.countdownTime);
                    if (ChallengeUIPanel.this.countdownTime < 0) gamePanel.end(false);
                    if (gamePanel.state != GamePanel.GameState.pause) {
                        ChallengeUIPanel.this.countdownTime--;
                    }
                }
            }), Actions.delay(1f))));
        } else {
            countdownGroup.setVisible(false);
            countdownGroup.getActions().clear();
        }
    }

    private void clearDraws() {
        // Desktop clears the drawn lines directly. Other platforms record a CLEAR pending action
        // and play an ad.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            screen.gamePanel.paintPanel.clearLines();
        } else {
            screen.setPendingAction(BaseScreen.PendingAction.CLEAR);
            HelloZombieGame.launcherListener.playUnityAds();
        }
    }

    @Override
    public void update() {
        // Ink is read in every chapter but drawn on the ink bar only in chapter 1.
        float inkLeftPercent = gamePanel.inkLeftPercent();
        if (GameInfo.chapter == 1) {
            inkProgress.update(inkLeftPercent);
        }
        System.out.println(inkLeftPercent);
    }

    @Override
    public void success() {
        countdown(false, 0);
        // Levels 1 to 9 load the next level; finishing level 10 marks the chapter's challenge as
        // passed and returns to the challenge screen.
        if (GameInfo.id < 10) {
            GameInfo.id++;
            screen.end(GameScreen.class);
        } else {
            Configuration.settingData.challengePass(GameInfo.chapter);
            screen.end(ChallengeScreen.class);
        }
    }

    @Override
    public void failure() {
        GameInfo.life--;
        // With lives left, the same level reloads, since id is unchanged.
        if (GameInfo.life >= 1) {
            System.out.println("life ---->" + GameInfo.life);
            screen.end(GameScreen.class);
        } else {
            screen.gamePanel.state = GamePanel.GameState.failure;
            screen.showFailureDialog();
        }
        // Going from 5 to 4 lives hides life_mask_4, matching the rule in initUI.
        root.findActor("life_mask_" + GameInfo.life).setVisible(false);
        countdown(false, 0);
    }
}
