/*
 * Builds a ball's Spine skeleton from the animation name of its goods entry and plays it on track
 * 0. init reads the binary skeleton with the game's shared reader and keeps the shared renderer.
 * The three state methods then swap the single track between the looping idle and run clips and
 * the one-shot boom.
 */
package com.brivolix.loveball.animations;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.spine.MAtlasAttachmentLoader;

/**
 * The ball's skeleton, animations/&lt;animation&gt;.skel of its goods entry, with the animations
 * "idle", "run" and "boom".
 */
public class NormalBallAnimation extends BallAnimation {

    public NormalBallAnimation(int ballId) {
        super(ballId);
    }

    @Override
    protected void init() {
        // The shared attachment loader looks up each region as this prefix plus its path. It must
        // be set before the read and reset to "" after it, or skeletons read later would get this
        // ball's prefix.
        MAtlasAttachmentLoader.prefix = data.getAnimation() + "_";
        renderer = HelloZombieGame.getSkeletonRenderer();
        SkeletonBinary skeletonBinary = HelloZombieGame.getSkeletonBinary();
        // 0.00625 is 1/160, so 160 skeleton units become one world unit.
        skeletonBinary.setScale(0.00625f);
        SkeletonData skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal("animations/" + data.getAnimation() + ".skel"));
        state = new AnimationState(new AnimationStateData(skeletonData));
        skeleton = new Skeleton(skeletonData);
        MAtlasAttachmentLoader.prefix = "";
        idle();
    }

    @Override
    public void idle() {
        state.setAnimation(0, "idle", true);
    }

    @Override
    public void run(float speed) {
        state.setAnimation(0, "run", true);
    }

    @Override
    public void boom() {
        // Not looped, so boom plays once.
        state.setAnimation(0, "boom", false);
    }
}
