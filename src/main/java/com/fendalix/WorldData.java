/*
 * Plain container for one loaded world: solver settings, gravity, custom properties, and lists of
 * body, joint and image records. JsonLoader fills it through the package-private append methods
 * and setProperties. The getters hand out the live arrays, so changes made through them reach the
 * world.
 */
package com.fendalix;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class WorldData {
    public boolean allowSleep;
    public boolean autoClearForces;
    /**
     * The field is final, so gravity is changed in place with set rather than replaced.
     */
    public final Vector2 gravity = new Vector2();
    CustomProperties properties;

    public int positionIterations;
    public int velocityIterations;

    /**
     * getBodyList and getBodyData both return this same array.
     */
    Array<BodyData> bodyData = new Array<BodyData>();
    Array<JointData> jointData = new Array<JointData>();
    Array<ImageData> imageData = new Array<ImageData>();


    public Array<BodyData> getBodyList() {
        return bodyData;
    }

    public Array<JointData> getJointList() {
        return jointData;
    }
    public Array<ImageData> getImageList() {
        return imageData;
    }

    public CustomProperties getProperties() {
        return properties;
    }

    public void setAllowSleep(boolean allowSleep) {
        this.allowSleep = allowSleep;
    }

    public void setAutoClearForces(boolean autoClearForces) {
        this.autoClearForces = autoClearForces;
    }

    public Vector2 getGravity() {
        return gravity;
    }

    public boolean isAllowSleep() {
        return allowSleep;
    }

    public boolean isAutoClearForces() {
        return autoClearForces;
    }

    public int getPositionIterations() {
        return positionIterations;
    }

    public void setPositionIterations(int positionIterations) {
        this.positionIterations = positionIterations;
    }

    public int getVelocityIterations() {
        return velocityIterations;
    }

    public void setVelocityIterations(int velocityIterations) {
        this.velocityIterations = velocityIterations;
    }

    public Array<BodyData> getBodyData() {
        return bodyData;
    }

    /**
     * Replacing an array changes what the getters return, while code still holding the old array
     * keeps seeing the old records.
     */
    public void setBodyData(Array<BodyData> bodyData) {
        this.bodyData = bodyData;
    }

    public Array<JointData> getJointData() {
        return jointData;
    }

    public void setJointData(Array<JointData> jointData) {
        this.jointData = jointData;
    }

    public Array<ImageData> getImageData() {
        return imageData;
    }

    public void setImageData(Array<ImageData> imageData) {
        this.imageData = imageData;
    }

    /**
     * Returns this for chaining. There is no duplicate check, so appending the same record twice
     * lists it twice.
     */
    WorldData appendBody(BodyData bodyData) {
        this.bodyData.add(bodyData);
        return this;
    }

    WorldData appendJoint(JointData jointData) {
        this.jointData.add(jointData);
        return this;
    }

    /**
     * Appends at the end without re-sorting, so images added after loading fall outside the
     * loader's sorted order.
     */
    WorldData appendImage(ImageData imageData) {
        this.imageData.add(imageData);
        return this;
    }

    void setProperties(CustomProperties properties) {
        this.properties = properties;
    }
}
