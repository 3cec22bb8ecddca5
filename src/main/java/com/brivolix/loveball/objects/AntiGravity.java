/*
 * Flips world gravity whenever a body whose scene name starts with "ball" touches this switch. The
 * constructor reads the first fixture's polygon to size the sprite and stores a contact adapter as
 * the body's user data. On contact, the adapter wakes every body, reverses the world gravity
 * vector and toggles the shared gravityStatus, which draw reads to pick one of the two sprites.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.assets.Assets;

public class AntiGravity extends BaseObject {

	public enum GravityStatus {
		up, down
	}

	/**
	 * Static, so all instances share one status, and each constructor call resets it to down.
	 */
	static GravityStatus gravityStatus;

	TextureRegion regionUp;
	TextureRegion regionDown;

	/**
	 * Captured once in the constructor, so draw does not follow later body movement.
	 */
	float x;
	float y;

	float width;
	float height;

	GamePanel gamePanel;

	public AntiGravity(Body body, GamePanel gamePanel) {
		super(gamePanel);
		this.body = body;
		this.gamePanel = gamePanel;
		regionUp = Assets.instance.game.findRegion("anti_gravity_up");
		regionDown = Assets.instance.game.findRegion("anti_gravity_down");

		x = body.getPosition().x;
		y = body.getPosition().y;

		gravityStatus = GravityStatus.down;

		Vector2 vector = new Vector2();
		Fixture fixture = body.getFixtureList().get(0);
		PolygonShape polygonShape = (PolygonShape) fixture.getShape();
		polygonShape.getVertex(0, vector);
		// Vertex 0 of a centered box sits at a half-extent corner, so doubling its absolute
		// coordinates gives the full size, e.g. vertex (-0.5, 0.3) gives 1.0 by 0.6.
		width = Math.abs(vector.x * 2);
		height = Math.abs(vector.y * 2);

		body.setUserData(contactListener);
	}

	@Override
	public void draw(Batch batch, float delta) {
		super.draw(batch, delta);
		if (gravityStatus == GravityStatus.down) {
			batch.draw(regionUp, x - width / 2, y - height / 2, 0, 0, width,
					height, 1, 1, 0);
		} else if (gravityStatus == GravityStatus.up) {
			batch.draw(regionDown, x - width / 2, y - height / 2, 0, 0, width,
					height, 1, 1, 0);
		}
	}

	BodyContactAdapter contactListener = new BodyContactAdapter() {

		@Override
		public void beginContact(Contact contact, Fixture fixtureA,
				Fixture fixtureB, boolean selfIsA) {
			super.beginContact(contact, fixtureA, fixtureB, selfIsA);
			Body another;
			if (selfIsA) {
				another = fixtureB.getBody();
			} else {
				another = fixtureA.getBody();
			}
			String anotherName = gamePanel.getScene().getName(another);
			if (anotherName != null && anotherName.startsWith("ball")) {
				// 反转
				World world = gamePanel.getWorld();
				Array<Body> bodies = new Array<Body>();
				world.getBodies(bodies);
				// Sleeping bodies would ignore the new gravity until something woke them, so all
				// of them are woken first.
				for (Body body : bodies) {
					body.setAwake(true);
				}

				world.setGravity(world.getGravity().rotate(180));

				if (gravityStatus == GravityStatus.down) {
					gravityStatus = GravityStatus.up;
				} else if (gravityStatus == GravityStatus.up) {
					gravityStatus = GravityStatus.down;
				}
			}
		}
	};

}
