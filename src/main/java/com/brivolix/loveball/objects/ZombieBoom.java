/*
 * Holds a debris layout loaded per zombie type, and on load spawns it as physics bodies at the
 * given position, blows them apart and draws their images. The JSON layout is read at
 * construction. load creates the bodies with the panel's Box2D loader and binds each image to its
 * body by index. It gives every fixture the piece filter, bounce and friction, then applies
 * outward forces and random spin.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.fendalix.Drawer;
import com.fendalix.ImageData;
import com.fendalix.ImageUtils;
import com.fendalix.JsonLoader;
import com.fendalix.WorldData;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.attributes.ZombieAttribute;
import com.brivolix.loveball.utils.MyRandom;

import java.util.Iterator;

public class ZombieBoom extends BaseObject {
    Vector2 position = new Vector2();
    DelayedRemovalArray<Body> bodies = new DelayedRemovalArray<Body>();
    Vector2 tmpVector = new Vector2();
    /**
     * load lowers the spawn point by this offset and boom adds it back, so forces radiate from the
     * point passed to load.
     */
    float positionOffsetY = 0.25f;

    protected DelayedRemovalArray<ImageUtils> images = new DelayedRemovalArray<ImageUtils>();
    Drawer drawer;
    WorldData data;

    public ZombieBoom(GamePanel gamePanel, int type) {
        super(gamePanel);
        drawer = gamePanel.getDrawer();
        if (type == 1) {
            data = JsonLoader.load("animations/zombieBoom.json");
        } else if (type == 2) {
            data = JsonLoader.load("animations/zombieBoom2.json");
        }
    }

    public void load(Vector2 p) {
        position.set(p.x, p.y - positionOffsetY);
        JsonLoader.loadImages(data, Assets.instance.game);
        gamePanel.getBox2dLoader().load(gamePanel.getWorld(), data, position);
        bodies.addAll(gamePanel.getBox2dLoader().getBodies());
        // Must follow addAll, because images look up their body by index in bodies; the loader's
        // body order must therefore match the indexes in the data. An index of -1 gives an image
        // with no body.
        loadImages(data);

        initBodies();

        boom();
    }

    private void initBodies() {
        Iterator<Body> bodies = this.bodies.iterator();
        while (bodies.hasNext()) {
            Body body = bodies.next();
            Array<Fixture> fixtureList = body.getFixtureList();
            for (Fixture fixture : fixtureList) {
                fixture.setFilterData(ZombieAttribute.piecefilter);
                fixture.setRestitution(0.3f);
                fixture.setFriction(0.4f);
            }
        }

    }

    private void boom() {
        for (Body body : bodies) {
            Vector2 pos = body.getPosition();
            tmpVector.set(pos);
            // Example: a piece at offset (0.2, 0.1) with mass 4 gets (0.2, 0.1) × 70 × sqrt(4) =
            // (28, 14) as force and a spin impulse of 4/30, about 0.13, with a random sign.
            tmpVector.sub(position.x, position.y + positionOffsetY);
            float boomPower = 70;
            tmpVector.scl(boomPower);

            // 降低质量小的爆炸的范围
            float mass = (float) Math.sqrt(body.getMass());
            tmpVector.scl(mass);
            mass = mass * mass;

            if (MyRandom.getInstance().nextBoolean()) {
                body.applyAngularImpulse(mass / 30f, true);
            } else {
                body.applyAngularImpulse(-mass / 30f, true);
            }
            body.applyForceToCenter(tmpVector, true);
        }
    }

    protected void loadImages(WorldData data) {
        Array<ImageData> imageData = data.getImageList();
        for (int i = 0; i < imageData.size; i++) {
            ImageData image = imageData.get(i);
            if (image.getBodyIndex() != -1) {
                images.add(new ImageUtils(bodies.get(image.getBodyIndex()), image));
            } else {
                images.add(new ImageUtils(null, image));
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        for (ImageUtils image : images) {
            image.draw(drawer, batch);
        }
    }
}
