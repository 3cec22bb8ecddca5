/*
 * Plain holder of one fixture's values, filled field by field by the loader in this package.
 */
package com.fendalix;

/**
 * One fixture of a body: material, collision filter and shape.
 */
public class FixtureData {
    String name;
    float density, friction, restitution;
    /**
     * These are short to match the fields of Box2D's collision filter.
     */
    short filter_categoryBits, filter_maskBits, filter_groupIndex;
    boolean sensor;
    ShapeData shapeData;
    CustomProperties properties;

    public float getDensity() {
        return density;
    }

    public boolean isSensor() {
        return sensor;
    }

    public float getFriction() {
        return friction;
    }

    public float getRestitution() {
        return restitution;
    }

    public ShapeData getShapeData() {
        return shapeData;
    }
}
