/*
 * Draws a net over a Box2D body as half-transparent texture tiles with a nine-patch border, sized
 * from the body's polygon. The constructor copies the body position once, loads the border patch
 * and calls init, which reads the first fixture's polygon vertices to get the width and height.
 * init then crops the net texture's width to fit and splits the height into whole tiles plus one
 * shorter clipped tile. draw stacks those tiles upward from the bottom-left corner and draws the
 * border around them.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.constants.Constant;

/**
 * 拉网
 */
public class Net extends BaseObject {

    TextureRegion regionOrigin;
    TextureRegion clipRegion;

    float regionWidth;
    float regionHeight;

    public Net(Body body) {
        super(null);

        // The position is copied here only; draw does not re-read the body, so the drawing stays
        // where the body was at construction.
        this.body = body;

        position.set(body.getPosition());
        this.borderRegion = new TextureRegion(Assets.instance.game.findRegion("net_border"));
        this.ninePatch = new NinePatch(borderRegion, 15, 15, 15, 15);

        float rate = 0.05f / 8;
        this.scale = rate;

        init(body);
    }

    /**
     * Requires fixture 0 to hold a PolygonShape with at least three vertices; any other shape
     * fails the cast, and fewer vertices fail the array reads below.
     */
    private void init(Body body){

        Array<Fixture> fixtures = body.getFixtureList();
        Fixture fixture = fixtures.get(0);
        PolygonShape shape = (PolygonShape) fixture.getShape();

        int vertexCount = shape.getVertexCount();
        vertexes = new float[vertexCount * 2];

        for(int i=0; i<vertexCount; i++){
            shape.getVertex(i, tmpVector);
            vertexes[i*2] = tmpVector.x;
            vertexes[i*2+1] = tmpVector.y;
        }

        // Sizes are divided by Constant.SCALE so they are in texture pixels, the same units as
        // regionWidth and regionHeight; draw multiplies them back by Constant.SCALE.
        width = (vertexes[0] - vertexes[4]) / Constant.SCALE;// 网子的宽
        height = (vertexes[3] - vertexes[1]) / Constant.SCALE;// 网子的高

        originX = width/2;
        originY = height/2;

        borderWidth = width * 2 + 3;
        borderHeight = height * 2;

        regionOrigin = new TextureRegion(Assets.instance.game.findRegion("net"));

        regionHeight = regionOrigin.getRegionHeight();
        regionWidth = regionOrigin.getRegionWidth();

        float u2 = regionOrigin.getU2();
        float v2 = regionOrigin.getV2();
        float u = regionOrigin.getU();
        float v = regionOrigin.getV();
        // Narrows the u range to the share of the texture that fits, e.g. width 40 and regionWidth
        // 80 keep u to u + 0.5 * (u2 - u); a wider net keeps the full texture.
        if(width < regionWidth){
            u2 = u + (width / regionWidth) * (u2 - u);
            regionOrigin.setRegion(u, v, u2, v2);
        }
        // Read again because setRegion recomputes the pixel width from the new u range.
        regionWidth = regionOrigin.getRegionWidth();

        // For example, height 250 with regionHeight 100 gives 2 whole tiles and a clipHeight of
        // 50.
        regionSize = (int) (height / regionHeight);// 完整网子数量
        clipHeight = height - (regionSize * regionHeight); // 不完整网子的高度

        // Keeps the last clipHeight / regionHeight share of the v range, e.g. 50 / 100 keeps v2 -
        // 0.5 * (v2 - v) to v2.
        float v2Clip = v2 - (clipHeight / regionHeight) * (v2 - v);
        clipRegion = new TextureRegion(regionOrigin);
        clipRegion.setRegion(u, v2Clip, u2, v2);
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);

        batch.setColor(1f, 1f, 1f, 0.5f);
        // Tile i sits i * regionHeight * Constant.SCALE above the bottom edge, so the tiles stack
        // without gaps.
        for (int i=0; i<regionSize; i++) {

            batch.draw(regionOrigin, position.x - originX
                    , position.y - originY + i * regionHeight * Constant.SCALE
                    , originX, originY
                    , regionWidth, regionHeight
                    , Constant.SCALE, Constant.SCALE
                    , 0);
        }

        // The clipped tile goes directly above the last whole tile and fills the leftover height.
        batch.draw(clipRegion, position.x - originX
                , position.y - originY + regionHeight * Constant.SCALE * regionSize
                , originX, originY
                , regionWidth, clipHeight
                , Constant.SCALE, Constant.SCALE
                , 0);

        // Opaque colour is restored so the border and later batch draws are not drawn at half
        // alpha.
        batch.setColor(1f, 1f, 1f, 1f);

        ninePatch.draw(batch
                , position.x - borderWidth / 2, position.y - borderHeight / 2
                , borderWidth / 2, borderHeight / 2
                , borderWidth, borderHeight
                , 0.00625f, 0.00625f
                , 0);
    }

    /**
     * Scratch vector reused by init to read each polygon vertex.
     */
    Vector2 tmpVector = new Vector2();
    Vector2 position = new Vector2();

    TextureRegion borderRegion;
    NinePatch ninePatch;

    float scale;
    float originX;
    float originY;

    float borderWidth;
    float borderHeight;

    float clipHeight;

    int regionSize;

    /**
     * Flattened x, y pairs of the polygon vertices, in body-local coordinates.
     */
    float[] vertexes;

    float width;
    float height;
}
