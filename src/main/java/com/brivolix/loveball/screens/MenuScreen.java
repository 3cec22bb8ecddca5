/*
 * Main menu: show hides the challenge button and, while progress is still at chapter 1 level 1,
 * the money display and the centre group. start wires the buttons and loops the bgm track except
 * on iOS; the start and level buttons call GameInfo.normal() before leaving for GameScreen or
 * LevelScreen, while others open settings or the store. initAnimation adds the boom animation on
 * every device and the zombie and button loops only when Configuration.poor is false. Back exits
 * the app.
 */
package com.brivolix.loveball.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.brivolix.loveball.GameInfo;
import com.brivolix.loveball.GameScreen;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.animations.CommonAnimation;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.audio.AudioProcess;
import com.brivolix.loveball.dialogs.SettingDialog;
import com.brivolix.loveball.utils.Log;
import com.brivolix.loveball.utils.listener.SoundButtonListener;

public class MenuScreen extends BaseScreen {
    public MenuScreen(HelloZombieGame game) {
        super(game);
        TAG = "menu";
    }

    @Override
    public void show() {
        super.show();

        // Hidden here although initButtons still attaches a listener to it.
        findActor("btn_challenge").setVisible(false);
        // Fresh progress, with only chapter 1 level 1 open, hides money and the centre group.
        if (Configuration.settingData.getUnlockChapter() == 1 && Configuration.settingData.getUnlockLevel() == 1) {
            findActor("money").setVisible(false);
            findActor("center_hide_group").setVisible(false);
        }
    }

    @Override
    protected void start() {
        super.start();
        initButtons();

        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            AudioProcess.playMusicLoop("bgm");
        }
    }

    @Override
    protected void initButtons() {
        super.initButtons();

        // Acts on press, not release, unlike the other buttons here, and still returns
        // ClickListener's touchDown result.
        findActor("btn_start", Touchable.enabled).addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameInfo.normal();
                end(GameScreen.class);
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        findActor("btn_challenge", Touchable.enabled).addListener(new SoundButtonListener() {
            @Override
            public void touchDownEffect() {
                super.touchDownEffect();
                end(ChallengeScreen.class);
            }
        });

        findActor("btn_level", Touchable.enabled).addListener(new SoundButtonListener() {
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                GameInfo.normal();
                // Opens LevelScreen directly rather than ChapterScreen; LevelScreen reads
                // GameInfo.chapter to pick its chapter.
                end(LevelScreen.class);
            }
        });

        findActor("btn_setting", Touchable.enabled).addListener(new SoundButtonListener() {
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                showDialog("ui/dialogs/setting.json", SettingDialog.class);
            }
        });

        findActor("btn_skin_game", Touchable.enabled).addListener(new SoundButtonListener() {
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                end(StoreScreen.class);
            }
        });
    }

    @Override
    public void layout() {
        super.layout();

        Actor title = findActor("title");
        // Scales the title's centre y with screen height against an 800 baseline: centre 400 at
        // height 960 becomes 480.
        title.setY(title.getY(Align.center) * Configuration.height / 800f, Align.center);
    }

    @Override
    public void initAnimation() {
        super.initAnimation();

        // The label takes no touches itself.
        findActor("label_play").setTouchable(Touchable.disabled);
        CommonAnimation boom = new CommonAnimation("animations/boom.skel", 0.5f);
        groups[BOTTOM].addActor(boom);
        boom.getState().setTimeScale(0.6f);
        // Placed at x 305, 48 above the title's centre.
        boom.setPosition(305, findActor("title").getY(Align.center) + 48);
        boom.getState().setAnimation(0, "idle", true);

        // Low-memory devices stop here, with only the boom animation.
        if (Configuration.poor) return;
        CommonAnimation zombie = new CommonAnimation("animations/zombie.skel", 0.5f);
        groups[CENTER].addActor(zombie);
        zombie.getState().setTimeScale(0.6f);
        zombie.setPosition(240, 465);
        zombie.getState().setAnimation(0, "move", true);

        // One full turn every 35 seconds, with no end.
        Action action = Actions.forever(Actions.rotateBy(360, 35));
        findActor("btn_start").addAction(action);
        Action action2 = Actions.forever(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.5f),
                Actions.scaleTo(0.95f, 0.95f, 0.5f)));
        findActor("label_play").addAction(action2);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    protected boolean back() {
        // Exits only when the base back handling agrees and no screen change is pending.
        if (super.back() && getPendingAction()==PendingAction.NONE) {
            Log.log("MenuScreen", "exit");
            Gdx.app.exit();
        }
        // Returns false on every path, even after asking the app to exit.
        return false;
    }
}
