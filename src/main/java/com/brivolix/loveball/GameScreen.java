/*
 * Hosts one level: show picks a ChallengeUIPanel or a GameUIPanel, builds a GamePanel sized to the
 * stage viewport times Constant.SCALE, wires the buttons, and opens a CircleLayer around the
 * zombie. Every dialog opened through showDialog pauses the GamePanel, and removeDialog or resume
 * lets it continue once no dialog is left. Choices from the success, failure and pause dialogs end
 * the screen to another screen, and a pending action set before a video ad is later carried out as
 * a hint, restart or line clear.
 */
package com.brivolix.loveball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.dialogs.BaseDialog;
import com.brivolix.loveball.dialogs.ChallengeQuitDialog;
import com.brivolix.loveball.dialogs.FailureDialog;
import com.brivolix.loveball.dialogs.PauseDialog;
import com.brivolix.loveball.dialogs.RateDialog;
import com.brivolix.loveball.dialogs.SuccessDialog;
import com.brivolix.loveball.screens.BaseScreen;
import com.brivolix.loveball.screens.ChallengeScreen;
import com.brivolix.loveball.screens.ChapterScreen;
import com.brivolix.loveball.screens.LevelScreen;
import com.brivolix.loveball.screens.MenuScreen;
import com.brivolix.loveball.utils.FlurryUtils;
import com.brivolix.loveball.utils.Log;
import com.brivolix.loveball.utils.Matrix4s;
import com.brivolix.loveball.utils.listener.ButtonListener;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

public class GameScreen extends BaseScreen {
    GamePanel gamePanel;
    private CircleLayer circleLayer;
    UIPanel uiPanel;

    public GameScreen(HelloZombieGame game) {
        super(game);
        // inTime is also the duration passed to the CircleLayer in show.
        TAG = "game";
        inTime = 1;
    }

    @Override
    public void show() {
        // The UI panel is built before the GamePanel because the GamePanel constructor takes it;
        // setGamePanel then closes the link the other way.
        super.show();
        GameInfo.start();
        if (GameInfo.challenge) {
            uiPanel = new ChallengeUIPanel(scene, this);
        } else {
            uiPanel = new GameUIPanel(scene, this);
        }
        gamePanel = new GamePanel(stage.getCamera().viewportWidth * Constant.SCALE, stage.getCamera()
                .viewportHeight * Constant.SCALE, uiPanel);
        uiPanel.setGamePanel(gamePanel);
        stage.addActor(gamePanel);
        // addActor leaves a child that is already on the stage where it is, so the UI is moved
        // above the game.
        scene.toFront();
        // With childrenOnly, only the children of the UI group take touches, so taps on empty UI
        // areas reach the game below.
        scene.setTouchable(Touchable.childrenOnly);
        initButtons();
        layer.remove();
        // Matrix4s.ui receives the stage projection, which GamePanel.draw switches back to after
        // drawing the game.
        Matrix4s.ui.set(stage.getCamera().combined);

        circleLayer = new CircleLayer(inTime);
        // The zombie's screen position is turned into stage coordinates, and the circle opens 10
        // units left of it and 50 units above it.
        Vector3 pos = gamePanel.getZombieScreenPosition();
        Vector2 point = screenToStageCoordinates(pos.x, pos.y);
        circleLayer.open(point.x - 10, point.y + 50);

        stage.addActor(circleLayer);
    }

    @Override
    protected void start() {
        super.start();
        // The circle layer is removed when the screen starts, and the banner is shown or hidden
        // according to the level data.
        if (circleLayer != null) circleLayer.remove();
        HelloZombieGame.launcherListener.showBanner(GameInfo.levelData.isBanner());
    }

    @Override
    protected void initButtons() {
        super.initButtons();
        findActor(uiPanel.getRoot(), "btn_retry", Touchable.enabled).addListener(new SoundButtonListener() {
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                // Retry goes through the UI panel's failure path instead of restarting the screen
                // directly.
                uiPanel.failure();
            }
        });
        findActor(uiPanel.getRoot(), "btn_pause", Touchable.enabled).addListener(new SoundButtonListener() {
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                pauseGame();
            }
        });
        // In debug builds, the prev and next buttons change the level index and then end the
        // current game as a failure.
        if (Configuration.debug) {
            findActor("debug").setVisible(true);
            findActor("btn_pre", Touchable.enabled).addListener(new SoundButtonListener() {
                @Override
                public void touchUpEffect() {
                    super.touchUpEffect();
                    GameInfo.preLevel();
                    gamePanel.end(false);
                }
            });
            findActor("btn_next", Touchable.enabled).addListener(new ButtonListener() {
                @Override
                public void touchUpEffect() {
                    super.touchUpEffect();
                    GameInfo.nextLevel();
                    gamePanel.end(false);
                }
            });
            findActor("test_hint", Touchable.enabled).addListener(new ButtonListener() {
                @Override
                public void touchUpEffect() {
                    super.touchUpEffect();
                    gamePanel.hint();
                }
            });
        } else {
            findActor("debug").setVisible(false);
        }
    }

    @Override
    public void pause() {
        Log.log("GameScreen", "pause()");
        pauseGame();
    }

    private void pauseGame() {
        // No pause while the screen is ending or a pending ad action is waiting; the dialog opens
        // only if the GamePanel accepted the pause, that is, it was ready or gaming.
        if (state != ScreenState.end && getPendingAction() == PendingAction.NONE) {
            if (gamePanel.pause()) {
                showPauseDialog();
            }
        }
    }

    private void showPauseDialog() {
        PauseDialog dialog = (PauseDialog) showDialog("ui/dialogs/pause.json", PauseDialog.class);
        dialog.setPauseDialogListener(new PauseDialog.PauseDialogListener() {
            @Override
            public void home() {
                if (GameInfo.challenge) {
                    ChallengeQuitDialog dialog = (ChallengeQuitDialog) showDialog("ui/dialogs/quit_challenge.json", ChallengeQuitDialog.class);
                    dialog.setConfirmListener(new ChallengeQuitDialog.ConfirmListener() {
                        @Override
                        public void confirm() {
                            end(MenuScreen.class);
                        }
                    });

                } else {
                    end(MenuScreen.class);
                }

            }

            @Override
            public void menu() {
                if (GameInfo.challenge) {
                    ChallengeQuitDialog dialog = (ChallengeQuitDialog) showDialog("ui/dialogs/quit_challenge.json", ChallengeQuitDialog.class);
                    dialog.setConfirmListener(new ChallengeQuitDialog.ConfirmListener() {
                        @Override
                        public void confirm() {
                            end(ChallengeScreen.class);
                        }
                    });
                } else {
                    end(LevelScreen.class);
                }
            }
        });
    }

    public void showFullScreenAd(boolean force) {
        // The first ten levels of chapter 1 never show this ad. Otherwise it is shown once
        // full_screen_time reaches 50 or retry_times_full_screen reaches 3, and both counters are
        // then reset; for example, a time of 30 with 3 retries still shows it.
        if (GameInfo.id <= 10 && GameInfo.chapter == 1)
            return;
        if (Configuration.full_screen_time < 50 && Configuration.retry_times_full_screen < 3)
            return;
        HelloZombieGame.launcherListener.showInterstitial();
        Configuration.full_screen_time = 0;
        Configuration.retry_times_full_screen = 0;
    }

    @Override
    public BaseDialog showDialog(String dialogPath, Class<? extends BaseDialog> dialogClass) {
        // Every dialog pauses the game first. If the game is not ready or gaming, pause does
        // nothing, so opening a dialog after the game has ended leaves its state alone.
        gamePanel.pause();
        return super.showDialog(dialogPath, dialogClass);
    }

    @Override
    public void update() {
        super.update();
        uiPanel.update();
    }

    @Override
    protected void out() {
        super.out();
    }

    public void showSuccessDialog() {
        SuccessDialog successDialog = (SuccessDialog) ((GameScreen) game.getScreen())
                .showDialog("ui/dialogs/success.json", SuccessDialog.class);
        successDialog.setSuccessDialogListener(new SuccessDialog.SuccessDialogListener() {
            @Override
            public void next() {
                // After level 10 of the chapter numbered Constant.CHAPTER_NUN, Next leads to the
                // chapter screen instead of another level; either way, the full-screen ad check
                // follows.
                if (GameInfo.chapter == Constant.CHAPTER_NUN && GameInfo.id == 10) {
                    end(ChapterScreen.class);
                } else {
                    GameInfo.nextLevel();
                    end(GameScreen.class);
                }
                GameScreen.this.showFullScreenAd(true);
            }

            @Override
            public void playVideo(PendingAction action, int value) {
                // The action and value are stored before the ad plays, so that handlePendingAction
                // can act on them afterwards.
                setPendingAction(action);
                pendingValue = value;
                HelloZombieGame.launcherListener.playUnityAds();
            }

            @Override
            public void showCoinDialog() {
                GameScreen.this.showCoinDialog();
            }

            @Override
            public void showFullScreenAd() {
                GameScreen.this.showFullScreenAd(true);
            }
        });
    }

    public void showFailureDialog() {
        FailureDialog dialog = (FailureDialog) ((GameScreen) game.getScreen())
                .showDialog("ui/dialogs/revive.json", FailureDialog.class);
        dialog.setReviveDialogListener(new FailureDialog.ReviveDialogListener() {
            @Override
            public void playVideo(PendingAction action, int value) {
                // The reward action is stored only when a video ad is ready; otherwise the player
                // sees a message and nothing is queued.
                if (Configuration.videoAdReady) {
                    setPendingAction(action);
                    pendingValue = value;
                    HelloZombieGame.launcherListener.playUnityAds();
                } else {
                    showMessage("The video ad is not ready!");
                }
            }
        });
    }

    public void showRateDialog() {
        ((GameScreen) game.getScreen())
                .showDialog("ui/dialogs/rate.json", RateDialog.class);
    }

    @Override
    public void resume() {
        Log.log("GameScreen", "resume()");
        super.resume();
        // While any dialog is still open, the game stays paused even though the app has resumed.
        if (dialogs.size() == 0)
            gamePanel.resume();
    }

    @Override
    protected void removeDialog() {
        super.removeDialog();
        // The game continues only when the last dialog closes; closing one of several dialogs
        // keeps it paused.
        if (dialogs.empty()) {
            gamePanel.resume();
        }
    }

    @Override
    public void handlePendingAction(boolean immediate) {
        Log.log("GameScreen", "handlePendingAction()");
        super.handlePendingAction(immediate);
        // Each handled action is reset to NONE so it runs only once; any other pending value is
        // left as it is.
        switch (getPendingAction()) {
            case HINT:
                gamePanel.hint();
                FlurryUtils.Ads_Reward("Hint");
                setPendingAction(PendingAction.NONE);
                break;
            case RESTART:
                end(GameScreen.class);
                setPendingAction(PendingAction.NONE);
                break;
            case CLEAR:
                gamePanel.paintPanel.clearLines();
                setPendingAction(PendingAction.NONE);
                break;
        }
    }

    @Override
    protected boolean back() {
        Log.log("GameScreen", "back()");
        BaseDialog dialog;
        if (dialogs.size() > 0) {
            dialog = dialogs.peek();
            if (dialog != null) {
                // A success or failure dialog ignores back, while any other dialog on top is
                // closed; with no dialog open, back pauses the game and returns true.
                if (dialog instanceof FailureDialog || dialog instanceof SuccessDialog) {
                    //do nothing
                    return false;
                } else {
                    dialog.close();
                    return false;
                }
            }
        } else {
            Log.log("GameScreen", "back()--->pause");
            pause();
        }
        return true;
    }

    @Override
    public void dispose() {
        super.dispose();
        gamePanel.dispose();
        gamePanel = null;
        uiPanel = null;
    }

    public Vector2 screenToStageCoordinates(float x, float y) {
        // Camera.project gives y measured from the bottom, while screenToStageCoordinates expects
        // y from the top, so y is flipped against the back-buffer height; for example, y 300 on a
        // 1080-pixel buffer becomes 780.
        return stage.screenToStageCoordinates(new Vector2(x, Gdx.graphics.getBackBufferHeight()
                - y));
    }
}
