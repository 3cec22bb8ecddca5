package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.animations.WarpGateAnimation;

import java.util.HashSet;
import java.util.Set;

/**
 * A pair of gates: a ball, zombie or dynamic object entering the in gate comes out of the out gate,
 * its velocity turned by the angle between the two gates. Both gates are sensors and both are drawn
 * here, since Scene drops the out gate's image.
 */
public class WarpGate extends BaseObject {
    Body outBody;
    WarpGateAnimation inAnimation;
    WarpGateAnimation outAnimation;
    /**
     * Bodies that touched the in gate during the step; they are moved in updateWorld, when the world
     * is no longer locked.
     */
    Set<Body> targets = new HashSet<Body>();
    Vector2 velocity = new Vector2();

    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void beginContact(Contact contact, Fixture fixtureA, Fixture fixtureB, boolean selfIsA) {
            super.beginContact(contact, fixtureA, fixtureB, selfIsA);
            Body another = selfIsA ? fixtureB.getBody() : fixtureA.getBody();
            String name = gamePanel.getScene().getName(another);
            // Bodies that the scene has not named get null and pass through the sensor untouched.
            if (name != null && (name.startsWith("ball") || name.startsWith("heart") || name.contains("dynamic"))) {
                // Because targets is a set, a body touching with several fixtures in one step is
                // moved only once.
                targets.add(another);
            }
        }
    };

    public WarpGate(Body inBody, GamePanel gamePanel) {
        super(gamePanel);
        this.body = inBody;
        // Only the in gate gets the listener, so entering the out gate triggers nothing.
        inBody.setUserData(contactListener);
        inAnimation = initGate(inBody, true);
    }

    public void setOut(Body outBody) {
        // This must be called before the first world step, because updateWorld and updateUI use
        // outBody and outAnimation unchecked.
        this.outBody = outBody;
        outAnimation = initGate(outBody, false);
    }

    /**
     * Makes the gate a sensor and builds its animation at the gate's position and angle.
     */
    private WarpGateAnimation initGate(Body gate, boolean isIn) {
        for (Fixture fixture : gate.getFixtureList()) {
            fixture.setSensor(true);
        }
        return new WarpGateAnimation(gate.getPosition().x, gate.getPosition().y, gate.getAngle() * MathUtils.radDeg, isIn);
    }

    @Override
    public void updateWorld(float delta) {
        super.updateWorld(delta);
        for (Body target : targets) {
            // The velocity turns by the angle between the gates. With the out gate at 90° and the
            // in gate at 0°, a body moving right leaves moving up.
            velocity.set(target.getLinearVelocity()).rotateRad(outBody.getAngle() - body.getAngle());
            // The body keeps its own angle; only its position jumps to the out gate's position.
            target.setTransform(outBody.getPosition(), target.getAngle());
            target.setLinearVelocity(velocity);
            inAnimation.in();
            outAnimation.out();
        }
        // Clearing every step means a body resting in the gate is moved again only on a new begin
        // contact.
        targets.clear();
    }

    @Override
    public void updateUI(float delta) {
        super.updateUI(delta);
        inAnimation.update();
        outAnimation.update();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        inAnimation.draw(batch);
        outAnimation.draw(batch);
    }
}
