/*
 * Draws the level backdrop, a tinted nine-patch layer with the grid texture over it, unless
 * drawable is false.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.utils.LayerUtils;

/**
 * 游戏背景
 */
public class GameBg {
    private boolean drawable = true;
    TextureRegion gridRegion;

    NinePatch bg = LayerUtils.createLayerNinePatch(0.6f);



    public GameBg() {
        bg.setColor(new Color(0xf9fae8ff));
        this.gridRegion = Assets.instance.ui.findRegion("bg_net");
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public void draw(Batch batch, float parentAlpha) {
        if(!drawable){
            return;
        }
        // Resets the batch tint to white so an earlier color does not tint the textures.
        batch.setColor(1,1,1,1);
        // Backdrop spans 580 by 1200 units before scaling, starting at -0.625, -1 so it extends
        // past the grid.
        bg.draw(batch,-0.625f, -1,0, 0, 480+100, 800+400, Constant.SCALE, Constant.SCALE, 0);
        // The grid is drawn twice, the second copy at y 10.
        batch.draw(gridRegion, 0, 0, 0, 0, 480, 800, Constant.SCALE, Constant.SCALE, 0);
        batch.draw(gridRegion, 0, 10, 0, 0, 480, 800, Constant.SCALE, Constant.SCALE, 0);
    }
}
