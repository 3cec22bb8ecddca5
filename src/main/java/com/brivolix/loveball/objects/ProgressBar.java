/*
 * Shows a percentage by cropping an Image actor's texture from the left and resizing the actor to
 * match, with an optional text label. The constructor keeps the full-size region and the actor's
 * full width and height; update crops from them.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ProgressBar {
    public ProgressBar(Actor bar, Label label){
        this.bar = bar;
        this.label = label;
        // bar must be an Image whose drawable is a TextureRegionDrawable, or these casts fail.
        this.region = ((TextureRegionDrawable)((Image)bar).getDrawable()).getRegion();
        this.barRegion = new TextureRegion();
        this.drawable = (TextureRegionDrawable)((Image)bar).getDrawable();

        width = (int)bar.getWidth();
        height = (int)bar.getHeight();
    }

    public void update(float percent){

        float wide = width * percent;
        // Cropping always starts from the full region, e.g. percent 0.25 with width 200 keeps 50
        // pixels.
        barRegion.setRegion(region, 0, 0, (int)wide, height);
        drawable.setRegion(barRegion);
        bar.setWidth(wide);

        if(label != null){
            // The percentage is truncated, so 0.999 shows 99%.
            label.setText((int)(percent * 100) + "%");
        }
    }

    TextureRegionDrawable drawable;

    TextureRegion barRegion;

    TextureRegion region;
    Actor bar;
    Label label;

    int width;
    int height;
}
