/*
 * Finds a level's preview sprite, preferring a PNG in local storage under Constant.LEVEL_PIC_PATH
 * and falling back to the region level_pic_<levelId> in the given atlas.
 */
package com.brivolix.loveball.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.constants.Constant;

/**查看关卡照片工具*/
public class LevelPicUtil {
	/**优先读取本地关卡照片，如果不存在，再读取已有的关卡照片*/
	public static Sprite getLevelPic(int levelId, TextureAtlas levelPic){
		Sprite ret = null;

		// A null atlas yields null even when a local picture exists.
		if(levelPic == null){
			return ret;
		}
		
		String name = "level_pic_"+levelId;
		if(Gdx.files.local(Constant.LEVEL_PIC_PATH+name+".png").exists()){
			// Unloading first forces a fresh read, so a file rewritten since the last load, such
			// as by MScreenUtil.screenShot's default path, is not served from the cached texture.
			if(Assets.instance.assetManagerLocal.isLoaded(Constant.LEVEL_PIC_PATH+name+".png")){
				Assets.instance.assetManagerLocal.unload(Constant.LEVEL_PIC_PATH+name+".png");
			}
			Assets.instance.assetManagerLocal.load(Constant.LEVEL_PIC_PATH+name+".png", Texture.class);
			// Blocks until the texture is loaded so it can be fetched right away.
			Assets.instance.assetManagerLocal.finishLoading();
			Log.log("LevelPicUtil", "load pic "+name);
			Texture tex = Assets.instance.assetManagerLocal.get(Constant.LEVEL_PIC_PATH+name+".png");
			if(tex != null){
				ret = new Sprite(tex);
			}
		}
		
		if(ret == null){
			ret = levelPic.createSprite(name);
		}
		
		return ret;
	}
	
	/**
	 * Releases only what getLevelPic loaded; an unloaded name is a no-op.
	 */
	public static void disposeLocalPic(int levelId){
		String name = "level_pic_"+levelId;
		if(Assets.instance.assetManagerLocal.isLoaded(Constant.LEVEL_PIC_PATH+name+".png")){
			Assets.instance.assetManagerLocal.unload(Constant.LEVEL_PIC_PATH+name+".png");
		}
	}
}
