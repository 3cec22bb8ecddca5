package com.brivolix.loveball.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

/**
 * Image of a sprite, such as a level picture from an atlas or from local storage, stretched to the
 * actor's bounds and tinted by the actor's colour.
 */
public class AtlasImage extends Image {

    public AtlasImage(Sprite sprite) {
        // Image defaults to Scaling.stretch, which fills the bounds without keeping the sprite's
        // aspect ratio.
        super(new SpriteDrawable(sprite));
    }
}
