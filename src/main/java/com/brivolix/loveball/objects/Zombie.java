/*
 * Turns a scene body into a zombie. The body's first fixture is swapped for a box whose size and
 * body type depend on type: 1 is a dynamic standing zombie, 2 a static sensor flying one. A
 * matching animation and debris effect are created with it. Balls drive it through the listener
 * from initBombListener: nearby positions scare it or turn it toward the ball, a boom plays the
 * death animation and deactivates the body, and a ball leaving makes it happy. updateUI copies the
 * body's position into the animation each frame.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.animations.FlyZombieAnimation;
import com.brivolix.loveball.animations.StandZombieAnimation;
import com.brivolix.loveball.animations.ZombieAnimation;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.attributes.ZombieAttribute;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.utils.Log;

public class Zombie extends BaseObject {
    /**
     * Static, so shared by every zombie: when true, out calls gamePanel.end(false), otherwise
     * end(true).
     */
    public static boolean outDie = true;

    Vector2 tmpVector2 = new Vector2();

    TextureRegion region;
    Vector2 position;
    ZombieBoom zombieBoom;
    float rotation;
    Vector2 velocity;
    float angularVelocity;

    ZombieState zombieState = ZombieState.none;
    private ZombieListener zombieListener;
    ZombieAnimation zombieAnimation;

    int type = 1;

    String bodyName;

    /**
     * The constructor sets idle, scared is entered only from idle or none, and nothing here leaves
     * boom.
     */
    enum ZombieState {
        none, idle, scared, boom
    }

    public Zombie(Body body, String bodyName, GamePanel gamePanel, int type) {
        super(gamePanel);
        this.body = body;
        this.gamePanel = gamePanel;
        this.bodyName = bodyName;

        this.type = type;

        region = Assets.instance.game.findRegion("heart");
        velocity = new Vector2();

        position = body.getPosition();

        // Needs at least one existing fixture on the body; the first one is destroyed and
        // replaced.
        body.destroyFixture(body.getFixtureList().get(0));
        body.setFixedRotation(true);

        PolygonShape polygonShape = new PolygonShape();
        if (type == 1) {
            // The type 1 box spans x -0.1 to 0.2 and y -0.25 to 0.55 around the body origin (0.3
            // by 0.8); the type 2 box is 0.4 by 0.98.
            float[] vertices = new float[]{-0.1f, -0.25f, 0.2f, -0.25f, 0.2f, 0.55f, -0.1f, 0.55f};
            polygonShape.set(vertices);
        } else if (type == 2) {
            float[] vertices = new float[]{-0.15f, -0.28f, 0.25f, -0.28f, 0.25f, 0.7f, -0.15f, 0.7f};
            polygonShape.set(vertices);
        }
        Fixture fixture = body.createFixture(polygonShape, Constant.zombie.density);
        polygonShape.dispose();
        fixture.setFriction(Constant.zombie.friction);
        fixture.setFilterData(ZombieAttribute.filter);
        // This sensor flag is then overridden per type: solid for type 1, sensor for type 2.
        body.getFixtureList().get(0).setSensor(true);

        if (type == 1) {
            body.setType(BodyDef.BodyType.DynamicBody);
            zombieAnimation = new StandZombieAnimation();
            body.getFixtureList().get(0).setSensor(false);
        } else if (type == 2) {
            body.setType(BodyDef.BodyType.StaticBody);
            zombieAnimation = new FlyZombieAnimation();
            body.getFixtureList().get(0).setSensor(true);
        }
        body.setFixedRotation(true);

        zombieBoom = new ZombieBoom(gamePanel, type);

        if (position.x > 3) {
            zombieAnimation.faceLeft(true);
        } else {
            zombieAnimation.faceLeft(false);
        }

        zombieState = ZombieState.idle;
        zombieAnimation.idle();
    }

    public Ball.BombListener initBombListener() {
        return new Ball.BombListener() {
            @Override
            public void getPosition(Vector2 p) {
                // dx > 0 means the ball lies to the zombie's left, so the zombie turns left toward
                // it. A zombie at (4, 1) and a ball at (2.5, 1) give length 1.5: that is under 2,
                // so an idle zombie becomes scared, and under 3, so it faces left.
                float dx = position.x - p.x;
                float dy = position.y - p.y;
                tmpVector2.set(dx, dy);
                boolean left = (tmpVector2.x > 0);
                if (tmpVector2.len() < 2 && (zombieState == ZombieState.idle || zombieState == ZombieState.none)) {
                    zombieState = ZombieState.scared;
                    System.out.println("scared");
                    zombieAnimation.scared();
                }

                if (tmpVector2.len() < 3) {
                    zombieAnimation.faceLeft(left);
                }
            }

            @Override
            public void boom(int ballId) {
                Zombie.this.boom(ballId);
            }

            @Override
            public void ballOut() {
                zombieAnimation.happy();
            }
        };
    }

    public void boom(final int ballId) {
        Log.log("Zombie", "boom()");

        // Repeat booms are ignored, so the animation, deactivation and debris happen once.
        if (zombieState == ZombieState.boom) {
            return;
        }
        zombieState = ZombieState.boom;

        boomDung(ballId);

    }

    // the bomb balls (BOMB_ID_1 and BOMB_ID_2) skip the debris and the vibration
    private void boomDung(int ballId) {
        zombieAnimation.boom(ballId);
        gamePanel.activeBody(body, false);
        if (ballId != Constant.BOMB_ID_1 && ballId != Constant.BOMB_ID_2) {
            // postRunnable defers the debris bodies to a later pass of the application loop
            // instead of creating them inside this call.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    zombieBoom.load(position);
                }
            });

            Gdx.input.vibrate(100);
        }
    }

    public void setZombieListener(ZombieListener zombieListener) {
        this.zombieListener = zombieListener;
        // The listener is handed the live position vector, which updateUI overwrites every frame.
        zombieListener.getPosition(position);
    }


    public Vector2 getPosition() {
        return position;
    }

    @Override
    public void updateUI(float delta) {
        super.updateUI(delta);

        position.set(body.getPosition());
        // Radians to degrees: pi/2 gives 90.
        rotation = body.getAngle() / MathUtils.PI * 180f;
        velocity.set(body.getLinearVelocity());
        angularVelocity = body.getAngularVelocity();

        zombieAnimation.update(position.x, position.y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Debris is drawn before the animation, so the zombie appears on top of it.
        if (zombieState == ZombieState.boom) {
            zombieBoom.draw(batch, parentAlpha);
        }

        zombieAnimation.draw(batch);
    }

    public interface ZombieListener {
        void getPosition(Vector2 p);
    }

    public void out() {
        Log.log("Zombie", "out()");

        if (outDie) {
            gamePanel.end(false);
        } else {
            gamePanel.end(true);
        }
    }
}
