/*
 * Draws a dynamic box body as a nine-patch that follows the body's position and rotation each
 * frame. Its size is taken once in the constructor from corner vertex 0 of fixture 0, assuming a
 * box centred on the body.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.assets.Assets;

public class SquareDynamic extends BaseObject {
    NinePatch ninePatch;
    Vector2 position;
    float rotation;
    float width, height;
    /**
     * Each texture pixel is 0.00625 world units, so a half-width of 0.5 gives a width of 160
     * pixels.
     */
    float targetScale = 0.05f / 8;

    public SquareDynamic(Body body, GamePanel gamePanel) {
        super(gamePanel);
        this.body = body;
        // 20-pixel borders on every side keep their size while the centre stretches.
        ninePatch = new NinePatch(Assets.instance.game.findRegion("square_dynamic"), 20, 20, 20, 20);
        Vector2 vector = new Vector2();
        ((PolygonShape) body.getFixtureList().get(0).getShape()).getVertex(0, vector);
        width = Math.abs(vector.x * 2 / targetScale);
        height = Math.abs(vector.y * 2 / targetScale);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        position = body.getPosition();
        // Converts radians to degrees for the batch, e.g. π to 180.
        rotation = body.getAngle() / MathUtils.PI * 180;
        ninePatch.draw(batch,
                position.x - width / 2, position.y - height / 2,
                width / 2, height / 2,
                width, height,
                targetScale, targetScale,
                rotation);
    }
}
