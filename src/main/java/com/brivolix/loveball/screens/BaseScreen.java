/*
 * Shared base for the game's screens. It builds a screen from an exported UI layout, runs a
 * fade-in/fade-out state machine, keeps a stack of dialogs and applies rewards after an ad result.
 * show() loads the layout named by TAG and fades a black overlay out, and render() calls start()
 * once inTime has passed, which registers input and the banner. end(screen) records the target,
 * blocks input, fades the overlay back in and queues assets; render() calls out() once loading and
 * the fade are both done, which builds the next screen and disposes this one. Ad results come in
 * through update(), which reads the game's pending-action state and dispatches
 * handlePendingAction().
 */
package com.brivolix.loveball.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.brivolix.loveball.GameInfo;
import com.brivolix.loveball.GameScreen;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.animations.CommonAnimation;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.dialogs.BaseDialog;
import com.brivolix.loveball.dialogs.CoinDialog;
import com.brivolix.loveball.dialogs.SuccessDialog;
import com.brivolix.loveball.ui.Grid;
import com.brivolix.loveball.utils.CocosUtil;
import com.brivolix.loveball.utils.FlurryUtils;
import com.brivolix.loveball.utils.LayerUtils;
import com.brivolix.loveball.utils.Log;
import com.brivolix.loveball.utils.MScreenUtil;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

import java.util.Stack;

import org.freyja.libgdx.cocostudio.ui.model.CCExport;
import org.freyja.libgdx.cocostudio.ui.parser.group.CCScene;

/**
 * scene, groups, GROUP_NAME, TOP, CENTER, BOTTOM and findActor used below are not declared here
 * and come from CocosUtil.
 */
public class BaseScreen extends CocosUtil implements Screen {
    protected Stage stage;
    protected HelloZombieGame game;
    protected ScreenState state;
    /**
     * Open dialogs with the newest on top; back() closes the top one and removeDialog() pops it.
     */
    protected Stack<BaseDialog> dialogs = new Stack<BaseDialog>();
    protected Group dialogsGroup;
    /**
     * Layout name: show() loads ui/<TAG>.json. The value "load" makes show() skip the fade-in and
     * call start() at once, and makes newScene() do nothing.
     */
    protected String TAG = "";

    /**
     * Amount attached to the pending action: coins granted by ADD_COIN, coins spent by
     * BALL_UNLOCK.
     */
    protected int pendingValue = 0;
    /**
     * Fade durations in seconds; render() waits 0.02 s past each before changing state.
     */
    protected float outTime = 0.3f;
    protected float inTime = 0.3f;
    /**
     * Reward waiting for an ad result; handled once update() sees the game's pending state become
     * 1 or -1.
     */
    private PendingAction pendingAction = PendingAction.NONE;

    /**
     * Frame counter for the periodic log in render().
     */
    int logTime = 0;
    protected boolean screenPaused;
    /**
     * Full-screen overlay tinted black for both fades; end() reuses the same actor.
     */
    protected Actor layer;
    protected Label coinLabel;
    /**
     * Seconds since show() or end() last reset it; it does not advance while paused.
     */
    float stateTime;
    /**
     * Screen class chosen by end() and instantiated by out().
     */
    protected Class pendingScreen;

    public enum PendingAction {
        NONE, ADD_COIN, HINT, RESTART, CLEAR, BALL_UNLOCK, REVIVE, SUCCESS_COIN
    }

    public enum ScreenState {
        show, start, end, dark, out
    }


    public BaseScreen(HelloZombieGame game) {
        this.game = game;
        stage = new Stage(HelloZombieGame.getViewport(), HelloZombieGame.getBatch());
    }

    @Override
    public void show() {
        state = ScreenState.show;
        layer = LayerUtils.createLayer();
        loadFromJson(TAG);

        if (scene != null) {
            stage.addActor(scene);
        }

        // The loading screen starts at once. Every other screen covers itself with the opaque
        // overlay, which fades out over inTime and then removes itself.
        if (TAG.equals("load")) {
            start();
        } else {
            scene.addActor(layer);
            layer.setColor(0, 0, 0, 1);
            layer.addAction(Actions.sequence(Actions.fadeOut(inTime), Actions.removeActor()));
        }

        Actor bg = findActor("bg");
        // The Grid goes directly after bg in the scene's child order, so it draws above the
        // background and below everything added later; GameScreen gets none.
        if (bg != null && !(this instanceof GameScreen)) {
            Grid grid = new Grid();
            grid.setSize(480, 1000);
            scene.addActorAfter(bg, grid);
        }
        initAnimation();
        Log.log("BaseScreen", "show()" + getClass());
        // Resetting here starts the inTime countdown that render() uses to call start().
        stateTime = 0;
    }

    protected void start() {
        // The guard makes a second call do nothing, since both show() (for "load") and render()
        // can reach this.
        if (state == ScreenState.start) {
            return;
        }
        Log.log("BaseScreen", "start()--->" + getClass() + "   gra:" + Gdx.graphics.getWidth() + "  " + Gdx.graphics.getHeight());
        state = ScreenState.start;
        // Input is registered only now, so touches during the fade-in are not delivered to the
        // stage.
        HelloZombieGame.addInputProcessor(stage);
        HelloZombieGame.resumeInputProcessor();
        // The banner is shown on every screen except GameScreen.
        if (!(this instanceof GameScreen)) {
            HelloZombieGame.launcherListener.showBanner(true);
        } else {
            HelloZombieGame.launcherListener.showBanner(false);
        }
        // initDebug() registers a second processor, so the back and debug keys work only after
        // start().
        initDebug();
        // Removes the overlay in case its fade-in action has not finished removing it.
        if (layer != null) {
            layer.remove();
        }
    }


    public void initAnimation() {
        // Poor-quality mode skips the decorative animation.
        if (Configuration.poor) {
            return;
        }
        if (!(this instanceof GameScreen)) {
            CommonAnimation animation = new CommonAnimation("animations/pot.skel", 0.7f);
            animation.setColor(1, 1, 1, 0.6f);
            groups[BOTTOM].addActor(animation);
            animation.setPosition(338, 75);
            animation.getState().setAnimation(0, "1", true);
        }
    }


    public void loadFromJson(String name) {
        // A null export or an exception from createGroup falls back to newScene(), which parses
        // the same JSON file directly.
        CCExport export = Assets.instance.assetManager.get("ui/" + name + ".json");
        if (export == null) {
            newScene();
        } else {
            try {
                scene = HelloZombieGame.getCocoStudioUIEditor().createGroup(export);
            } catch (Exception e) {
                e.printStackTrace();
                newScene();
            }
        }
        scene.setTransform(false);
        scene.setTouchable(Touchable.enabled);
        // Each named layer group is found in the scene or created empty, so every slot of groups
        // is filled afterwards. childrenOnly lets the group's children take touches while the
        // group itself does not.
        for (int i = 0; i < GROUP_NAME.length; i++) {
            groups[i] = scene.findActor(GROUP_NAME[i]);
            if (groups[i] == null) {
                groups[i] = new Group();
                scene.addActor(groups[i]);
            }
            groups[i].setTouchable(Touchable.childrenOnly);
            groups[i].setTransform(false);
        }
        // The layout must contain a "dialogs" group; layout(), showDialog() and the messages all
        // depend on it.
        dialogsGroup = ((Group) findActor("dialogs"));
        // 保证对话框在按钮之上
        dialogsGroup.setZIndex(scene.getChildren().size);
        dialogsGroup.setTouchable(Touchable.childrenOnly);
        // layout() must run after dialogsGroup is set, because it moves that group.
        layout();

        Actor actor = findActor("coin_font");
        if (actor != null) {
            coinLabel = (Label) actor;
        }
    }

    private void initDebug() {
        HelloZombieGame.addInputProcessor(new InputAdapter() {
            @Override
            public boolean keyUp(int keycode) {
                // F1 on desktop and BACK on Android both trigger the back action.
                if (keycode == Input.Keys.F1 || keycode == Input.Keys.BACK) {
                    back();
                }
                // Debug keys: P builds a level picture on the render thread via postRunnable, R
                // resets saved data, and UP adds 1000 coins and refreshes the labels.
                if (Configuration.debug || Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (keycode == Input.Keys.P) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                MScreenUtil.createLevelPic(game);
                            }
                        });
                    } else if (keycode == Input.Keys.R) {
                        Configuration.resetData();
                    } else if (keycode == Input.Keys.UP) {
                        Configuration.settingData.addCoin(1000);
                        update();
                    }
                }
                return super.keyDown(keycode);
            }
        });
    }

    private void newScene() {
        if (TAG.equals("load")) {
            return;
        }
        try {
            // On failure the exception is printed and scene keeps whatever value it had.
            scene = parseScene("ui/" + TAG + ".json");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPendingAction(PendingAction pendingAction) {
        // Clearing the game's state to 0 makes update() ignore the result until a new one is
        // reported.
        this.pendingAction = pendingAction;
        game.setPendingActionState(0);
    }


    /**
     * 适配高度超过 800 的屏幕
     */
    public void layout() {
        // Example: a stage height of 1000 gives bg height 1002, the top group y = 200, and the
        // center group and dialogs y = 100. A height of 800 or less changes nothing.
        float height = stage.getHeight();
        if (height <= 800) {
            return;
        }
        findActor("bg").setHeight(height + 2);
        groups[TOP].setY(height - 800);
        groups[CENTER].setY((height - 800) / 2f);
        dialogsGroup.setY((height - 800) / 2);
    }

    public void update() {
        Log.log("BaseScreen()", "update() --->" + getClass());
        // 1 means the ad finished, -1 that it did not; 0 does nothing.
        if (game.getPendingActionState() == 1) {
            handlePendingAction(true);
        } else if (game.getPendingActionState() == -1) {
            handlePendingAction(false);
        }
        // Each open dialog is refreshed as well, e.g. to show a new coin total.
        for (BaseDialog dialog : dialogs) {
            dialog.update();
        }
        if (coinLabel != null) {
            coinLabel.setText(Configuration.numType.format(Configuration.settingData.getCoin()));
        }
    }

    @Override
    public void dispose() {
        // stage is set to null so that render() and later dispose() calls skip it.
        if (stage != null) {
            stage.dispose();
            stage = null;
        }
    }


    @Override
    public void render(float delta) {
        if (stage != null) {
            stage.act();
        }
        if (stage != null) {
            stage.draw();
        }

        // stateTime drives both fades, so pausing also holds back start() and out().
        if (!screenPaused) {
            stateTime += Gdx.graphics.getDeltaTime();
        }
        ++logTime;
        // Runs about every 601 frames; the log line's own assetManager.update() call also advances
        // loading.
        if (logTime > 600) {
            Gdx.app.log("BaseScreen", "render()----> " + "stateTime = " + stateTime
                    + "  state = " + state + "  assetManager update " + Assets.instance.assetManager.update());
            logTime = 0;
        }
        // Leaves only when the fade to black has had outTime plus a margin and update(10), which
        // loads for about 10 ms per frame, reports every queued asset done. Setting out first
        // keeps this from firing twice.
        if (state == ScreenState.end && Assets.instance.assetManager.update(10) &&
                stateTime > outTime + 0.02f) {
            state = ScreenState.out;
            out();
        }
        if (state == ScreenState.show && stateTime > inTime + 0.02f) {
            start();
        }
    }

    protected void initButtons() {
        // The coin display opens the coin dialog on touch down, not on release.
        Actor actor = findActor("money", Touchable.enabled);
        if (actor != null) {
            actor.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    showCoinDialog();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        actor = findActor("btn_back", Touchable.enabled);
        if (actor != null) {
            actor.addListener(new SoundButtonListener() {
                @Override
                public void touchUpEffect() {
                    super.touchUpEffect();
                    back();
                }
            });
        }
    }

    public BaseDialog showDialog(String path, Class<? extends BaseDialog> dialog) {
        return showDialog(path, dialog, null);
    }

    public BaseDialog showDialog(String path, Class<? extends BaseDialog> dialogClass, BaseDialog.DialogListener listener) {
        try {
            // The dialog is created by reflection, so each dialog class needs a public no-argument
            // constructor. Any failure is printed and null is returned.
            BaseDialog baseDialog = dialogClass.newInstance();
            baseDialog.load(parseScene(path));
            baseDialog.setBaseListener(getBaseDialogListener());
            // Pushing it makes it the top entry for back() and removeDialog().
            dialogs.push(baseDialog);
            baseDialog.show(dialogsGroup);
            baseDialog.update();
            return baseDialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void removeDialog() {
        // Pops whichever dialog is on top, then refreshes the screen and the remaining dialogs; an
        // empty stack does nothing.
        if (!dialogs.empty()) {
            dialogs.pop();
            update();
        }
    }

    /**
     * Routes a dialog's close, refresh, screen-change and nested-dialog requests back to this
     * screen.
     */
    private BaseDialog.DialogListener getBaseDialogListener() {
        return new BaseDialog.DialogAdapter() {
            @Override
            public void close() {
                removeDialog();
            }

            @Override
            public void update(boolean success) {
                BaseScreen.this.update();
            }

            @Override
            public void screenEnd(Class screen) {
                super.screenEnd(screen);
                end(screen);
            }

            @Override
            public void showDialog(String path, Class<? extends BaseDialog> dialog) {
                super.showDialog(path, dialog);
                BaseScreen.this.showDialog(path, dialog);
            }
        };
    }


    public HelloZombieGame getGame() {
        return game;
    }

    protected boolean back() {
        // Returns false when an open dialog took the back press by closing; true tells subclasses
        // to leave the screen.
        if (dialogs.size() > 0) {
            BaseDialog dialog = dialogs.peek();
            if (dialog != null) {
                dialog.close();
                return false;
            }
        }
        return true;
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
    }

    @Override
    public void pause() {
        screenPaused = true;
    }

    @Override
    public void resume() {
        // Refreshes before unpausing, so an ad result reported while paused is handled on return.
        update();
        screenPaused = false;
    }

    @Override
    public void hide() {
    }


    protected void out() {
        Log.log("BaseScreen", "out() ---> " + pendingScreen);
        // Only these six classes are recognised, and each gets a fresh instance; the stage is
        // disposed after the switch.
        if (pendingScreen == MenuScreen.class) {
            game.setScreen(new MenuScreen(game));
        } else if (pendingScreen == GameScreen.class) {
            game.setScreen(new GameScreen(game));
        } else if (pendingScreen == ChapterScreen.class) {
            game.setScreen(new ChapterScreen(game));
        } else if (pendingScreen == LevelScreen.class) {
            game.setScreen(new LevelScreen(game));
        } else if (pendingScreen == ChallengeScreen.class) {
            game.setScreen(new ChallengeScreen(game));
        } else if (pendingScreen == StoreScreen.class) {
            game.setScreen(new StoreScreen(game));
        }
        dispose();
    }


    private void loadResource() {
        // Queues the next screen's atlas, so render()'s update(10) loads it during the fade to
        // black.
        if (pendingScreen == ChapterScreen.class) {
            Assets.instance.loadChaptersAtlas();
        } else if (pendingScreen == LevelScreen.class) {
            Assets.instance.loadLevelAtlas(GameInfo.chapter);
        }
    }

    public void end(Class screen) {
        // Repeated calls and a null target are ignored.
        if (state == ScreenState.end) {
            return;
        }
        if (screen == null) {
            return;
        }
        Log.log("BaseScreen", "end()----> " + screen);
        stateTime = 0;
        HelloZombieGame.launcherListener.showBanner(false);
        stateTime = 0;
        pendingScreen = screen;
        state = ScreenState.end;
        // Input is cleared so no taps reach the screen during the fade.
        HelloZombieGame.clearInputProcessor();
        // The overlay is detached, made transparent and re-added on top of the stage. Its leftover
        // actions from show() are cleared before it fades to black over outTime.
        layer.remove();
        layer.setColor(0, 0, 0, 0);
        stage.addActor(layer);
        layer.getActions().clear();
        layer.addAction(Actions.sequence(Actions.fadeIn(outTime)));
        loadResource();
    }


    public void showCoinDialog() {
        CoinDialog dialog = (CoinDialog) showDialog("ui/dialogs/coin.json", CoinDialog.class);
        dialog.setCoinDialogListener(new CoinDialog.CoinDialogListener() {
            @Override
            public void playVideoAds() {
                // The reward is recorded before the ad plays. When the game reports success,
                // update() routes it to coinGot(), which adds the 200 coins.
                setPendingAction(PendingAction.ADD_COIN);
                pendingValue = 200;
                HelloZombieGame.launcherListener.playUnityAds();
            }
        });
    }


    public Group parseScene(String path) {
        return CCScene.parse(HelloZombieGame.getCocoStudioUIEditor(), path);
    }


    public void handlePendingAction(boolean success) {
        Log.log("BaseScreen", "handle pending action :" + pendingAction + "   done ---> " + success);
        // A failure clears the action to NONE first, so the switch matches no case. NONE, HINT,
        // RESTART and CLEAR are not handled here.
        if (!success) {
            setPendingAction(PendingAction.NONE);
        }
        switch (pendingAction) {
            case ADD_COIN:
                coinGot();
                break;
            case BALL_UNLOCK:
                unlockBall();
                break;
            case REVIVE:
                revive();
                break;
            case SUCCESS_COIN:
                successCoinGot();
        }
    }

    private void successCoinGot() {
        FlurryUtils.Ads_Reward("Coin");
        setPendingAction(PendingAction.NONE);
        Log.log("BaseScreen", "coin got !!!");
        //展示效果 不需要加金币
        for (BaseDialog dialog : dialogs) {
            if (dialog instanceof SuccessDialog) {
                ((SuccessDialog) dialog).extraCoinGot();
            }
        }
    }


    private void coinGot() {
        FlurryUtils.Ads_Reward("Coin");
        setPendingAction(PendingAction.NONE);
        Log.log("BaseScreen", "coin got !!!");
        // Adds pendingValue, e.g. 200 from the coin dialog.
        Configuration.settingData.addCoin(pendingValue);
        final CommonAnimation coin = new CommonAnimation("animations/jinbi_fly.skel", 0.5f);
        Actor actor = LayerUtils.createLayer();
        dialogsGroup.addActor(actor);
        // The overlay starts fading after 1.7 s. It then removes the coin animation and itself,
        // 2 s in all.
        actor.addAction(Actions.sequence(Actions.delay(1.7f), Actions.fadeOut(0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                coin.remove();
            }
        }), Actions.removeActor()));
        coin.getState().setTimeScale(1);
        // Uses the same vertical offset as layout(): a height of 1000 gives y = 100.
        coin.setPosition(0, (Configuration.height - 800) / 2);
        // false plays the fly animation once, without looping.
        coin.getState().setAnimation(0, "animation", false);
        dialogsGroup.addActor(coin);
    }

    private void revive() {
        setPendingAction(PendingAction.NONE);
        // One extra life, then GameScreen is rebuilt through the normal fade-out.
        GameInfo.life += 1;
        end(GameScreen.class);
    }

    public void showMessage(String text) {
        // The text doubles as the hint's actor name, so a message already on screen is not shown
        // twice.
        if (dialogsGroup.findActor(text) != null) {
            return;
        }
        Group layer = parseScene("ui/objects/text_hint.json");
        layer.setY(400);
        Label label = layer.findActor("hint_label");
        // The label is widened to 360 and wraps, while staying centred on its original centre.
        float x = label.getX(Align.center);
        label.setWidth(360);
        label.setX(x, Align.center);
        label.setWrap(true);
        label.setText(text);
        layer.setName(text);
        dialogsGroup.addActor(layer);
        // The hint stays 2 s, fades over 0.3 s, then removes itself.
        layer.addAction(Actions.sequence(Actions.delay(2), Actions.fadeOut(0.3f), Actions.removeActor()));
    }

    private void unlockBall() {
        setPendingAction(PendingAction.NONE);
        // Deducts the unlock price stored in pendingValue.
        Configuration.settingData.cost(pendingValue);
        int total = Assets.instance.getGoodsNum(1);
        int index = 1;
        // Finds the lowest index in 1..total of goods type 1 not yet unlocked. For example, with 1
        // and 2 unlocked and total 5, index is 3. If all are unlocked, index stays 1.
        for (int i = 1; i <= total; ++i) {
            if (!Configuration.settingData.isGoodUnlocked(i, 1)) {
                index = i;
                break;
            }
        }

        Configuration.settingData.unlockGood(index, 1);
        Log.log("BaseScreen", "unlockBall()-----> " + index);
    }

    public PendingAction getPendingAction() {
        return pendingAction;
    }
}
