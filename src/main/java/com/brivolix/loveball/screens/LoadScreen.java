/*
 * First screen: it loads its own small atlas synchronously, shows a tinted background and an
 * animated logo, and queues the game's assets through Assets.instance.load. render then advances
 * the asset manager each frame; once the queue is done and at least 3 seconds have passed, it
 * calls loadFinish and fades in a black layer, and 0.6 seconds after that it switches to
 * MenuScreen and unloads its atlas. The end flag keeps that switch to a single time.
 */
package com.brivolix.loveball.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.utils.Log;

/**
 * 用于加载背景资源以及一些必须用到的资源
 */
public class LoadScreen extends BaseScreen {
    //当前界面的纹理
    TextureAtlas atlas;
    String prefix = "desktop/";
    Image bg;
    public float stateTime = 0;
    Actor layer;
    // 当已经加载完跳转出去时候设置为true
    boolean end;

    /**
     * 有两个任务
     * 1、进入MenuScreen，
     * 2、加载资源
     * 在这两个任务中间加入渐变层。
     */
    boolean loaded = false;

    public LoadScreen(HelloZombieGame game) {
        super(game);
        TAG = "load";

    }

    @Override
    public void show() {
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            prefix = "image/";
        }
        Assets.instance.assetManager.load(prefix + "load.atlas", TextureAtlas.class);
        // Blocks until this atlas is ready so the get on the next line succeeds.
        Assets.instance.assetManager.finishLoadingAsset(prefix + "load.atlas");
        atlas = Assets.instance.assetManager.get(prefix + "load.atlas");

        NinePatch ninepatch = new NinePatch(atlas.findRegion("white"));
        bg = new Image(ninepatch);
        bg.setColor(0.9098039f, 0.98039216f, 0.9137255f, 1);
        bg.setSize(HelloZombieGame.getViewport().getWorldWidth(), HelloZombieGame.getViewport().getWorldHeight());
        stage.addActor(bg);

        Image logo = new Image(atlas.findRegion("title_hello zombie"));
        logo.setSize(logo.getWidth() / 2, logo.getHeight() / 2);
        logo.setColor(1, 1, 1, 0);
        logo.setPosition(240, stage.getHeight() / 2, Align.center);
        logo.setOrigin(logo.getWidth() / 2, logo.getHeight() / 2);
        // Fades in while growing 5% over 1 s, grows 20% more over 4 s, then pulses 5% down and
        // back every 4 s forever.
        logo.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(1f), Actions.scaleBy(0.05f, 0.05f, 1f)),
                Actions.scaleBy(0.2f, 0.2f, 4f),
                Actions.forever(Actions.sequence(Actions.scaleBy(-0.05f, -0.05f, 2f), Actions.scaleBy(0.05f, 0.05f, 2f)))));

        stage.addActor(logo);
        Assets.instance.load();

        initLayer();
    }

    private void initLayer() {
        TextureAtlas.AtlasRegion region = atlas.findRegion("white");
        NinePatch patch = new NinePatch(region, 4, 4, 4, 4);
        NinePatchDrawable drawable = new NinePatchDrawable(patch);

        layer = new Image(drawable);
        layer.setSize(500, 1160);
        // Spans x -10 to 490 and y -120 to 1040.
        layer.setPosition(-10, -120);
        // Starts fully transparent so the later fadeIn goes from clear to black.
        layer.setColor(0, 0, 0, 0);
    }

    @Override
    public void render(float delta) {
        if (stage != null) {
            stage.act();
        }
        if (stage != null) {
            stage.draw();
        }

        stateTime += delta;
        // update(100) loads for up to 100 ms per frame and returns true once the queue is empty;
        // the loaded check stops it being called once the switch has begun.
        if (!loaded && Assets.instance.assetManager.update(100)) {
            // Keeps the splash up for at least 3 seconds even when loading ends sooner.
            if (stateTime >= 3) {
                Log.log("LoadScreen", "render()---> load resource end");
                loaded = true;
                Assets.instance.loadFinish();

                stage.addActor(layer);
                layer.addAction(Actions.fadeIn(0.3f));
                // Restarts the timer so the 0.6 s wait below counts from the start of the 0.3 s
                // fade.
                stateTime = 0;
            }
        }

        if (loaded && !end && stateTime > 0.6f) {
            Log.log("LoadScreen", "render()---> load screen end");
            end = true;
            game.setScreen(new MenuScreen(game));
            Assets.instance.assetManager.unload(prefix + "load.atlas");
        }
    }
}
