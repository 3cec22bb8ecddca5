package com.fendalix;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Maps an image's cached file name to the region that draws it, or null to skip the image.
 */
public interface TextureMapper {
    /**
     * Receives names like "spiderWeb", without folder or extension.
     */
    TextureRegion mapR(String filename);
}
