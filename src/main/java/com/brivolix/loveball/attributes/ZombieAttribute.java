package com.brivolix.loveball.attributes;

import com.badlogic.gdx.physics.box2d.Filter;

/**
 * Collision filters of the zombie and of its debris. The debris pieces share a negative group, so
 * they never collide with each other but do with everything else.
 */
public class ZombieAttribute {
    public static final Filter filter = new Filter();
    public static final Filter piecefilter = new Filter();

    static {
        filter.categoryBits = 0x0004;
        piecefilter.categoryBits = 0x0040;
        // The group applies only between pieces; the zombie's filter keeps group 0.
        piecefilter.groupIndex = -1;
    }
}
