package com.fendalix;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * One joint of a scene file: its type, the indices of its two bodies, the anchors and the flags
 * and numbers the file gives for it.
 */
public class JointData {
    String name, type;
    int bodyA, bodyB;
    final Vector2 anchorA = new Vector2(), anchorB = new Vector2();
    /**
     * The x axis (1,0) unless the file sets one.
     */
    final Vector2 localAxisA = new Vector2(1, 0);
    CustomProperties properties;
    /**
     * Values are held as Boolean or Float; a key stored as one type reads as absent through the
     * other getter.
     */
    private final ObjectMap<String, Object> values = new ObjectMap<String, Object>();

    void add(String key, boolean value) {
        values.put(key, value);
    }

    void add(String key, float value) {
        values.put(key, value);
    }

    /** False when the flag is absent. */
    public boolean is(String key) {
        // An absent key, or a number stored under it, reads as false.
        return Boolean.TRUE.equals(values.get(key));
    }

    /** 0 when the number is absent. */
    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(String key, float defaultValue) {
        Object value = values.get(key);
        // A flag stored under this key also gives the default.
        return value instanceof Float ? (Float) value : defaultValue;
    }

    public String getType() {
        return type;
    }

    public int BodyAindex() {
        return bodyA;
    }

    public int BodyBindex() {
        return bodyB;
    }

    public Vector2 getAnchorA() {
        return anchorA;
    }

    public Vector2 getAnchorB() {
        return anchorB;
    }

    public Vector2 getLocalAxisA() {
        return localAxisA;
    }

    /** Copies the vector, which may be the loader's scratch vector. */
    void setLocalAxisA(Vector2 axis) {
        localAxisA.set(axis);
    }

    void setProperties(CustomProperties properties) {
        this.properties = properties;
    }
}
