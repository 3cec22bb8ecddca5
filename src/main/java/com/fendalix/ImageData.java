package com.fendalix;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One image of a scene file: its file, the body it sits on (-1 for none) and its quad corners in
 * body coordinates.
 */
public class ImageData implements ImageInterface {
    String name;
    String file;
    float opacity, scale, angle;
    /**
     * -1 when the image sits on no body.
     */
    int bodyIndex;
    boolean flipX;
    float centerX, centerY;
    /** Tint, null when the file has none. */
    Color color;
    float[] cornerX, cornerY;
    /** Region found in the atlas for getFilename(), set by JsonLoader.loadImages. */
    TextureRegion reigon;
    CustomProperties properties;
    private String filename;

    /**
     * Keeps the file name without folder and extension, so "../images/spiderWeb.png" gives
     * "spiderWeb", the region name in the atlas.
     */
    void cacheFileName() {
        // Backslashes become slashes first, so that Windows-style paths split too:
        // "..\\images\\a.png" gives "a".
        String s = file.replace('\\', '/');
        // Without a slash, lastIndexOf gives -1 and +1 keeps the whole string.
        s = s.substring(s.lastIndexOf('/') + 1);
        int dot = s.lastIndexOf('.');
        // Only the last extension is removed, so "a.b.png" gives "a.b"; a name without a dot stays
        // whole.
        filename = dot < 0 ? s : s.substring(0, dot);
    }

    @Override
    public String getFilename() {
        // Null until cacheFileName has run.
        return filename;
    }

    public void setProperties(CustomProperties properties) {
        this.properties = properties;
    }

    public CustomProperties getProperties() {
        return properties;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    @Override
    public float getOpacity() {
        return opacity;
    }

    @Override
    public int getBodyIndex() {
        return bodyIndex;
    }

    @Override
    public float[] getCornerX() {
        return cornerX;
    }

    @Override
    public float[] getCornerY() {
        return cornerY;
    }

    @Override
    public boolean getFlipX() {
        return flipX;
    }
}
