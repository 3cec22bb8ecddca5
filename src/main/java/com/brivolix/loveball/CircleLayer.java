/*
 * Draws a black nine-patch centred on a point. Each frame it widens the middle section and shrinks
 * each border by half that amount, so the patch keeps its overall size while its centre opens up.
 * open() sets the centre and the growth step, and act() applies the growth and removes the actor.
 */
package com.brivolix.loveball;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.brivolix.loveball.assets.Assets;

public class CircleLayer extends Actor {

    private boolean open = false;
    float distance = 480 * 2;
    float offset = 40;
    private float outTime;
    private NinePatch patch;
    private float stateTime;

    public CircleLayer(float outTime) {
        this.outTime = outTime;
        setTouchable(Touchable.disabled);
        patch = new NinePatch(Assets.instance.ui.findRegion("circle_black"), 4, 4, 4, 4);
        patch.setLeftWidth(250 * 2);
        patch.setRightWidth(250 * 2);
        patch.setTopHeight(500 * 2);
        patch.setBottomHeight(500 * 2);
        patch.setMiddleHeight(15);
        patch.setMiddleWidth(15);
    }

    public void open(float x, float y) {
        // A point outside the 480 by 800 area falls back to the screen centre on that axis.
        if (x > 480 || x < 0) {
            x = 480 / 2f;
        }
        if (y < 0 || y > 800) {
            y = 800 / 2f;
        }
        open = true;
        setPosition(x, y);
        // With outTime 1 and y 400, distance is 560 and the step is 50 * 560 / 960, about 29.2
        // units per frame.
        distance = Math.max(y, 480 * 2 - y);
        offset = (50 / outTime) * distance / 960;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        // The actor is removed once distance, lowered by half the step each frame, passes -200, or
        // after five seconds; the example above needs 53 frames.
        if (distance < -200 || stateTime > 5) {
            open = false;
            remove();
        }
        if (open) {
            patch.setMiddleWidth(patch.getMiddleWidth() + offset);
            patch.setMiddleHeight(patch.getMiddleHeight() + offset);
            patch.setBottomHeight(patch.getBottomHeight() - offset / 2);
            patch.setTopHeight(patch.getTopHeight() - offset / 2);
            patch.setLeftWidth(patch.getLeftWidth() - offset / 2);
            patch.setRightWidth(patch.getRightWidth() - offset / 2);
        }
        distance -= offset / 2;
        setOrigin(patch.getTotalWidth() / 2, patch.getTotalHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.setColor(1, 1, 1, 1);
        patch.draw(batch, getX() - getOriginX(), getY() - getOriginY(), getOriginX(), getOriginY(), patch.getTotalWidth(), patch.getTotalHeight(), 1, 1, 0);
    }

    public interface LayerListener {
        void end();
    }
}
