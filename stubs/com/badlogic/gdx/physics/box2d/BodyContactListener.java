// Stands in for the per-body contact listener of the patched gdx-box2d the game was written against
// (stock libGDX 1.10.0 has none). WorldContactHandler hands each contact to the listener kept as the
// user data of either body.
package com.badlogic.gdx.physics.box2d;

/**
 * Contact callbacks for one body. selfIsA is true when the listener's own body is fixtureA's body,
 * so the other body is fixtureB's.
 */
public interface BodyContactListener {
    void beginContact(Contact contact, Fixture fixtureA, Fixture fixtureB, boolean selfIsA);

    void endContact(Contact contact, Fixture fixtureA, Fixture fixtureB, boolean selfIsA);

    void preSolve(Contact contact, Fixture fixtureA, Fixture fixtureB, Manifold oldManifold, boolean selfIsA);

    void postSolve(Contact contact, Fixture fixtureA, Fixture fixtureB, ContactImpulse impulse, boolean selfIsA);
}
