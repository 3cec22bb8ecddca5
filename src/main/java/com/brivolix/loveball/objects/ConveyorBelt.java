/*
 * Turns a Box2D body with a polygon fixture into a static conveyor belt that pushes touching
 * bodies along its angle and draws itself as a stretched belt with two spinning wheels. The
 * constructor reads the belt speed from the body's angular velocity, makes the body static, stores
 * contactListener as the body's user data and rebuilds the fixtures as a thin strip capped by two
 * circles. In contacts, beginContact sets a tangent speed and preSolve pushes the other body until
 * it passes a speed cap. updateUI spins the wheels and draw renders everything around
 * tmpVectorBody.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.constants.Constant;

/**
 * 传送带
 */
public class ConveyorBelt extends BaseObject {
    PolygonShape fixture0;
    /**
     * Vertex 1 of the original polygon; its absolute x and y are taken as the belt's half width
     * and half height.
     */
    Vector2 point1;
    /**
     * Full original width times 80, e.g. a half width of 1.5 gives 240; draw scales it back to
     * world size.
     */
    float bodyWidth;
    float bodyHeight;
    TextureRegion wheelRegion;
    NinePatch ninePatch;
    Vector2 tmpVectorBody = new Vector2();
    /**
     * Belt speed in degrees per second; its sign reverses the tangent speed, the push and the
     * wheel spin.
     */
    float rotationSpeed = 1;
    int direction = 1;
    float rotation;
    float wheelAngle;
    /**
     * preSolve uses selfIsA to pick the body on the other side of the contact.
     */
    BodyContactAdapter contactListener = new BodyContactAdapter() {
        @Override
        public void beginContact(Contact contact, Fixture fixtureA, Fixture fixtureB, boolean selfIsA) {
            super.beginContact(contact, fixtureA, fixtureB, selfIsA);
            // Tangent speed makes the contact surface act as if it moves, so friction drags the
            // other body; rotationSpeed 1 gives 2.
            contact.setTangentSpeed(rotationSpeed * 2);
        }

        @Override
        public void preSolve(Contact contact, Fixture fixtureA, Fixture fixtureB, Manifold manifold, boolean selfIsA) {
            Body body;
            if (selfIsA) {
                body = fixtureB.getBody();
            } else {
                body = fixtureA.getBody();
            }
            // No push once the other body is faster than three times the belt speed, e.g. 3 for
            // rotationSpeed 1.
            if(body.getLinearVelocity().len()>Math.abs(rotationSpeed*3)){
                return;
            }
            // Force scales with mass, so every body gets the same acceleration; mass 2 at speed 1
            // gives 2 along (cos rotation, sin rotation) times direction.
            float force = rotationSpeed * body.getMass();
            body.applyForceToCenter((float) Math.cos(rotation) * force * direction,
                    (float) Math.sin(rotation) * force * direction,
                    false);
        }
    };
    float targetScale = 1 / 160f;

    public ConveyorBelt(Body body, GamePanel gamePanel) {
        super(gamePanel);
        this.body = body;
        if (body.getType() == BodyDef.BodyType.DynamicBody || body.getType() == BodyDef.BodyType.KinematicBody) {
            // Radians per second become degrees, e.g. pi/2 gives 90; zero falls back to 1.
            rotationSpeed = body.getAngularVelocity() / (float) Math.PI * 180;
            if (rotationSpeed == 0) {
                rotationSpeed = 1;
            }
            // Made static so the belt never moves; its speed now lives only in rotationSpeed.
            body.setType(BodyDef.BodyType.StaticBody);
        }
        point1 = new Vector2();
        ((PolygonShape) body.getFixtureList().get(0).getShape()).getVertex(1, point1);
        // Read inside updateConveyorBelt before the fixture that owns this shape is destroyed.
        fixture0 = (PolygonShape) body.getFixtureList().get(0).getShape();
        bodyWidth = Math.abs(point1.x * 2 * 80);
        bodyHeight = Math.abs(point1.y * 2 * 80);
        TextureAtlas.AtlasRegion bodyRegion = Assets.instance.game.findRegion("conveyor_belt_body");
        wheelRegion = Assets.instance.game.findRegion("conveyor_belt_wheel");
        ninePatch = new NinePatch(bodyRegion, 60, 60, 6, 6);
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        rotation = body.getAngle();
        tmpVectorBody.set(body.getPosition().x, body.getPosition().y);
        body.setUserData(contactListener);
        // Runs after rotation and point1 are set, since both feed the new fixtures and
        // tmpVectorBody.
        updateConveyorBelt(body);
        // Angle made non-negative in degrees; e.g. -3.14 rad gives about 180, so direction becomes
        // -1.
        float degrees = rotation * 180 / (float) Math.PI;
        while (degrees < 0) {
            degrees += 360;
        }
        if (degrees > 90 && degrees < 270) {
            direction = -1;
        }
    }

    /**
     * Replaces the first fixture with a strip along the polygon's upper edge plus two circles of
     * radius 0.16875 at its ends.
     */
    private void updateConveyorBelt(Body body) {
        float[] vertices = new float[8];
        // Drawn height fixed at 27, independent of the body's shape.
        bodyHeight = 0.45f * 60;
        // Inset on each side; circles centred on the inset ends then reach about the original
        // width.
        float w = 0.17f;
        // radius of the wheel circles at both ends
        float radius = 0.16875f;
        // Draw centre shifted along the local up axis (-sin, cos) by |point1.y| - radius; half
        // height 0.5 gives 0.33125.
        tmpVectorBody.set(body.getPosition().x - (float) Math.sin(rotation) * (Math.abs(point1.y) - radius),
                body.getPosition().y + (float) Math.cos(rotation) * (Math.abs(point1.y) - radius));
        for (int i = 0; i < vertices.length / 2; i++) {
            Vector2 pointVector = new Vector2();
            fixture0.getVertex(i, pointVector);
            if (pointVector.x > 0) {
                vertices[i * 2] = pointVector.x - w;
            } else {
                vertices[i * 2] = pointVector.x + w;
            }
            // Lower vertices are lifted to 2 * radius below the top: with half height 0.5, y =
            // -0.5 becomes 0.1625.
            if (pointVector.y < 0) {
                vertices[i * 2 + 1] = Math.abs(pointVector.y) - radius * 2;
            } else {
                vertices[i * 2 + 1] = pointVector.y;
            }
        }
        body.destroyFixture(body.getFixtureList().get(0));
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.set(vertices);
        body.createFixture(polygonShape, 1);
        CircleShape circleShape1 = new CircleShape();
        CircleShape circleShape2 = new CircleShape();
        circleShape1.setRadius(radius);
        circleShape2.setRadius(radius);
        // Circle centres at ±vertices[0] and |vertices[3]| - radius; a vertex at y 0.5 gives
        // 0.33125, the strip's middle.
        circleShape1.setPosition(new Vector2(vertices[0], Math.abs(vertices[3]) - radius));
        circleShape2.setPosition(new Vector2(-vertices[0], Math.abs(vertices[3]) - radius));
        body.createFixture(circleShape1, 1);
        body.createFixture(circleShape2, 1);
        polygonShape.dispose();
        circleShape1.dispose();
        circleShape2.dispose();
    }

    @Override
    public void updateUI(float dt) {
        super.updateUI(dt);
        // Wheels turn by rotationSpeed * 3 degrees per call, independent of dt; speed 1 gives 0,
        // 357, 354.
        wheelAngle += 360 - rotationSpeed * 3;
        wheelAngle %= 360;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // bi turns bodyWidth and bodyHeight into texture sizes that span bodyWidth *
        // Constant.SCALE world units after targetScale.
        float bi = Constant.SCALE / targetScale;
        float w = bodyWidth * bi;
        float h = bodyHeight * bi;
        float wheelW = wheelRegion.getRegionWidth();
        float wheelH = wheelRegion.getRegionHeight();
        ninePatch.draw(batch, tmpVectorBody.x - w / 2, tmpVectorBody.y - h / 2, w / 2, h / 2, w, h, targetScale, targetScale, rotation / (float) Math.PI * 180);
        // Wheels sit on the belt axis, 0.175 in from each end of the drawn belt, and share
        // wheelAngle.
        batch.draw(wheelRegion, tmpVectorBody.x - wheelW / 2 - (float) Math.cos(rotation) * (targetScale * w / 2 - 0.175f), tmpVectorBody.y - wheelH / 2 - (float) Math.sin(rotation) * (targetScale * w / 2 - 0.175f), wheelW / 2, wheelH / 2, wheelW, wheelH, targetScale, targetScale, wheelAngle);
        batch.draw(wheelRegion, tmpVectorBody.x - wheelW / 2 + (float) Math.cos(rotation) * (targetScale * w / 2 - 0.175f), tmpVectorBody.y - wheelH / 2 + (float) Math.sin(rotation) * (w * targetScale / 2 - 0.175f), wheelW / 2, wheelH / 2, wheelW, wheelH, targetScale, targetScale, wheelAngle);
    }
}
