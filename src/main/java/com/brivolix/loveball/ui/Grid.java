/*
 * Draws the "bg_net" region over the actor's bounds, optionally on top of a solid background
 * tinted with the actor colour. Heights below 800 crop the net region to the actor size. Heights
 * above 800 draw one 800-high transformed copy plus a second copy above it. Touch is disabled so
 * clicks reach the actors underneath.
 */
package com.brivolix.loveball.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.brivolix.loveball.assets.Assets;

public class Grid extends Actor {

    boolean needBg;
    TextureAtlas.AtlasRegion region;
    TextureAtlas.AtlasRegion bgRegion;

    public Grid() {
        // A copy of the atlas region is taken so that cropping in setSize does not change the
        // shared atlas region.
        region = new TextureAtlas.AtlasRegion(Assets.instance.ui.findRegion("bg_net"));
        bgRegion = Assets.instance.ui.findRegion("white");
        // This calls the overridden setSize, which needs region, so region must be assigned first.
        setSize(480, 800);
        setTouchable(Touchable.disabled);
    }

    public void setNeedBg(boolean bg) {
        needBg = bg;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        if (height < 800) {
            // Crops relative to the region itself, so a 100x200 size keeps a 100x200 pixel area of
            // the net texture.
            region.setRegion(region, 0, 0, (int) width, (int) height);
        }
        setOrigin(width / 2, height / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (needBg) {
            // Tinting the plain white region with the actor colour gives a solid fill; the colour
            // is reset so later draws are not tinted.
            batch.setColor(getColor());
            batch.draw(bgRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            batch.setColor(Color.WHITE);
        }
        if (getHeight() > 800) {
            // For a height of 1000, the first copy covers y to y+800 with scale and rotation, and
            // the second sits at y+800 at the region's own size, untransformed.
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), 800, getScaleX(), getScaleY(), getRotation());
            batch.draw(region, getX(), getY() + 800);
        } else {
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }
}
