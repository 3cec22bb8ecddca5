package com.fendalix;

/**
 * What ImageDrawer reads from an image to draw it as a quad on its body.
 */
public interface ImageInterface {
    String getFilename();

    float getOpacity();

    int getBodyIndex();

    /**
     * X and y of the same corner share an index with getCornerY.
     */
    float[] getCornerX();

    float[] getCornerY();

    boolean getFlipX();
}
