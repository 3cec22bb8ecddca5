/*
 * Loads a Spine skeleton from an internal .skel file as a scene2d Actor. act advances the
 * animation state by the actor's delta. draw applies that state, places the skeleton at the actor
 * position plus the offsets, tints it with the actor color, and renders it. Setting the static
 * attachment prefix around the load lets attachments resolve to the skeleton's own atlas regions.
 */
package com.brivolix.loveball.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.spine.MAtlasAttachmentLoader;

public class CommonAnimation extends Actor {
    SkeletonRenderer renderer;
    private Skeleton skeleton;
    private AnimationState state;
    float xOffset;
    float yOffset;

    float scale;

    String prefix;

    public CommonAnimation(String file) {
        setName(file);
        scale = 1;
        // The path needs at least one '/', or indexing [1] throws: "animations/door.skel" gives
        // "door.skel", which becomes prefix "door".
        String name = file.split("/")[1];
        // strip the ".skel" extension to get the attachment prefix
        prefix = name.substring(0, name.length() - 5);
        init();
    }

    public CommonAnimation(String file, float scale) {
        this.scale = scale;
        setName(file);

        String name = file.split("/")[1];
        prefix = name.substring(0, name.length() - 5);
        init();
    }

    /**
     * The prefix is taken as given, not from the file name, so the path needs no particular shape
     * here.
     */
    public CommonAnimation(String file, float scale, String prefix) {
        this.scale = scale;
        setName(file);

        this.prefix = prefix;
        init();
    }

    public void setxOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setyOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    private void init() {
        // The loader prefix is static and shared, so it is set just before reading and reset to ""
        // afterwards. Loads that overlap would see each other's prefix.
        MAtlasAttachmentLoader.prefix = prefix + "_";
        renderer = HelloZombieGame.getSkeletonRenderer();
        SkeletonBinary skeletonBinary = HelloZombieGame.getSkeletonBinary();
        // The shared SkeletonBinary keeps this scale until another loader sets its own, so each
        // init sets it before reading.
        skeletonBinary.setScale(scale);
        SkeletonData skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal(getName()));
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(getX(), getY());
        MAtlasAttachmentLoader.prefix = "";
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public AnimationState getState() {
        return state;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Only the timeline advances here. The pose is applied in draw, so an actor that acts but
        // never draws keeps the bones unchanged.
        state.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The blend functions are captured before drawing so they can be put back once the
        // skeleton is rendered.
        int blendSrcFunc = batch.getBlendSrcFunc();
        int blendDstFunc = batch.getBlendDstFunc();
        int blendSrcFuncAlpha = batch.getBlendSrcFuncAlpha();
        int blendDstFuncAlpha = batch.getBlendDstFuncAlpha();
        skeleton.setPosition(getX() + xOffset, getY() + yOffset);
        state.apply(skeleton);
        skeleton.setPosition(getX() + xOffset, getY() + yOffset);
        skeleton.updateWorldTransform();
        skeleton.setColor(getColor());
        // The batch must be a PolygonSpriteBatch, or this cast throws ClassCastException.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
        // the skeleton renderer may change the blend function; restore it
        batch.setBlendFunctionSeparate(blendSrcFunc, blendDstFunc, blendSrcFuncAlpha, blendDstFuncAlpha);

    }
}
