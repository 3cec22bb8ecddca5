package com.brivolix.loveball;

import com.badlogic.gdx.physics.box2d.BodyContactListener;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * The world's contact listener. Each body keeps its own BodyContactListener as its user data; every
 * contact is handed to the listener of fixture A's body (flag true) and then to that of fixture B's
 * body (flag false). The second listener is looked up after the first ran, since a callback may
 * detach listeners.
 */
public class WorldContactHandler implements ContactListener {

    /**
     * A body whose user data is null or of any other type gets no callbacks.
     */
    private static BodyContactListener listener(Fixture fixture) {
        Object data = fixture.getBody().getUserData();
        return data instanceof BodyContactListener ? (BodyContactListener) data : null;
    }

    @Override
    public void beginContact(Contact contact) {
        // Both listeners receive the fixtures in the contact's own A,B order, and the flag tells
        // each one which fixture is its own.
        Fixture a = contact.getFixtureA(), b = contact.getFixtureB();
        BodyContactListener listener = listener(a);
        if (listener != null) listener.beginContact(contact, a, b, true);
        listener = listener(b);
        if (listener != null) listener.beginContact(contact, a, b, false);
    }

    @Override
    public void endContact(Contact contact) {
        Fixture a = contact.getFixtureA(), b = contact.getFixtureB();
        BodyContactListener listener = listener(a);
        if (listener != null) listener.endContact(contact, a, b, true);
        listener = listener(b);
        if (listener != null) listener.endContact(contact, a, b, false);
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        Fixture a = contact.getFixtureA(), b = contact.getFixtureB();
        BodyContactListener listener = listener(a);
        if (listener != null) listener.preSolve(contact, a, b, oldManifold, true);
        listener = listener(b);
        if (listener != null) listener.preSolve(contact, a, b, oldManifold, false);
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        Fixture a = contact.getFixtureA(), b = contact.getFixtureB();
        BodyContactListener listener = listener(a);
        if (listener != null) listener.postSolve(contact, a, b, impulse, true);
        listener = listener(b);
        if (listener != null) listener.postSolve(contact, a, b, impulse, false);
    }
}
