package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.utils.MathUtil;

/**
 * The line a hint shows: a half-transparent pen stroke through the hint's points, given as absolute
 * world x,y pairs.
 */
public class HintLine extends Actor {
    private FloatArray vertexes = new FloatArray();
    private NinePatch patch;

    public HintLine() {
        // Same line texture as the pen's strokes, with the same fallback.
        TextureAtlas.AtlasRegion region = Assets.instance.game.findRegion(Assets.instance.getGoodData(Configuration.settingData.getPenId(), 0).getResources() + "_line");
        if (region == null) {
            region = Assets.instance.game.findRegion("pen_lanqianbi_line");
        }
        // The 8 px caps at each end keep their shape; only the middle stretches along the segment.
        patch = new NinePatch(region, 8, 8, 0, 0);
        setColor(1, 1, 1, 0.5f);
    }

    /**
     * The values are copied, so later changes to the passed array do not move the line.
     */
    public void setHintVertexes(float[] vertexes) {
        this.vertexes.clear();
        this.vertexes.addAll(vertexes);
    }

    public FloatArray getVertexes() {
        return vertexes;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isVisible()) return;
        patch.setColor(getColor());
        // One patch per segment, drawn like PromptLine: pivot on the start point, 250 px per unit.
        for (int i = 0; i + 3 < vertexes.size; i += 2) {
            float x1 = vertexes.get(i), y1 = vertexes.get(i + 1);
            float x2 = vertexes.get(i + 2), y2 = vertexes.get(i + 3);
            // The pivot is at (x1,y1). At scale 0.004, a segment 1 unit long gives 252 px, or
            // 1.008 units, so the 2 extra px close the joints between segments.
            patch.draw(batch, x1 - 8, y1 - 8, 8, 8, 2 + MathUtil.length(x1, y1, x2, y2) * 250, 16,
                    0.004f, 0.004f, (float) (MathUtil.getAngle(x1, y1, x2, y2) / Math.PI * 180));
        }
    }
}
