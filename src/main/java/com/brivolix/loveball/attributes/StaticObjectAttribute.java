package com.brivolix.loveball.attributes;

import com.badlogic.gdx.physics.box2d.Filter;

/**
 * Collision filter of the static ground: its own category; the default mask collides with everything.
 */
public class StaticObjectAttribute {
    public static final Filter filter = new Filter();

    static {
        // This is the same bit as Box2D's default category.
        filter.categoryBits = 0x0001;
    }
}
