/*
 * Shows a warp gate as a Spine skeleton placed and rotated once at construction. isIn picks
 * whether the gate starts with the looping "in2" or "out2" idle. in and out play a one-shot
 * transition on track 1 and then queue the matching loop, which the mixes crossfade into over 0.5
 * s. update advances the state and the skeleton by the global frame delta before posing the bones.
 */
package com.brivolix.loveball.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.brivolix.loveball.HelloZombieGame;

public class WarpGateAnimation {
    SkeletonRenderer renderer;
    protected Skeleton skeleton;
    protected AnimationState state;
    protected AnimationState stateBg;
    float x;
    float y;
    float rotationOffset = 0;
    float rotation;
    boolean isIn;
    /**
     * Position and rotation are stored before init, because init reads them to place the skeleton
     * and pick the idle loop.
     */
    public WarpGateAnimation(float x, float y, float rotation,  boolean isIn) {
        this.x = x;
        this.y = y;
        this.isIn = isIn;
        this.rotation = rotation;
        init();
    }

    public void init() {
        renderer = HelloZombieGame.getSkeletonRenderer();
        SkeletonBinary skeletonBinary = HelloZombieGame.getSkeletonBinary();
        // A scale of 1/140 means 140 skeleton units become one world unit.
        skeletonBinary.setScale(1f / 140f);
        SkeletonData skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal("animations/door.skel"));
        AnimationStateData stateData = new AnimationStateData(skeletonData);

        state = new AnimationState(stateData);
        stateBg = new AnimationState(stateData);

        // The mixes are added after the states are built. The states keep a reference to this same
        // data, so the mixes still apply when the animations are set below.
        stateData.setMix("in", "in2", 0.5f);
        stateData.setMix("out", "out2", 0.5f);

        skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(x, y);
        // Rotation is set only here. update never changes the root bone again, so later changes to
        // the rotation field do not turn the gate.
        skeleton.getRootBone().setRotation(rotation);
        if (isIn) {
            idleIn();
        } else {
            idleOut();
        }
    }

    public void idleIn() {
        System.out.println("idleIn");
        state.setTimeScale(1);
        rotationOffset = rotation;
        // Track 1 is used throughout this class, so every call replaces the animation on that same
        // track.
        state.setAnimation(1, "in2", true);
    }

    public void idleOut() {
        System.out.println("idleOut");
        state.setTimeScale(1);
        rotationOffset = rotation;
        state.setAnimation(1, "out2", true);
    }

    public void in() {
        System.out.println("");
        state.setTimeScale(1);
        rotationOffset = rotation;
        state.setAnimation(1, "in", false);
        // "in" plays once, then "in2" loops after a 0.5 delay, blended by the in to in2 mix.
        state.addAnimation(1, "in2", true, 0.5f);
    }

    public void out() {
        System.out.println("out");
        state.setTimeScale(1);
        rotationOffset = rotation;
        state.setAnimation(1, "out", false);
        state.addAnimation(1, "out2", true, 0.5f);
    }


    public void update() {
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);
        // Advancing the skeleton's own clock as well as the state keeps time-based skeleton
        // effects in step with the animation.
        skeleton.update(Gdx.graphics.getDeltaTime());
        skeleton.updateWorldTransform();
    }

    public void draw(Batch batch) {
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }
}
