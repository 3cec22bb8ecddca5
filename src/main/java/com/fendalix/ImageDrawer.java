/*
 * Renders textured quads that follow physics bodies. setup or addDrawable fill three lists: image
 * records, texture regions matched to images by draw index, and bodies found through each image's
 * body index. updateSkin swaps only the regions. Each draw call walks the images in list order,
 * turns their corners from physics units into pixels with phy2pix, and sends one quad per image to
 * the batch. A static color and a static 20-float vertex buffer are shared by every instance and
 * rewritten on each call.
 */
package com.fendalix;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

public class ImageDrawer {
    /**
     * Scratch tint for the opacity-only overloads. Only its alpha is ever changed, so r, g and b
     * stay white.
     */
    private static final Color color = new Color(Color.WHITE);
    /**
     * Holds one quad: 4 vertices of 5 floats each, laid out as x, y, packed color, u, v, which is
     * the layout Batch.draw(Texture, float[], int, int) takes. An image with more than 4 corners
     * does not fit.
     */
    private static final float[] vertex = new float[4 * 5];

    /**
     * Pixels per physics unit. The default of 1 draws physics coordinates unscaled.
     */
    float phy2pix = 1;

    final Array<ImageInterface> drawOrder = new Array<ImageInterface>();
    final Array<Body> bodies = new Array<Body>();
    final Array<TextureRegion> regions = new Array<TextureRegion>();


    public ImageDrawer() {

    }

    /**
     * Replaces all three lists. With a null mapper, regions stays empty, but draw reads a region
     * for every draw index, so updateSkin must run before drawing. ImageData can be added where
     * ImageInterface is stored only because it is a subtype of it.
     */
    public ImageDrawer setup(Array<ImageData> drawOrder,
                             Array<Body> bodies,
                             TextureMapper mapper) {
        this.drawOrder.clear();
        this.drawOrder.addAll(drawOrder);

        this.bodies.clear();
        this.bodies.addAll(bodies);

        regions.clear();
        if (mapper != null) {
            // Regions are added in draw order so that regions.get(i) pairs with drawOrder.get(i).
            // A mapper may return null, which makes draw skip that image.
            for (int i = 0; i < drawOrder.size; ++i) {
                TextureRegion region = mapper.mapR(drawOrder.get(i).getFilename());
                regions.add(region);
            }
        }
        return this;
    }

    /**
     * Re-resolves every region from the current draw order without touching bodies, so a different
     * mapper can reskin the same scene.
     */
    public ImageDrawer updateSkin(TextureMapper mapper) {
        regions.clear();
        for (int i = 0; i < drawOrder.size; ++i) {
            TextureRegion region = mapper.mapR(drawOrder.get(i).getFilename());
            regions.add(region);
        }
        return this;
    }

    public void clear() {
        drawOrder.clear();
        bodies.clear();
        regions.clear();
    }

    /**
     * Returns this so it can chain after setup, e.g. new ImageDrawer().setup(images, bodies,
     * mapper).setPhy2Pix(32).
     */
    public ImageDrawer setPhy2Pix(float phy2pix) {
        this.phy2pix = phy2pix;
        return this;
    }

    public void draw(Batch batch, float opacity) {
        // Writes into the shared static color, so this opacity stays in place for later calls on
        // any instance.
        color.a = opacity;
        draw(batch, color);
    }

    public void draw(Batch batch, Color color) {
        for (int i = 0; i < drawOrder.size; ++i) {
            draw(batch, color, i);
        }
    }

    /**
     * angle is in degrees and replaces each body's own angle for this call only.
     */
    public void draw(Batch batch, float opacity, float angle) {
        color.a = opacity;
        draw(batch, color, angle);
    }

    public void draw(Batch batch, Color color, float rotation) {
        for (int i = 0; i < drawOrder.size; ++i) {
            draw(batch, color, i, rotation);
        }
    }

    /**
     * This is an optimized method for drawing BoxImages (4 corners).
     */
    void draw(Batch batch, Color color, int drawIndex) {
        // The region is paired with the image by draw index, but the body comes from the image's
        // own body index into bodies.
        ImageInterface image = drawOrder.get(drawIndex);
        TextureRegion region = regions.get(drawIndex);
        // A null region, meaning a file the mapper could not resolve, skips the image instead of
        // failing.
        if (region == null) {
            return;
        }
        // Final alpha is the caller's alpha times the image's own opacity, e.g. 0.5 * 0.8 = 0.4.
        float alpha = color.a * image.getOpacity();
        Body body = bodies.get(image.getBodyIndex());
        Vector2 pos = body.getPosition();
        float bodyPosX = pos.x;
        float bodyPosY = pos.y;
        float bodyAngle = body.getAngle();

        float[] cornerX = image.getCornerX();
        float[] cornerY = image.getCornerY();
        int vertexCount = cornerX.length;
        // At angle zero the trig is skipped and corners are only offset by the body position and
        // then scaled, e.g. corner (1, 0) on a body at (2, 3) with phy2pix 32 lands at (96, 96).
        if (bodyAngle == 0) {
            for (int i = 0; i < vertexCount; ++i) {
                vertex[5 * i + 0] = (cornerX[i] + bodyPosX) * phy2pix;
                vertex[5 * i + 1] = (cornerY[i] + bodyPosY) * phy2pix;
            }
        } else {
            // Corners are rotated about the body origin before the offset. At pi/2 the corner (1,
            // 0) becomes about (0, 1), so on a body at (2, 3) with phy2pix 32 it lands near (64,
            // 128).
            float cos = (float) Math.cos(bodyAngle);
            float sin = (float) Math.sin(bodyAngle);
            for (int i = 0; i < vertexCount; ++i) {
                float x = cornerX[i] * cos - cornerY[i] * sin;
                float y = cornerX[i] * sin + cornerY[i] * cos;
                vertex[5 * i + 0] = (x + bodyPosX) * phy2pix;
                vertex[5 * i + 1] = (y + bodyPosY) * phy2pix;
            }
        }
        boolean flip = image.getFlipX();
        float u = region.getU();
        float v2 = region.getV2();
        float u2 = region.getU2();
        float v = region.getV();
        // Vertices 0 to 3 take texture corners (u, v2), (u2, v2), (u2, v), (u, v). Flipping swaps
        // u and u2, which mirrors the image horizontally while v stays the same.
        if (flip) {
            vertex[3] = u2;
            vertex[8] = u;
            vertex[13] = u;
            vertex[18] = u2;
        } else {
            vertex[3] = u;
            vertex[8] = u2;
            vertex[13] = u2;
            vertex[18] = u;
        }
        vertex[4] = v2;
        vertex[9] = v2;
        vertex[14] = v;
        vertex[19] = v;
        // The color is packed once into a single float and written to slot 2 of each vertex.
        float colorBits = Color.toFloatBits(color.r, color.g, color.b, alpha);
        for (int i = 0; i < vertexCount; ++i) {
            vertex[5 * i + 2] = colorBits;
        }
        // The float count is vertexCount * 5, so 4 corners send all 20 floats.
        batch.draw(region.getTexture(), vertex, 0, vertexCount * 5);
    }

    /**
     * Builds the quad the same way as the method above, except that the body's angle is ignored
     * and the caller's rotation in degrees is used for every image.
     */
    void draw(Batch batch, Color color, int drawIndex, float rotation) {
        ImageInterface image = drawOrder.get(drawIndex);
        TextureRegion region = regions.get(drawIndex);
        if (region == null) {
            return;
        }
        float alpha = color.a * image.getOpacity();
        Body body = bodies.get(image.getBodyIndex());
        Vector2 position = body.getPosition();
        float bodyPosX = position.x;
        float bodyPosY = position.y;
        // Converts degrees to radians, e.g. 180 becomes pi. A rotation of 0 takes the branch
        // without trig.
        float bodyAngle = (float) ((rotation * Math.PI) / 180);

        float[] cornerX = image.getCornerX();
        float[] cornerY = image.getCornerY();
        int vertexCount = cornerX.length;
        if (bodyAngle == 0) {
            for (int i = 0; i < vertexCount; ++i) {
                vertex[5 * i + 0] = (cornerX[i] + bodyPosX) * phy2pix;
                vertex[5 * i + 1] = (cornerY[i] + bodyPosY) * phy2pix;
            }
        } else {
            float cos = (float) Math.cos(bodyAngle);
            float sin = (float) Math.sin(bodyAngle);
            for (int i = 0; i < vertexCount; ++i) {
                float x = cornerX[i] * cos - cornerY[i] * sin;
                float y = cornerX[i] * sin + cornerY[i] * cos;
                vertex[5 * i + 0] = (x + bodyPosX) * phy2pix;
                vertex[5 * i + 1] = (y + bodyPosY) * phy2pix;
            }
        }
        boolean flip = image.getFlipX();
        float u = region.getU();
        float v2 = region.getV2();
        float u2 = region.getU2();
        float v = region.getV();
        if (flip) {
            vertex[3] = u2;
            vertex[8] = u;
            vertex[13] = u;
            vertex[18] = u2;
        } else {
            vertex[3] = u;
            vertex[8] = u2;
            vertex[13] = u2;
            vertex[18] = u;
        }
        vertex[4] = v2;
        vertex[9] = v2;
        vertex[14] = v;
        vertex[19] = v;
        float colorBits = Color.toFloatBits(color.r, color.g, color.b, alpha);
        for (int i = 0; i < vertexCount; ++i) {
            vertex[5 * i + 2] = colorBits;
        }
        batch.draw(region.getTexture(), vertex, 0, vertexCount * 5);
    }

    /**
     * Appends one entry to each list so the region shares the image's draw index. The body is
     * found again through image.getBodyIndex(), so that index must equal the body's position in
     * bodies.
     */
    public void addDrawable(Body body, ImageInterface image, TextureRegion region) {
        bodies.add(body);
        drawOrder.add(image);
        regions.add(region);
    }
}
