/*
 * Draws a full-screen 480 by 1000 nine-patch from the "circle_black" region. Its middle cell
 * starts with zero size at the zombie position and grows as all four border widths shrink by 30 on
 * every draw. For example, zombie x 240 gives borders of 240 and 240, then 210 and 210 with a
 * 60-wide middle after the first frame. The actor removes itself once act has accumulated 3
 * seconds.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.brivolix.loveball.assets.Assets;

public class SpecialFateOut extends Actor {
    NinePatch ninePatch;
    Vector2 zombiePosition;
    float stateTime = 0;
    float speed = 30;

    public SpecialFateOut(Vector2 zombiePosition) {
        TextureAtlas.AtlasRegion blackCircle = Assets.instance.ui.findRegion("circle_black");
        this.zombiePosition = zombiePosition;
        ninePatch = new NinePatch(blackCircle, 1, 1, 1, 1);
        ninePatch.setLeftWidth(zombiePosition.x);
        ninePatch.setRightWidth(480f - zombiePosition.x);
        ninePatch.setBottomHeight(zombiePosition.y);
        ninePatch.setTopHeight(1000f - zombiePosition.y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
        if (stateTime >= 3) {
            remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        ninePatch.setLeftWidth(ninePatch.getLeftWidth() - speed);
        ninePatch.setRightWidth(ninePatch.getRightWidth() - speed);
        ninePatch.setTopHeight(ninePatch.getTopHeight() - speed);
        ninePatch.setBottomHeight(ninePatch.getBottomHeight() - speed);
        ninePatch.draw(batch, 0, 0, 480, 1000);
    }
}
