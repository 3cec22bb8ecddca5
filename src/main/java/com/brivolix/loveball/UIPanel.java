/*
 * Sets up the game screen's UI. The constructor hides the "normal" and "challenge" groups and, in
 * debug mode, adds a label that refreshes its statistics on every act. setGamePanel builds a
 * MagnifierUtil from the level's magnifier data and, unless Configuration.poor is set, attaches it
 * to the "bottom" group. updateWorldPosition and magnifier forward to it under the same poor
 * check. The countdown, result and display hooks have empty bodies here.
 */
package com.brivolix.loveball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.objects.MagnifierUtil;

public class UIPanel {
    Group root;
    protected GameScreen screen;
    MagnifierUtil magnifierUtil;
    private Label debugLabel;
    GamePanel gamePanel;

    public UIPanel(Group root,GameScreen screen) {
        this.screen=screen;
        this.gamePanel=screen.gamePanel;
        Actor actor=root.findActor("normal");
        // childrenOnly stops the group itself from taking touches while its children still can.
        actor.setTouchable(Touchable.childrenOnly);
        actor.setVisible(false);
        actor=root.findActor("challenge");
        actor.setTouchable(Touchable.childrenOnly);
        actor.setVisible(false);
        if (Configuration.debug) {
            initDebug();
        }
    }

    public void setGamePanel(GamePanel gamePanel) {
        this.gamePanel = gamePanel;
        // With poor off, updateWorldPosition and magnifier use magnifierUtil, so this must run
        // before them.
        magnifierUtil = new MagnifierUtil(GameInfo.levelData.getMagnifier(), gamePanel);
        if (!Configuration.poor) {
            Group bottom = root.findActor("bottom");
            bottom.addActor(this.magnifierUtil);
        }
    }

    protected void initButtons(){
        initAnimation();
    }

    private void initDebug() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Assets.instance.fonts[0];
        style.fontColor = new Color(0, 0, 1, 1);
        debugLabel = new Label("FPS:" + Gdx.graphics.getFramesPerSecond(), style) {
            @Override
            public void act(float delta) {
                super.act(delta);
                // Rebuilt every frame; hint length reads as 0 when the paint panel has no hint,
                // and render calls assume the game batch is a PolygonSpriteBatch.
                float hintLength = gamePanel.getPaintPanel().hint != null ? gamePanel.getPaintPanel().hint.getHintLength() : 0;
                debugLabel.setText("FPS:    " + Gdx.graphics.getFramesPerSecond()
                        + "\n Render Calls:  " + ((PolygonSpriteBatch) HelloZombieGame.getBatch()).renderCalls
                        + "\n Hint Length:  " + hintLength
                        + "\n neiCunJava:  " + Gdx.app.getJavaHeap()
                        + "   neiCunNative:  " + Gdx.app.getNativeHeap()
                );
            }
        };
        // Scales the debug text to 30% of the font size.
        debugLabel.setFontScale(0.3f, 0.3f);
        screen.getScene().addActor(debugLabel);
    }

    /**
     * Empty here, so initButtons currently has no effect.
     */
    public void initAnimation() {

    }

    public void update() {

    }

    public void updateWorldPosition(Vector2 worldPosition) {
        if (Configuration.poor)
            return;
        magnifierUtil.update(worldPosition);
    }

    public void magnifier(boolean used) {
        if (Configuration.poor)
            return;
        magnifierUtil.setMagnifier(used);
    }

    /**
     * These hooks have empty bodies, so calling them on this class changes nothing.
     */
    public void countdown(boolean successCountDown, int time) {
    }

    public void success() {
    }

    public void failure() {
    }

    public void end() {
    }

    public void screenShot() {
    }


    public void showHand(boolean show){

    }

    public void showSkip(boolean show){

    }

    public Group getRoot() {
        return root;
    }
}
