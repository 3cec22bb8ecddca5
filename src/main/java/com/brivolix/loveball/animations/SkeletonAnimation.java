/*
 * Loads a Spine skeleton from an internal .skel file as a standalone object, drawn outside
 * scene2d. The position setters store the base x and y and always place the skeleton at base plus
 * offsets. update advances the animation by the global frame delta, applies it and poses the
 * bones. draw renders the result.
 */
package com.brivolix.loveball.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.spine.MAtlasAttachmentLoader;

public class SkeletonAnimation {
    SkeletonRenderer renderer;
    private Skeleton skeleton;
    private AnimationState state;
    float x;
    float y;
    float xOffset;
    float yOffset;

    /**
     * The same Color instance is reused on every setColor call instead of allocating a new one.
     */
    private Color color = new Color(1, 1, 1, 1);
    private String prefix = "";
    String name;

    float scale = 1;

    public SkeletonAnimation(String file) {
        this.name = file;
        // This local variable shadows the field: the field keeps the full path for loading, and
        // the local holds only the file name.
        String name = file.split("/")[1];
        // strip the ".skel" extension to get the attachment prefix
        prefix = name.substring(0, name.length() - 5);
        init();
    }

    public SkeletonAnimation(String file, float scale) {
        this.name = file;
        this.scale = scale;

        String name = file.split("/")[1];
        // Strips the last five characters: "animations/heart.skel" gives "heart.skel", which
        // becomes "heart".
        prefix = name.substring(0, name.length() - 5);
        init();
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        // The offsets are added on every position change, so setPosition(2, 3) with xOffset 0.5
        // places the skeleton at x 2.5.
        skeleton.setPosition(x + xOffset, y + yOffset);
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
        skeleton.setColor(color);
    }

    public void setxOffset(float xOffset) {
        this.xOffset = xOffset;
        // The skeleton is moved right away, so a new offset takes effect without calling
        // setPosition again.
        skeleton.setPosition(x + xOffset, y + yOffset);
    }

    public void setyOffset(float yOffset) {
        this.yOffset = yOffset;
        skeleton.setPosition(x + xOffset, y + yOffset);
    }

    private void init() {
        // The static loader prefix is set for this read and cleared afterwards, as other loaders
        // share it.
        MAtlasAttachmentLoader.prefix = prefix + "_";
        renderer = HelloZombieGame.getSkeletonRenderer();
        SkeletonBinary skeletonBinary = HelloZombieGame.getSkeletonBinary();
        skeletonBinary.setScale(scale);
        SkeletonData skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal(name));
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);

        skeleton = new Skeleton(skeletonData);
        // x and y are still 0 at this point, since no constructor sets them before init.
        skeleton.setPosition(x, y);
        MAtlasAttachmentLoader.prefix = "";
    }

    public void setX(float x) {
        this.x = x;
        // setX changes only the x coordinate, leaving the skeleton's y as it was.
        skeleton.setX(x + xOffset);
    }

    public void setY(float y) {
        this.y = y;
        skeleton.setY(y + yOffset);
    }

    public void update() {
        // The state advances by the global frame delta, so update should be called exactly once
        // per frame.
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    public AnimationState getState() {
        return state;
    }

    public void draw(Batch batch) {
        // A batch that is not a PolygonSpriteBatch makes this cast throw.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

}
