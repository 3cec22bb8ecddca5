/*
 * Captures bodies that touch this sensor body, pulls them into its centre and removes them from
 * the game. The contact adapter stored as the body's user data puts matching bodies in a set and
 * gives their fixtures a filter that collides with nothing. updateWorld then steers each captured
 * body toward the centre, while updateUI and draw spin a sprite under a looping skeleton
 * animation.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.animations.SkeletonAnimation;
import com.brivolix.loveball.assets.Assets;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Vortex extends BaseObject {

    SkeletonAnimation vortex;
    Set<Body> bodies = new HashSet<Body>();

    /**
     * 1/4/40 = 0.00625 world units per sprite pixel.
     */
    float targetScale = 1f/4 / 40;

    Filter filter = new Filter();

    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void beginContact(Contact contact, Fixture fixtureA, Fixture fixtureB, boolean selfIsA) {
            super.beginContact(contact, fixtureA, fixtureB, selfIsA);
            Body body = selfIsA ? fixtureB.getBody() : fixtureA.getBody();
            // A body is captured if it has no name, a name ending in "dynamic", or a name starting
            // with "ball" or "heart". HashSet.add returns false for a body already held, so its
            // filter is swapped only once.
            String name = gamePanel.getScene().getName(body);
            if (name == null || name.endsWith("dynamic")
                    || name.startsWith("ball") || name.startsWith("heart")) {
                if (bodies.add(body)) {
                    noCollision(body);
                }
            }
        }
    };

    float angle = 0;

    TextureRegion region;
    Vector2 position;
    float width, height;

    public Vortex(Body body, GamePanel gamePanel) {
        super(gamePanel);

        // A mask of zero matches no category, so fixtures given this filter stop colliding.
        filter.maskBits = 0;

        this.body = body;
        region = Assets.instance.game.findRegion("vortex");
        position = body.getPosition();
        width = region.getRegionWidth();
        height = region.getRegionHeight();

        init();
        initAnimation();
    }

    public void init() {
        body.getFixtureList().get(0).setSensor(true);
        body.setUserData(contactListener);
    }

    public void initAnimation() {
        vortex = new SkeletonAnimation("animations/xuanwo.skel", 1f / 4 / 100);
        vortex.setPosition(position.x, position.y);
        vortex.getState().setAnimation(0, "animation", true);
    }

    private void noCollision(Body body) {
        Array<Fixture> fixtures = body.getFixtureList();
        for (int i = 0; i < fixtures.size; i++) {
            fixtures.get(i).setFilterData(filter);
        }
    }

    @Override
    public void updateUI(float delta) {
        super.updateUI(delta);

        // Ten degrees per update, negative and so clockwise in libGDX. Java's % keeps the
        // dividend's sign, so -370 % -360 is -10 and angle stays in (-360, 0].
        angle -= 10;
        angle %= -360;

        vortex.update();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        batch.draw(region, position.x - width / 2f, position.y - height / 2f,
                width / 2f, height / 2f, width, height, targetScale, targetScale, angle);

        vortex.draw(batch);
    }

    @Override
    public void updateWorld(float delta) {
        super.updateWorld(delta);

        Iterator<Body> iterator = bodies.iterator();
        while (iterator.hasNext()) {
            Body target = iterator.next();
            Vector2 position = target.getWorldPoint(target.getMassData().center);
            Vector2 v = position.sub(this.position);
            // Otherwise the velocity becomes -5 times the offset, which points at the centre with
            // five times the distance as speed; a body 0.4 away moves at 2 per second. Removing
            // through the iterator keeps the loop free of ConcurrentModificationException.
            if (v.len() < 0.05f) {
                iterator.remove();
                gamePanel.removeObject(target);
            } else {
                target.setLinearVelocity(v.scl(-5));
            }
        }
    }
}
