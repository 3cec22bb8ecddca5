/*
 * Draws a hazard zone that destroys the ball on contact. init reads the first fixture's polygon to
 * get the zone's size in texture pixels, crops the hazard texture to that width, and splits the
 * height into whole tiles plus one clipped remainder. draw stacks those tiles upward, rotated with
 * the body's angle, then lays a nine-patch border over them. A contact adapter stored as user data
 * calls the ball's bomb with false when a body named with the "ball" prefix touches the zone.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyContactAdapter;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.brivolix.loveball.GamePanel;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.constants.Constant;

public class AreaDanger extends BaseObject {

	float width;
	float height;
	float[] vertexes;
	float scale;
	float originX;
	float originY;
	Vector2 tmpVector = new Vector2();
	float rotation;
	NinePatch ninePatch;
	float borderWidth;
	float borderHeight;
	TextureRegion borderRegion;
	TextureRegion regionOrigin;
	float regionHeight;
	float regionWidth;
	float clipHeight;
	TextureRegion clipRegion;
	int regionSize;

	Vector2 position = new Vector2();

	public AreaDanger(Body body, GamePanel gamePanel) {
		super(gamePanel);
		this.body = body;
		// Converts radians to degrees for Batch.draw, e.g. an angle of PI/2 gives 90.
		rotation = body.getAngle() / MathUtils.PI * 180;
		position.set(body.getPosition());

		borderRegion = new TextureRegion(Assets.instance.game
				.findRegion("area_danger_border"));
		ninePatch = new NinePatch(borderRegion, 15, 15, 15, 15);
		scale = 1 / 160f;

		init(body);
		initListener();
	}

	private void initListener() {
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
				if (anotherName != null && anotherName.startsWith("ball")) {
					gamePanel.getBall().bomb(false);
				}
			}

		});
	}

	private void init(Body body) {
		PolygonShape polygonShape = (PolygonShape) body.getFixtureList().get(0)
				.getShape();
		int vertexCount = polygonShape.getVertexCount();
		vertexes = new float[vertexCount * 2];
		for (int i = 0; i < vertexCount; i++) {
			polygonShape.getVertex(i, tmpVector);
			vertexes[i * 2] = tmpVector.x;
			vertexes[i * 2 + 1] = tmpVector.y;
		}
		// Dividing by Constant.SCALE turns world extents into texture pixels, and draw multiplies
		// by Constant.SCALE again. Width uses the x gap between vertices 0 and 2 and height the y
		// gap between vertices 1 and 0, so the polygon's vertex order must match that layout.
		width = (vertexes[0] - vertexes[4]) / Constant.SCALE;
		height = (vertexes[3] - vertexes[1]) / Constant.SCALE;
		originX = width / 2;
		originY = height / 2;
		borderWidth = width * 2 + 3;
		borderHeight = height * 2;

		regionOrigin = new TextureRegion(
				Assets.instance.game.findRegion("area_danger"));
		regionHeight = regionOrigin.getRegionHeight();
		regionWidth = regionOrigin.getRegionWidth();

		float u2 = regionOrigin.getU2();
		float v2 = regionOrigin.getV2();
		float u = regionOrigin.getU();
		float v = regionOrigin.getV();

		// A narrower zone uses only the left part of the texture, e.g. width 60 against a
		// 120-pixel region keeps half the u range; a wider zone keeps the full region.
		if (width < regionWidth) {
			u2 = u + ((width / regionWidth) * (u2 - u));
			regionOrigin.setRegion(u, v, u2, v2);
		}
		// Re-read because setRegion recomputes the pixel width from the new u range.
		regionWidth = regionOrigin.getRegionWidth();

		// Example: a height of 250 with 100-pixel tiles gives 2 full tiles and a 50-pixel
		// remainder, whose region keeps the last half of the v range.
		regionSize = (int) (height / regionHeight);
		clipHeight = height - (regionSize * regionHeight);
		float clipV = v2 - (clipHeight / regionHeight) * (v2 - v);
		clipRegion = new TextureRegion(regionOrigin);
		clipRegion.setRegion(u, clipV, u2, v2);

	}

	@Override
	public void draw(Batch batch, float delta) {
		super.draw(batch, delta);
		for (int i = 0; i < regionSize; i++) {
			batch.draw(regionOrigin, position.x - originX,
					position.y - originY + i * regionHeight * Constant.SCALE, originX,
					originY, regionWidth, regionHeight, Constant.SCALE, Constant.SCALE, rotation);
		}
		batch.draw(clipRegion, position.x - originX,
				position.y - originY + regionHeight * Constant.SCALE * regionSize,
				originX, originY, regionWidth, clipHeight, Constant.SCALE, Constant.SCALE,
				rotation);

		// Drawn after the tiles so the border overlays the fill, using its own scale rather than
		// Constant.SCALE.
		ninePatch.draw(batch, position.x - borderWidth / 2, position.y
				- borderHeight / 2, borderWidth / 2, borderHeight / 2,
				borderWidth, borderHeight, scale, scale, rotation);
	}

}
