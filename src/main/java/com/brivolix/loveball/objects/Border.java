/*
 * Turns a loaded body into an invisible frame just outside the play area and reacts when things
 * leave through it. The original fixtures are removed, and four sensor edges are added around a
 * region 6 units wide and as tall as the camera viewport. When a body touches an edge, the ball or
 * the zombie gets its out call, chosen by the other body's name prefix.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Array;
import com.brivolix.loveball.GamePanel;

public class Border extends BaseObject {
	Vector2 position;

	public Border(Body body, GamePanel gamePanel) {
		super(gamePanel);
		this.body = body;
		// The fixtures are copied first because destroying them while iterating the body's own
		// list would change that list during the loop.
		Array<Fixture> fixtures = new Array<Fixture>();
		fixtures.addAll(body.getFixtureList());
		initBounds(fixtures);
	}

	private void initBounds(Array<Fixture> fixtures) {
		float border = 0.2f;
		float height = gamePanel.getCamera().viewportHeight;
		// Moving the body to the origin with no rotation makes the edge coordinates world
		// coordinates.
		body.setTransform(0, 0, 0);
		for (Fixture fixture : fixtures) {
			body.destroyFixture(fixture);
		}
		FixtureDef fixtureDef = new FixtureDef();
		// Sensors report contacts without pushing bodies back.
		fixtureDef.isSensor = true;
		EdgeShape edgeShape = new EdgeShape();
		fixtureDef.shape = edgeShape;

		edgeShape.set(-border, -border, -border, height + border);
		body.createFixture(fixtureDef);
		edgeShape.set(-border, -border, 6 + border, -border);
		body.createFixture(fixtureDef);
		edgeShape.set(6 + border, -border, 6 + border, height + border);
		body.createFixture(fixtureDef);
		edgeShape.set(-border, height + border, 6 + border, height + border);
		body.createFixture(fixtureDef);
		edgeShape.dispose();

		body.setUserData(new BodyContactAdapter() {
			@Override
			public void beginContact(Contact contact, Fixture fixtureA,
					Fixture fixtureB, boolean selfIsA) {
				super.beginContact(contact, fixtureA, fixtureB,
						selfIsA);
				Body another;
				if (selfIsA) {
					another = fixtureB.getBody();
				} else {
					another = fixtureA.getBody();
				}
				String anotherName = gamePanel.getScene().getName(another);
				if (anotherName == null) {
					return;
				} else if (anotherName.startsWith("ball")) {
					gamePanel.getBall().out();
				} else if (anotherName.startsWith("heart")) {
					gamePanel.getZombie().out();
				}
			}
		});
	}
}
