/*
 * Holds one image's data and its optional body, reads its sort index from the Index property, and
 * draws it through a Drawer at a cached position that tracks the body.
 */
package com.fendalix;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class ImageUtils {
    protected boolean hasRegion = false;
    TextureRegion region;
    ImageData data;
    int imageIndex;
    protected Body body;
    protected boolean visiable = true;
    /**
     * Starts as the shared Color.WHITE constant. setColor stores whatever reference it is given.
     */
    private Color color = Color.WHITE;
    Vector2 position = new Vector2();
    boolean needOutline;

    public ImageUtils(Body body, ImageData data) {

        this.body = body;
        this.data = data;
        // A missing Index property leaves the index at 0.
        if (data.getProperties().get("Index") == null) {
            imageIndex = 0;
        } else {
            imageIndex = data.getProperties().get("Index", Integer.class);
        }
        if (body != null) {
            position.set(body.getPosition());

        }

    }

    public boolean isHasRegion() {
        return hasRegion;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public ImageData getData() {
        return data;
    }

    public void setNeedOutline(boolean needOutline) {
        this.needOutline = needOutline;
    }

    public void draw(Drawer drawer, Batch batch) {
        if (!visiable) {
            return;
        }
        // With a null body the position stays at zero. A sleeping body is not re-read, since its
        // position does not change while it is asleep.
        if (body != null) {
            if (body.isAwake()) {

                position.set(body.getPosition());
            }
        }
        // The tint stays set on the batch after this call returns.
        batch.setColor(color);
        drawer.draw(batch, body, data, region, position.x, position.y);
    }

    public TextureRegion getRegion() {
        return region;
    }

    public String getName() {
        return data.getFilename();
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }

    public Body getBody() {
        return body;
    }

    public int getImageIndex() {
        return imageIndex;
    }
}
