/*
 * Builds full-screen dimming overlays from the ui atlas's "white" region, stretched as a
 * nine-patch with 2-pixel borders on each side.
 */
package com.brivolix.loveball.utils;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.brivolix.loveball.assets.Assets;

public class LayerUtils {
	public static Image createLayer() {
		return createLayer(0.6f);
	}

	/**
	 * The white patch is tinted black, so alpha alone sets how dark the overlay is; the
	 * no-argument form uses 0.6.
	 */
	public static Image createLayer(float alpha) {
		TextureAtlas.AtlasRegion white = Assets.instance.ui.findRegion("white");
		NinePatch ninePatch = new NinePatch(white, 2, 2, 2, 2);
		NinePatchDrawable image = new NinePatchDrawable(ninePatch);
		Image layer = new Image(image);

		layer.setSize(500f, 1160f);
		layer.setPosition(-10, -120);
		layer.setColor(0, 0, 0, alpha);

		return layer;
	}
	
	/**
	 * Returns the untinted nine-patch; alpha is not applied here.
	 */
	public static NinePatch createLayerNinePatch(float alpha) {
		TextureAtlas.AtlasRegion white = Assets.instance.ui.findRegion("white");
		NinePatch ninePatch = new NinePatch(white, 2, 2, 2, 2);
		
		return ninePatch;
	}
}
