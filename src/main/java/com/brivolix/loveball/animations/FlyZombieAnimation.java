/*
 * Sets up the flying zombie: it loads the zombie2 skeleton with "zombie2_" attachments and defines
 * crossfades between its two looping animations. idle and scared switch between those loops. Both
 * zero the root rotation that update applies, by setting rotationOffset equal to rotation.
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

public class FlyZombieAnimation extends ZombieAnimation {

    public FlyZombieAnimation() {
        super();
    }

    @Override
    public void init() {
        MAtlasAttachmentLoader.prefix = "zombie2_";
        renderer = HelloZombieGame.getSkeletonRenderer();
        SkeletonBinary skeletonBinary = HelloZombieGame.getSkeletonBinary();
        // A scale of 0.00625 is 1/160, so 160 skeleton units map to one world unit.
        skeletonBinary.setScale(0.00625f);
        SkeletonData skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal("animations/zombie2.skel"));
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        // Both directions need a mix, so moving between "1" and "2" either way crossfades over 0.5
        // s instead of snapping.
        stateData.setMix("1", "2", 0.5f);
        stateData.setMix("2", "1", 0.5f);
        state = new AnimationState(stateData);
        skeleton = new Skeleton(skeletonData);
        MAtlasAttachmentLoader.prefix = "";
        xOffset = 0;
    }

    @Override
    public void idle() {
        state.setTimeScale(1);
        // update sets the root rotation to rotation - rotationOffset, which this assignment makes
        // 0.
        rotationOffset = rotation;
        state.setAnimation(0, "1", true);
    }

    @Override
    public void scared() {
        state.setTimeScale(1);
        rotationOffset = rotation;
        // "2" is queued with a 0.2 delay rather than set at once, so the current animation keeps
        // playing until the switch.
        state.addAnimation(0, "2", true, 0.2f);
    }
}
