/*
 * Controls the player's ball. The constructor swaps the body's first fixture for a circle with
 * ball physics, updateUI copies body state into the animation each frame, and the contact adapter
 * set as user data calls bomb when a body named with the "heart" prefix is touched. bomb and out
 * end the level through GamePanel and report to the BombListener. That listener must be set before
 * the first updateUI, which calls it without a check. State moves from idle to run on the first
 * spin and to contact on bomb.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.animations.BallAnimation;
import com.brivolix.loveball.animations.NormalBallAnimation;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.attributes.BallAttribute;
import com.brivolix.loveball.audio.AudioProcess;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.utils.Log;

public class Ball extends BaseObject {

	public static enum BallState {
		idle, run, contact, boom
	};

	Vector2 position = new Vector2();
	Vector2 velocity = new Vector2();
	float rotation;
	float angularVelocity;
	TextureRegion region;
	private BallState state = BallState.idle;
	private BombListener bombListener;
	BallAnimation ballAnimation;
	int id = Configuration.settingData.getGoodId(1);

	public interface BombListener {
		void ballOut();

		void boom(int id);

		void getPosition(Vector2 position);
	}

	public Ball(Body body, GamePanel gamePanel, int type) {
		super(gamePanel);
		this.body = body;
		position.set(body.getPosition());
		// Keeps the position but resets the angle to zero.
		body.setTransform(position, 0);
		this.gamePanel = gamePanel;
		ballAnimation = new NormalBallAnimation(id);
		region = Assets.instance.game.findRegion("ball_blue");
		body.setUserData(contactListener);
		// The loaded fixture is replaced so the ball gets this constructor's radius, density,
		// friction, filter and restitution.
		body.destroyFixture(body.getFixtureList().get(0));
		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(0.21f);
		Fixture fixture = body.createFixture(circleShape,
				Constant.ball.density);
		// createFixture copies the shape, so the shape can be disposed right away.
		circleShape.dispose();
		fixture.setFriction(Constant.ball.friction);
		fixture.setFilterData(BallAttribute.filter);
		fixture.setRestitution(0.15f);

		// Type 2 overrides the restitution just set, and type 3 flips the gravity scale so this
		// ball falls upward.
		if (type == 2) {
			body.getFixtureList().get(0)
					.setRestitution(Constant.ball_bouncy.restitution);
		} else if (type == 3) {
			body.setGravityScale(-1);
		}

		// Continuous collision keeps the fast ball from passing through thin bodies.
		body.setBullet(true);
	}

	public Zombie.ZombieListener initZombieListener() {
		return new Zombie.ZombieListener() {

			@Override
			public void getPosition(Vector2 position) {
				// Only while idle does the ball turn to face the reported position's x.
				if (state == BallState.idle) {
					if (position.x > Ball.this.position.x) {
						ballAnimation.setFaceRight(true);
					} else {
						ballAnimation.setFaceRight(false);
					}
				}

			}
		};

	}

	public void setBombListener(BombListener bombListener) {
		this.bombListener = bombListener;
	}

	@Override
	public void updateUI(float delta) {
		position.set(body.getPosition());
		rotation = body.getAngle() / MathUtils.PI * 180;
		velocity.set(body.getLinearVelocity());
		angularVelocity = body.getAngularVelocity();

		// This is the only transition out of idle, made once on the first nonzero spin.
		if (angularVelocity != 0 && state == BallState.idle) {
			state = BallState.run;
			ballAnimation.run(angularVelocity);
		}

		bombListener.getPosition(position);
		ballAnimation.update(position.x, position.y, rotation);
	}

	@Override
	public void draw(Batch batch, float delta) {
		super.draw(batch, delta);
		// Resets any tint left on the batch before the animation draws.
		batch.setColor(Color.WHITE);
		ballAnimation.draw(batch);
	}

	private void drawBallRegion(Batch batch) {
		batch.draw(region, position.x - 17.5f, position.y - 17.5f, 17.5f,
				17.5f, 44f, 47f, Constant.SCALE, Constant.SCALE, rotation);
	}

	public void bomb(boolean fromHeart) {
		// Repeat calls are ignored once the ball has entered the contact state.
		if (state == BallState.contact) {
			return;
		}
		Log.log("Ball", "bomb()");
		state = BallState.contact;
		gamePanel.activeBody(body, false);
		ballAnimation.boom();
		// Removing the adapter stops further contact callbacks for this body.
		body.setUserData(null);
		AudioProcess.playSound("bomb", 1);
		// A heart contact ends the level with true and reports the id; any other cause ends it
		// with false.
		if (fromHeart) {
			gamePanel.end(true);
			bombListener.boom(id);
		} else {
			gamePanel.end(false);
		}
	}

	public void out() {
		gamePanel.end(false);
		bombListener.ballOut();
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
			if (anotherName != null && anotherName.startsWith("heart")) {
				bomb(true);
			}
		}

	};
}
