// Stands in for the empty per-body contact listener of the patched gdx-box2d the game was written
// against (stock libGDX 1.10.0 has none).
package com.badlogic.gdx.physics.box2d;

/**
 * A BodyContactListener that does nothing, so subclasses override only what they need.
 */
public class BodyContactAdapter implements BodyContactListener {
    @Override
    public void beginContact(Contact contact, Fixture fixtureA, Fixture fixtureB, boolean selfIsA) {
    }

    @Override
    public void endContact(Contact contact, Fixture fixtureA, Fixture fixtureB, boolean selfIsA) {
    }

    @Override
    public void preSolve(Contact contact, Fixture fixtureA, Fixture fixtureB, Manifold oldManifold, boolean selfIsA) {
    }

    @Override
    public void postSolve(Contact contact, Fixture fixtureA, Fixture fixtureB, ContactImpulse impulse, boolean selfIsA) {
    }
}
