package com.brivolix.loveball.utils;

import com.badlogic.gdx.math.Matrix4;

/**
 * Projection matrices shared between panels: game is the physics camera (world units), ui the
 * stage camera (pixels).
 */
public class Matrix4s {
    /**
     * Final, so panels set and read these same instances in place.
     */
    public static final Matrix4 game = new Matrix4();
    public static final Matrix4 ui = new Matrix4();
}
