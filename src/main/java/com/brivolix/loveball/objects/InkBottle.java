/*
 * Turns a physics body into an ink pickup. The constructor caches the body's position and sizes
 * the ink_bottle texture from the body's first polygon fixture. It then installs a contact
 * listener as the body's user data. When a body whose scene name starts with "ball" touches it,
 * the listener removes this body, adds ink to the paint panel's pen and refreshes the UI. Until
 * then, draw paints the texture at the cached centre.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.BodyContactListener;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.assets.Assets;

public class InkBottle extends BaseObject {

    TextureRegion region;
    float bodyX;
    float bodyY;
    GamePanel gamePanel;

    float regionWidth;
    float regionHeight;

    BodyContactListener bodyContactListener = new BodyContactAdapter() {

        @Override
        public void beginContact(Contact contact, Fixture fixtureA, Fixture fixtureB, boolean selfIsA) {
            super.beginContact(contact, fixtureA, fixtureB, selfIsA);
            // selfIsA says which fixture belongs to this bottle, so the other fixture's body is
            // the one that touched it.
            Body body = selfIsA ? fixtureB.getBody() : fixtureA.getBody();
            String tag = gamePanel.getScene().getName(body);
            if (tag != null && tag.startsWith("ball")) {
                gamePanel.removeObject(InkBottle.this.body);
                gamePanel.getPaintPanel().pen.addInk();
                gamePanel.updateUI();
            }
        }
    };

    public InkBottle(Body body, GamePanel gamePanel) {
        super(gamePanel);

        this.body = body;
        this.gamePanel = gamePanel;

        bodyX = body.getPosition().x;
        bodyY = body.getPosition().y;

        region = Assets.instance.game.findRegion("ink_bottle");
        Vector2 vector2 = new Vector2();
        ((PolygonShape) body.getFixtureList().get(0).getShape()).getVertex(0, vector2);

        // Height is twice the absolute y of vertex 0, and width keeps the texture's aspect ratio;
        // for a 40x60 pixel region and a vertex y of -0.3, height is 0.6 and width is 40/60*0.6 =
        // 0.4.
        regionWidth = (float) region.getRegionWidth() / region.getRegionHeight() * Math.abs(vector2.y * 2);
        regionHeight = Math.abs(vector2.y * 2);

        body.setUserData(bodyContactListener);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.draw(region, bodyX - regionWidth / 2, bodyY - regionHeight / 2, 0, 0, regionWidth, regionHeight, 1, 1, 0);
    }
}
