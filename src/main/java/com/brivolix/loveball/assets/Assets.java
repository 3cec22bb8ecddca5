/*
 * Keeps the game's shared assets in one static instance: prepare builds it, the constructor picks
 * the image folder for the platform and registers the custom data and UI loaders, and init swaps
 * in reduced texture loaders when Configuration.poor is already set. load only queues atlases, UI
 * scenes, CSV tables and fonts on the main AssetManager, except the world config CSV, which it
 * reads at once into Constant's physics attributes. After the manager has finished loading,
 * loadFinish copies the results into the public fields, and getGoodData and getGoodsNum depend on
 * goodsData set there. The call order is prepare, then load, then loadFinish once loading has
 * finished.
 */
package com.brivolix.loveball.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.loader.ChapterDataLoader;
import com.brivolix.loveball.loader.CocosUILoader;
import com.brivolix.loveball.loader.GoodDataLoader;
import com.brivolix.loveball.loader.LevelDataLoader;
import com.brivolix.loveball.loader.texture.MiniTextureAtlasLoader;
import com.brivolix.loveball.loader.texture.MiniTextureLoader;
import com.csvreader.CsvReader;
import com.brivolix.loveball.utils.Log;

import java.nio.charset.Charset;

import org.freyja.libgdx.cocostudio.ui.model.CCExport;

public class Assets {

    /**
     * Null until prepare runs. Each prepare call replaces it with a new instance.
     */
    public static Assets instance;

    public static String[] FONT_NAME = {"comic.fnt", "comicbd.fnt"};
    /**
     * Index i holds the font loaded from "font/" + FONT_NAME[i]. Entries stay null until
     * loadFinish.
     */
    public BitmapFont[] fonts = new BitmapFont[FONT_NAME.length];

    public TextureAtlas game;
    public TextureAtlas ui;
    public TextureAtlas animation;

	/**
	 * Android keeps "image/", and every other platform uses "desktop/". All atlas paths are built
	 * from this value.
	 */
	public String prefix = "image/";

    public LevelDataLoader.LevelsData levelsData;
    public ChapterDataLoader.ChaptersData chaptersData;
    private GoodDataLoader.GoodsData goodsData;

	public AssetManager assetManager;
    /**
     * Resolves paths against local storage instead of the main manager's resolver. It shares the
     * reduced texture loaders in poor mode.
     */
    public AssetManager assetManagerLocal;

    public static void prepare(){
        // init runs after the constructor so the reduced loaders replace the default ones. It
        // reads Configuration.poor only at this moment.
        instance = new Assets();
        instance.init();
    }

	private Assets(){
		if (Gdx.app.getType() != Application.ApplicationType.Android)
			prefix = "desktop/";

        assetManager = new AssetManager();
        // A type must have a loader registered before any file of that type is queued.
        assetManager.setLoader(ChapterDataLoader.ChaptersData.class, new ChapterDataLoader(assetManager.getFileHandleResolver()));
        assetManager.setLoader(LevelDataLoader.LevelsData.class, new LevelDataLoader(assetManager.getFileHandleResolver()));
        assetManager.setLoader(CCExport.class,new CocosUILoader(assetManager.getFileHandleResolver()));
        assetManager.setLoader(GoodDataLoader.GoodsData.class, new GoodDataLoader(assetManager.getFileHandleResolver()));

        assetManagerLocal = new AssetManager(new LocalFileHandleResolver());
	}

    private void init(){
        // Replaces the Texture and TextureAtlas loaders on both managers, so this must happen
        // before load queues anything.
        if (Configuration.poor) {
            assetManager.setLoader(Texture.class, new MiniTextureLoader(assetManager.getFileHandleResolver()));
            assetManagerLocal.setLoader(Texture.class, new MiniTextureLoader(assetManagerLocal.getFileHandleResolver()));

            assetManager.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(assetManager.getFileHandleResolver()));
            assetManagerLocal.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(assetManagerLocal.getFileHandleResolver()));
        }
    }

	/**
	 * Nothing queued here can be read until the manager finishes. loadWorldConfig, however, takes
	 * effect during this call.
	 */
	public void load(){
		assetManager.load(prefix + "game.atlas", TextureAtlas.class);
		assetManager.load(prefix + "ui.atlas", TextureAtlas.class);
        assetManager.load(prefix + "animation.atlas", TextureAtlas.class);

        loadScenes();
		loadData();
		loadChaptersAtlas();

        for (int i = 0; i < fonts.length; i++) {
            assetManager.load("font/"+FONT_NAME[i], BitmapFont.class);
        }

	}

	public void loadFinish() {
        // The paths must match the ones queued in load. AssetManager.get throws for an asset that
        // was not loaded.
        game = assetManager.get(prefix + "game.atlas", TextureAtlas.class);
        ui = assetManager.get(prefix + "ui.atlas", TextureAtlas.class);
        animation = assetManager.get(prefix + "animation.atlas", TextureAtlas.class);
        for (int i = 0; i < fonts.length; i++) {
            // Untyped get, so the type comes from what was loaded under that name.
            fonts[i] = assetManager.get("font/" + FONT_NAME[i]);
        }
        levelsData = assetManager.get("data/normal_stage.csv", LevelDataLoader.LevelsData.class);
        chaptersData = assetManager.get("data/chapter.csv", ChapterDataLoader.ChaptersData.class);
        goodsData = assetManager.get("data/skin.csv", GoodDataLoader.GoodsData.class);
	}

    private void loadData(){
        loadWorldConfig();
        assetManager.load("data/chapter.csv", ChapterDataLoader.ChaptersData.class);
        assetManager.load("data/normal_stage.csv", LevelDataLoader.LevelsData.class);
        assetManager.load("data/skin.csv", GoodDataLoader.GoodsData.class);
    }

    private void loadScenes(){
        assetManager.load("ui/game.json", CCExport.class);
        assetManager.load("ui/chapter.json", CCExport.class);
        assetManager.load("ui/level.json", CCExport.class);
        assetManager.load("ui/menu.json", CCExport.class);
        assetManager.load("ui/challenge.json", CCExport.class);
        assetManager.load("ui/store.json",CCExport.class);
    }

    private void loadWorldConfig(){
        // Reads the internal file with the platform default charset. The first line is skipped and
        // the second supplies the column headers.
        CsvReader reader = new CsvReader(Gdx.files.internal("data/world_config.csv").read(), Charset.defaultCharset());
        try {
            reader.skipLine();
            reader.readHeaders();
            while (reader.readRecord()) {
                String name = reader.get("id");
                // Rows with an empty id are ignored, and ids not listed in the switch fall through
                // unchanged.
                if (name != null && !name.equals("")) {
                    switch (name) {
                        case "ball":
                            parseAttribute(reader, Constant.ball);
                            break;
                        case "zombie":
                            parseAttribute(reader, Constant.zombie);
                            break;
                        case "line":
                            parseAttribute(reader, Constant.line);
                            break;
                        case "ground":
                            parseAttribute(reader, Constant.ground);
                            break;
                        case "dynamic_object":
                            parseAttribute(reader, Constant.dynamic_object);
                            break;
                        case "seesaw":
                            parseAttribute(reader, Constant.seesaw);
                            break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            reader.close();
        }
    }

    public GoodData getGoodData(int i, int type) {
        // balls are stored after the pens, offset by 100
        if (type == 1) {
            // Example: pen 3 reads goodsData entry 3, while ball 3 reads entry 103. Any type other
            // than 1 uses i unchanged.
            i += 100;
        }
        return goodsData.get(i);
    }

    public int getGoodsNum(int type) {
        if (type == 0) {
            return goodsData.penNum;
        } else if (type == 1) {
            return goodsData.ballNum;
        }
        // Types other than 0 (pens) and 1 (balls) report zero goods.
        return 0;
    }

    /**
     * Blank cells keep the attribute's current value. If one cell fails to parse, the columns
     * after it in that row are skipped, so a bad density leaves restitution and friction
     * untouched.
     */
    private void parseAttribute(CsvReader reader,Constant.BaseAttribute attribute){
        try {
            String density = reader.get("density");
            String restitution = reader.get("restitution");
            String friction = reader.get("friction");

            if (density != null && !density.equals("")) {
                attribute.density = Float.parseFloat(density);
            }

            if (restitution != null && !restitution.equals("")) {
                attribute.restitution = Float.parseFloat(restitution);
            }

            if (friction != null && !friction.equals("")) {
                attribute.friction = Float.parseFloat(friction);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadChaptersAtlas(){
        // Skips queueing only when the atlas has finished loading.
        if (assetManager.isLoaded(prefix + "chapters.atlas"))
            return;
        assetManager.load(prefix + "chapters.atlas", TextureAtlas.class);
    }

    public void loadLevelAtlas(int chapterInt){
        // Example: on Android, chapter 3 queues "image/chapter_3.atlas".
        assetManager.load(prefix +"chapter_"+chapterInt+".atlas", TextureAtlas.class);
    }
	
	public static void dispose(){
        // Only writes a log entry. Neither manager is disposed here.
        Log.log("Assets", "dispose");
	}
}
