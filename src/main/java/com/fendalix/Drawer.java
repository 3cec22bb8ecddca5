/*
 * Draws a texture region as a four-corner quad that follows a Box2D body's angle and position,
 * scaled from physics units to pixels by phy2pix. The corner offsets come from the ImageData, the
 * region defaults to the image's own, and the quad goes to the Batch as raw vertices.
 */
package com.fendalix;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;

/** 不断创建的顶点不需要可以用临时对象减少gc. 缺点是不能用多线程. */
public class Drawer {

	public float getPhy2pix() {
		return phy2pix;
	}

	public void setPhy2pix(float phy2pix) {
		this.phy2pix = phy2pix;
	}

	private float phy2pix = 1;

	public Drawer() {
	}

	/**
	 * Five floats per corner (x, y, packed colour, u, v) for four corners, shared by every Drawer.
	 */
	private static final float[] vertex = new float[20];

	public void draw(Batch sb, Body body, ImageData img, TextureRegion r,
			float x, float y) {

		if (r == null) {
			r = img.reigon;
		}
		if (r == null) {
			return;
		}
		float angle = 0;
		// Without a body, the given x and y are dropped and the corners are drawn at their own
		// coordinates.
		if (body != null) {
			angle = body.getAngle();
		} else {
			x = 0;
			y = 0;
		}

		float[] vertX = img.getCornerX();
		float[] vertY = img.getCornerY();
		final int num = img.getCornerX().length;
		if (angle == 0) {
			for (int i = 0, n = num; i < n; i++) {
				vertex[i * 5 + 0] = (vertX[i] + x) * phy2pix;
				vertex[i * 5 + 1] = (vertY[i] + y) * phy2pix;
			}
		} else {
			float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
			float cornerX, cornerY;
			for (int i = 0, n = num; i < n; i++) {
				cornerX = vertX[i] * cos - vertY[i] * sin;
				cornerY = vertX[i] * sin + vertY[i] * cos;
				vertex[i * 5 + 0] = (cornerX + x) * phy2pix;
				vertex[i * 5 + 1] = (cornerY + y) * phy2pix;
			}
		}

		// Slots 3, 8, 13 and 18 are the u of corners 0 to 3; flipping swaps U and U2 across them.
		if (img.getFlipX()) {
			vertex[3] = r.getU2();
			vertex[8] = r.getU();
			vertex[13] = r.getU();
			vertex[18] = r.getU2();
		} else {
			vertex[3] = r.getU();
			vertex[8] = r.getU2();
			vertex[13] = r.getU2();
			vertex[18] = r.getU();
		}
		vertex[4] = vertex[9] = r.getV2();
		vertex[14] = vertex[19] = r.getV();

		float cBits = sb.getColor().toFloatBits();
		if (img.color != null) {
			// An alpha under 0.7 is written back as 0.4 into the image's own color, so the change
			// stays for later draws. For example, 0.5 becomes 0.4 and 0.8 is kept.
			if (img.color.a < 0.7f) {
				img.color.a = 0.4f;
			}
			cBits = img.color.toFloatBits();
		}
		for (int i = 0, n = num; i < n; i++) {
			vertex[i * 5 + 2] = cBits;
		}
		sb.draw(r.getTexture(), vertex, 0, vertex.length);

	} // end of draw

	public interface ImageVertex {
		float[] getCornerX();

		float[] getCornerY();

		/** 是否水平翻转贴图的U坐标. */
		boolean getFlipX();

		String name();
	}
}
