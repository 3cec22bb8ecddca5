package com.brivolix.loveball.attributes;

import com.badlogic.gdx.physics.box2d.Filter;

/**
 * Collision filter of level bodies whose name holds "dynamic": its own category; the default mask collides with everything.
 */
public class DynamicObjectAttribute {
    public static final Filter filter = new Filter();

    static {
        // This bit is distinct from the bit of every other attribute filter.
        filter.categoryBits = 0x0020;
    }
}
