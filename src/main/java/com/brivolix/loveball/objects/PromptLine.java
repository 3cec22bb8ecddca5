/*
 * Draws a half-transparent guide line for the selected pen, from a start point toward an end
 * point, as a stretched and rotated nine-patch. The atlas region is named after the selected pen's
 * resource with a "_line" suffix, with a fixed region as fallback. update stores the end points
 * and computes the length; draw skips while the line is hidden or has zero length.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.utils.MathUtil;

/**
 * 画笔预测线
 */
public class PromptLine {

    private float x1;
    private float y1;
    private float x2;
    private float y2;

    private float length;

    private boolean visible;

    // 线的资源
    private NinePatch promptLineNinePatch;

    private Color color;

    /**
     * length starts at 0, so nothing is drawn until update is called.
     */
    public PromptLine(float x1, float y1, float x2, float y2){
        this.x1 = x1;
        this.y1 = y1;

        this.x2 = x2;
        this.y2 = y2;

        TextureAtlas.AtlasRegion region = Assets.instance.game.findRegion(Assets.instance.getGoodData(Configuration.settingData.getPenId(), 0).getResources() + "_line");

        if(region == null){
            region = Assets.instance.game.findRegion("pen_lanqianbi_line");
        }

        // The left and right 8 pixels keep their size while the middle stretches along the line.
        promptLineNinePatch = new NinePatch(region, 8, 8, 0,0);

        promptLineNinePatch.setColor(new Color(1, 1, 1, 0.5f));
    }

    public void update(float x1, float y1, float x2, float y2){
        this.x1 = x1;
        this.y1 = y1;

        this.x2 = x2;
        this.y2 = y2;

        length = (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    public void setVisible(boolean visible){
        this.visible = visible;
        // Resetting length hides the line until the next update, even right after it is made
        // visible.
        length = 0f;
    }

    public void draw(Batch batch){
        if(!visible || length == 0){
            return;
        }

        // Scale 0.004 times 250 is 1, so the drawn length matches the world distance plus the
        // 2-pixel base width.
        promptLineNinePatch.draw(batch
                , x1 - 8, y1 - 8
                , 8, 8
                , 2 + length * 250, 16
                , 0.004F, 0.004F
                , (float)(MathUtil.getAngle(x1, y1, x2, y2) / Math.PI * 180));
    }
}
