/*
 * Holds the values read for one body. The loader fills the package-private fields directly and
 * appends fixtures in file order, and Box2dLoader reads them back through the getters. The vectors
 * and the fixture list are final and handed out as they are, so a caller that changes one changes
 * this body's data.
 */
package com.fendalix;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * One body of a scene file with its fixtures, as Box2dLoader turns it into a Box2D body.
 */
public class BodyData {
    String name;
    /** 0 static, 1 kinematic, 2 dynamic. */
    int type;
    float gravityScale;
    boolean awake;
    boolean bullet;
    boolean fixedRotation;
    float massDataI;
    float angle, angularDamping, angularVelocity, linearDamping;
    /**
     * These are final, so they are filled with set rather than replaced; getLinearVelocity and
     * getPosition return these same objects.
     */
    final Vector2 linearVelocity = new Vector2(), position = new Vector2();
    /**
     * Stays null until setProperties is called.
     */
    CustomProperties properties;
    final Array<FixtureData> fixtures = new Array<FixtureData>();

    /**
     * An Array keeps insertion order, so getFixtures returns the fixtures in the order they were
     * appended; duplicates are kept.
     */
    void appendFixture(FixtureData fixtureData) {
        fixtures.add(fixtureData);
    }

    void setProperties(CustomProperties properties) {
        this.properties = properties;
    }

    public int getType() {
        return type;
    }

    public Vector2 getPosition() {
        return position;
    }

    public float getAngle() {
        return angle;
    }

    public boolean isBullet() {
        return bullet;
    }

    public boolean isFixedRotation() {
        return fixedRotation;
    }

    public float getLinearDamping() {
        return linearDamping;
    }

    public float getAngularDamping() {
        return angularDamping;
    }

    public Vector2 getLinearVelocity() {
        return linearVelocity;
    }

    public float getAngularVelocity() {
        return angularVelocity;
    }

    public float getGravityScale() {
        return gravityScale;
    }

    public Array<FixtureData> getFixtures() {
        return fixtures;
    }
}
