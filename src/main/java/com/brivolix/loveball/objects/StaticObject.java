package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * A piece of static scenery: its outline in world coordinates and the filled region built on it.
 */
public abstract class StaticObject {
    /**
     * Flat x,y pairs in world units, which form the outline the region is filled from.
     */
    protected float[] vertexes;
    protected PolygonRegion polygonRegion;

    public abstract void draw(PolygonSpriteBatch batch, float delta);

    public abstract void draw(ShapeRenderer renderer, float delta);
}
