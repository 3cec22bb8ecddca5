/*
 * Builds a filled circle as a textured polygon from a Box2D circle shape and its center, drawing
 * it with a solid tint from the plain white UI region. Vertices are computed once in world
 * coordinates, so draw places the region at the origin.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.utils.MathUtil;

public class CirecleStaticObject extends StaticObject {

	public Color color = new Color(140 / 255f, 187 / 255f, 198 / 255f, 1);

	float x;
	float y;
	float radius;
	int segments;

	public CirecleStaticObject(CircleShape shape, Vector2 center) {
		x = center.x;
		y = center.y;
		TextureRegion textureRegion = Assets.instance.ui.findRegion("white");
		radius = shape.getRadius();
		// The segment count grows with the radius and never drops below 20, e.g. radius 0.3 gives
		// 15, raised to 20, while radius 1 gives 50.
		segments = (int) (radius * 50);
		segments = MathUtils.clamp(segments, 20, Integer.MAX_VALUE);
		vertexes = new float[segments * 2];
		float stepAngle = 360f / segments;
		for (int i = 0; i < segments; i++) {
			// Converts the step from degrees to radians; vertex 0 lies directly below the center
			// and the rest follow counterclockwise.
			double d = i * 0.017453292519943295 * stepAngle;
			vertexes[i * 2] = center.x + (float) Math.sin(d) * radius;
			vertexes[i * 2 + 1] = center.y - (float) Math.cos(d) * radius;
		}
		polygonRegion = new PolygonRegion(textureRegion, vertexes,
				MathUtil.computeTriangles(vertexes).toArray());

		float[] newUVS = polygonRegion.getTextureCoords();
		float u = textureRegion.getU();
		float v = textureRegion.getV();
		float v2 = textureRegion.getV2();
		float u2 = textureRegion.getU2();
		// Texture coordinates outside the region's u and v ranges are clamped so every triangle
		// samples inside the white region.
		for (int i = 0; i < newUVS.length; i += 2) {
			newUVS[i] = MathUtils.clamp(newUVS[i], u, u2);
			newUVS[i + 1] = MathUtils.clamp(newUVS[i + 1], v, v2);
		}
	}

	@Override
	public void draw(PolygonSpriteBatch batch, float delta) {
		batch.setColor(color);
		batch.draw(polygonRegion, 0, 0);
	}

	@Override
	public void draw(ShapeRenderer renderer, float delta) {
	}

}
