/*
 * Turns a Box2D body with a polygon fixture into a fan that blows along the body's angle: five
 * parallel rays, cast on every world update, push each fixture they cross, while a six-frame
 * animation and a particle effect show the airflow. The constructor runs init, which measures
 * range from the shape and reads windPower from the properties, and then initParticle, which sizes
 * the effect from those two values. updateWorld does the pushing and updateUI advances the
 * animation and particles; draw needs updateUI to have run first, since region is only set there.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.Array;
import com.brivolix.loveball.constants.Constant;
import com.fendalix.CustomProperties;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Assets;

/**
 * 电风扇
 */
public class Fan extends BaseObject {
    Animation<TextureRegion> fanAnimation;
    CustomProperties properties;

    Array<TextureRegion> regions = new Array<TextureRegion>();
    private TextureRegion region;
    float windPower = 0;
    Vector2 tmpVector = new Vector2();
    float x;
    float y;
    float originX;
    float originY;
    float width;
    float height;
    float angle;
    /**
     * Reach of the wind: the largest local x among the polygon's four vertices, 0 if none is
     * positive.
     */
    float range;
    /**
     * Reference power; windPower / windPowerBase scales the force, particle speed and particle
     * count.
     */
    float windPowerBase = 5;
    float rotation;
    Vector2 bodyPosition;
    ParticleEffect effect;
    // 5 rays * 4 vertex (x1,y1,x2,y2)
    float[][] rayLines = new float[5][4];

    private float targetScale = 1 / 160f;
    /**
     * Scales the animation frame rate and the particle speed and count down to a quarter.
     */
    private float aniFactor = 0.25f;
    float stateTime = 0;
    RayCastCallback rayCastCallback = new RayCastCallback() {
        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            Body body = fixture.getBody();
            // Nearer hits push harder: a hit a quarter along the ray keeps 0.75, so default power
            // gives 0.75 * 0.1 = 0.075.
            float innerReduceRatio = 1 - fraction;
            float force = innerReduceRatio * 0.1f * windPower / windPowerBase;
            // Applied at the hit point and wakes the body; a body crossed by several rays, or
            // owning several fixtures, is pushed once per fixture per ray.
            body.applyForce(force * (float) Math.cos(angle),
                    force * (float) Math.sin(angle),
                    point.x, point.y, true);
            // Returning 1 keeps the ray at full length, so every fixture on its path is reported.
            return 1;
        }
    };

    public Fan(Body body, GamePanel gamePanel,CustomProperties properties) {
        super(gamePanel);
        this.properties = properties;
        this.body = body;
        angle = body.getAngle();
        // Degrees for the batch and the emitter; the radians in angle feed the trigonometry.
        rotation = (angle / (float) Math.PI * 180f);
        bodyPosition = body.getPosition();
        // init must come first: initParticle reads the range and windPower it sets.
        init();
        initParticle();
    }

    private void initParticle() {
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal("animations/particle/lizi_fan"), Assets.instance.game);
        ParticleEmitter emitter =  effect.getEmitters().get(0);
        // Emitter starts 0.5 units ahead of the fan along its angle.
        float x = bodyPosition.x+(float)Math.cos(angle)*0.5f;
        float y = bodyPosition.y+(float)Math.sin(angle)*0.5f;
        effect.setPosition(x,y);
        emitter.scaleSize(Constant.SCALE);
        emitter.scaleMotion(Constant.SCALE);
        emitter.getAngle().setLow(rotation);
        float speed = windPower * 300f/windPowerBase*Constant.SCALE * aniFactor;
        // Particle count grows with range and power, clamped to 15..100; range 4 at default power
        // gives 10, raised to 15.
        emitter.setMaxParticleCount(MathUtils.clamp((int)(range/2*20*windPower/windPowerBase * aniFactor),15,100));
        // Speed is clamped before it sets the velocity range, whose lower bound is a sixth of it.
        speed = MathUtils.clamp(speed,1.875f,75f*0.25f);
        float lowMin = speed/6;
        emitter.getVelocity().setHighMin(lowMin);
        emitter.getVelocity().setHighMax(speed);
        // Lifetime in ms to cross the range at top speed, minus 100; range 4 at 18.75 gives about
        // 113.
        float quickTime = range/speed*1000;
        emitter.getLife().setLow(quickTime-100);
        emitter.getLife().setHigh(quickTime-100);
    }

    private void init() {
        PolygonShape polygonShape = (PolygonShape) body.getFixtureList().get(0).getShape();
        polygonShape.getVertex(1, tmpVector);
        for (int i = 0; i < 4; i++) {
            polygonShape.getVertex(i, tmpVector);
            if (tmpVector.x > range) {
                range = tmpVector.x;
            }
        }
        for (int i = 0; i < 6; i++) {
            regions.add(Assets.instance.animation.findRegion("fan" + (i + 1)));
        }
        // Frame size in pixels from fan1; draw scales it by targetScale.
        width = regions.get(0).getRegionWidth();
        height = regions.get(0).getRegionHeight();
        tmpVector.set(body.getPosition());
        x = tmpVector.x;
        y = tmpVector.y;
        originX = width / 2;
        originY = height / 2;

        // Without a windPower property the base power is used; a present value must be a Float for
        // the cast.
        if (properties.get("windPower") == null) {
            windPower = windPowerBase;
        }else{
            windPower = (Float)properties.get("windPower");
        }
        // Default power 5 gives 5 * 20 * 0.25 + 10 = 35 frames per second.
        fanAnimation = new Animation<TextureRegion>(1f / (windPower * 20f * aniFactor + 10), regions);
        fanAnimation.setPlayMode(Animation.PlayMode.LOOP);
        // Rays spread across the fan face along its local up axis (-sin, cos): offsets 0, 0.17,
        // 0.34, then -0.17 and -0.34.
        for (int i = 0; i < 3; i++) {
            float lineY = i * 0.17f;
            createRayLine(bodyPosition.x - (float) Math.sin(angle) * lineY, bodyPosition.y + (float) Math.cos(angle) * lineY, i);
        }
        createRayLine(bodyPosition.x + (float) Math.sin(angle) * 0.17f, bodyPosition.y - (float) Math.cos(angle) * 0.17f, 3);
        createRayLine(bodyPosition.x + (float) Math.sin(angle) * 0.34f, bodyPosition.y - (float) Math.cos(angle) * 0.34f, 4);
    }

    private void createRayLine(float x1, float y1, int index) {
        rayLines[index][0] = x1;
        rayLines[index][1] = y1;
        rayLines[index][2] = x1 + range * (float) Math.cos(angle);
        rayLines[index][3] = y1 + range * (float) Math.sin(angle);
    }

    @Override
    public void updateUI(float delta) {
        super.updateUI(delta);
        // Uses the graphics delta, not the delta argument, for both animation and particles.
        stateTime += Gdx.graphics.getDeltaTime();
        region = fanAnimation.getKeyFrame(stateTime);
        effect.update(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The particle effect is drawn with the game's shared batch, not the batch argument.
        effect.draw(HelloZombieGame.getBatch());
        // Frame drawn 0.2 units ahead along the fan angle, rotated around its centre.
        batch.draw(region, x - originX + MathUtils.cos(angle) * 0.2f, y - originY + MathUtils.sin(angle) * 0.2f, originX, originY, width, height, targetScale, targetScale, rotation);
    }

    @Override
    public void updateWorld(float dt) {
        super.updateWorld(dt);
        for (int i = 0; i < rayLines.length; i++) {
            gamePanel.getWorld().rayCast(rayCastCallback, rayLines[i][0], rayLines[i][1], rayLines[i][2], rayLines[i][3]);
        }
    }
}
