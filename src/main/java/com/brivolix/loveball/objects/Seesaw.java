/*
 * Turns a level body into a seesaw plank that swings around a revolute joint. The constructor sets
 * the plank's density and adds light angular damping. It pins the plank to a new body made from a
 * default BodyDef, at the "center" property point or, when that is absent, at the body's own
 * position. draw stretches a nine-patch over the plank's box at the body's position and angle,
 * then draws two pivot sprites at the fixed pivot point.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.fendalix.CustomProperties;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.constants.Constant;

public class Seesaw extends BaseObject {
    private Vector2 tmpVector = new Vector2();
    /**
     * Converts texture pixels to world units: 0.05 / 8 = 0.00625, so 160 texture pixels span one
     * world unit.
     */
    private float targetScale = 0.05f / 8;
    private NinePatch ninePatch;
    Vector2 point1 = new Vector2();
    private TextureRegion seesawPoint1;
    private TextureRegion seesawPoint2;

    private Body jointBody;
    private RevoluteJointDef jointDef;
    private Vector2 centerVector;

    public Seesaw(Body body, GamePanel gamePanel, CustomProperties properties) {
        super(gamePanel);
        TextureAtlas.AtlasRegion region = Assets.instance.game.findRegion("seesaw");
        seesawPoint1 = Assets.instance.game.findRegion("seesaw_point1");
        seesawPoint2 = Assets.instance.game.findRegion("seesaw_point3");
        // Left and right borders of 25 pixels and top and bottom borders of 3 keep their size
        // while the middle stretches along the plank.
        ninePatch = new NinePatch(region, 25, 25, 3, 3);
        this.body = body;
        body.getFixtureList().get(0).setDensity(Constant.seesaw.density);
        body.resetMassData();
        // A default BodyDef is static, so the plank turns around a fixed point.
        jointBody = gamePanel.createBody(new BodyDef());
        jointDef = new RevoluteJointDef();
        jointDef.type = JointDef.JointType.RevoluteJoint;
        centerVector = (Vector2) properties.get("center");
        if (centerVector == null) {
            centerVector = body.getPosition();
        }
        jointDef.initialize(body, jointBody, centerVector);
        gamePanel.getWorld().createJoint(jointDef);
        body.setAngularDamping(0.1f);
        // draw takes the body's position again each frame: with a pivot away from the body, the
        // body swings around it.
        tmpVector.set(body.getPosition());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        tmpVector.set(body.getPosition());
        // Assumes fixture 0 is a box centred on the body, so doubling a corner's absolute
        // coordinates gives the full size in texture pixels. For example, corner (1.5, 0.25) gives
        // 480 by 80, which is drawn back at 3 by 0.5 world units.
        PolygonShape shape = (PolygonShape) body.getFixtureList().get(0).getShape();
        shape.getVertex(1, point1);
        float width = Math.abs(point1.x * 2 / targetScale);
        float height = Math.abs(point1.y * 2 / targetScale);
        // The angle goes from radians to degrees, e.g. π/2 to 90, with the origin at the patch
        // centre so the patch turns around the body position.
        ninePatch.draw(batch,
                tmpVector.x - width / 2, tmpVector.y - height / 2,
                width / 2, height / 2, width, height, targetScale, targetScale,
                body.getAngle() / MathUtils.PI * 180f);
        // Both pivot sprites are centred on the pivot and never rotate.
        batch.draw(seesawPoint1,
                centerVector.x - seesawPoint1.getRegionWidth() / 2,
                centerVector.y - seesawPoint1.getRegionHeight() / 2,
                seesawPoint1.getRegionWidth() / 2,
                seesawPoint1.getRegionHeight() / 2,
                seesawPoint1.getRegionWidth(),
                seesawPoint1.getRegionHeight(),
                targetScale, targetScale, 0);
        batch.draw(seesawPoint2,
                centerVector.x - seesawPoint2.getRegionWidth() / 2,
                centerVector.y - seesawPoint2.getRegionHeight() / 2,
                seesawPoint2.getRegionWidth() / 2,
                seesawPoint2.getRegionHeight() / 2,
                seesawPoint2.getRegionWidth(),
                seesawPoint2.getRegionHeight(),
                targetScale, targetScale, 0);
    }
}
