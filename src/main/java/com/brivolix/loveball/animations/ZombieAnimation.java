/*
 * Base class for the zombie skeletons: subclasses load the skeleton in init, which the constructor
 * calls. update places the skeleton at the given point plus the offsets, sets the root rotation to
 * rotation - rotationOffset, and advances and applies the animation state by the global frame
 * delta. boom and happy play one-shot animations on track 0, replacing whatever was playing.
 */
package com.brivolix.loveball.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.brivolix.loveball.constants.Constant;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class ZombieAnimation {

    SkeletonRenderer renderer;
    protected Skeleton skeleton;
    protected AnimationState state;
    float x;
    float y;
    float rotationOffset = 0;
    float rotation;
    float xOffset = 0;
    /**
     * The default vertical offset places the skeleton 0.241 below the point given to update.
     * Subclasses may change it in init.
     */
    float yOffset = -0.241f;

    public ZombieAnimation() {
        // init runs before any subclass field initializers, so subclasses assign their offsets
        // inside init rather than in field declarations.
        init();
    }

    public void init() {
    }

    public void faceLeft(boolean isLeft) {
        skeleton.setFlipX(isLeft);
    }

    public void boom(int ballType) {
        state.setTimeScale(1);
        rotationOffset = rotation;
        // Only the two bomb ids play "die". Any other ball type, including unknown ones, plays
        // "4".
        if (ballType == Constant.BOMB_ID_1 || ballType == Constant.BOMB_ID_2) {
            state.setAnimation(0, "die", false);
        } else {
            state.setAnimation(0, "4", false);
        }
    }

    public void scared() {

    }

    public void idle() {

    }

    public void happy() {
        // happy does not reset time scale or rotationOffset, unlike boom.
        state.setAnimation(0, "happy", false);
    }

    public void update(float x, float y) {
        this.x = x;
        this.y = y;
        skeleton.setPosition(x + xOffset, y + yOffset);
        // With rotationOffset equal to rotation, as idle, scared and boom set it, the root bone
        // ends up at 0 degrees.
        skeleton.getRootBone().setRotation(rotation - rotationOffset);
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    public void draw(Batch batch) {
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }



}
