/*
 * Drives a body back and forth along its starting velocity and draws it with its track. The
 * constructor reads the travel distance from the custom properties and derives how long each leg
 * takes. updateUI reverses the velocity each time that much time has passed while the game is in
 * the gaming or end state. Draw paints the track from the start position and the platform at the
 * body's current position.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.brivolix.loveball.constants.Constant;
import com.fendalix.CustomProperties;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.assets.Assets;

public class MovePlatform extends BaseObject {

    private float stateTime = 0;
    private float time = 0;

    Vector2 bodyPosition = new Vector2();

    Body body;
    private Vector2 lineVelocity;
    private float distance;
    float rotationLine;
    float lineRegionHeight;
    TextureRegion lineRegion;
    TextureRegion region;
    float width;
    float height;
    float angle;
    float rotation;


    public MovePlatform(Body body, CustomProperties properties, GamePanel gamePanel) {
        super(gamePanel);
        this.body = body;

        lineVelocity = body.getLinearVelocity();
        if (properties.get("distance") != null) {
            // "distance" wins; "move_distance" is read only when "distance" is absent.
            distance = (Float) properties.get("distance");
        } else {
            distance = (Float) properties.get("move_distance");
        }
        bodyPosition.set(body.getPosition());
        rotationLine = body.getLinearVelocity().angle();

        // Leg time is distance over speed; a distance of 2 at speed 0.5 gives 4 seconds before
        // each reversal.
        time = distance / lineVelocity.len();

        TextureRegion r = Assets.instance.game.findRegion("move_platform_line");
        lineRegionHeight = r.getRegionHeight();

        lineRegion = new TextureRegion();
        // The track texture is cut to distance/SCALE*2 pixels wide.
        lineRegion.setRegion(r, 0, 0, (int) (distance / Constant.SCALE * 2), r.getRegionHeight());


        Vector2 vector2 = new Vector2();

        region = Assets.instance.game.findRegion("move_platform");
        ((PolygonShape) body.getFixtureList().get(0).getShape()).getVertex(0, vector2);
        // Vertex 0 of the first polygon fixture is taken as a corner of a box centred on the body;
        // a vertex of (-0.5, 0.1) gives a platform 1 wide and 0.2 high.
        width = Math.abs(vector2.x * 2);
        height = Math.abs(vector2.y * 2);
        angle = body.getAngle();
        // The angle is converted to degrees once, so draw keeps this starting rotation.
        rotation = (float) (angle / Math.PI * 180);

    }


    @Override
    public void updateUI(float delta) {

        if (gamePanel.getState() == GamePanel.GameState.gaming || gamePanel.getState() == GamePanel.GameState.end) {
            stateTime += delta;
            if (stateTime >= time) {
                // scl negates lineVelocity in place, so each reversal flips the previous direction
                // and the next leg runs the other way.
                body.setLinearVelocity(lineVelocity.scl(-1));
                stateTime = 0;
            }
        }
        
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        float x = body.getPosition().x;
        float y = body.getPosition().y;

        // The track pivots on its start point at half its height and is turned to the velocity's
        // angle in degrees, at 0.00625 scale.
        batch.draw(lineRegion, bodyPosition.x, bodyPosition.y - lineRegionHeight / 2, 0, lineRegionHeight / 2, (int) (distance / Constant.SCALE * 2), lineRegionHeight, 0.00625F, 0.00625F, rotationLine);
        batch.draw(region, x - width / 2, y - height / 2, width / 2, height / 2, width, height, 1, 1, rotation);

    }

}
