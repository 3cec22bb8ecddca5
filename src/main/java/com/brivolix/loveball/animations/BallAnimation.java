/*
 * Wraps a Spine skeleton that follows a ball body: each frame, update copies the position and
 * rotation onto the skeleton, advances the animation by the frame delta, and poses the bones, and
 * draw then renders it. Subclasses must override init to assign renderer, skeleton and state. The
 * constructor calls init, so these must be set before update, draw or setFaceRight run.
 */
package com.brivolix.loveball.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.GoodData;

public class BallAnimation {

    protected SkeletonRenderer renderer;
    protected Skeleton skeleton;
    protected AnimationState state;

    protected float x;
    protected float y;
    protected float rotation;
    protected float rotationOffset = 0;
    protected boolean faceRight = false;
    protected GoodData data;

    /**
     * init runs inside this constructor, so an overriding init sees data already loaded but any
     * subclass field initializers not yet applied.
     */
    public BallAnimation(int ballId) {
        this.data = Assets.instance.getGoodData(ballId, 1);
        init();
    }

    public void setFaceRight(boolean faceRight) {
        this.faceRight = faceRight;
        this.skeleton.setFlipX(faceRight);
    }

    protected void init() {
    }

    public void update(float x, float y, float rotation) {
        this.x = x;
        this.y = y;
        // The skeleton is flipped when facing right, so the angle is mirrored too: a rotation of
        // 30 is stored as -30.
        if (faceRight) {
            this.rotation = -rotation;
        } else {
            this.rotation = rotation;
        }
        skeleton.setPosition(x, y);
        // rotationOffset is added after mirroring, so it is never negated by faceRight.
        skeleton.getRootBone().setRotation(this.rotation + rotationOffset);
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    public void draw(Batch batch) {
        renderer.draw(batch, skeleton);
    }

    public void boom() {

    }

    public void run(float speed) {

    }

    public void idle() {

    }
}
