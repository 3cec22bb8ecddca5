/*
 * Checks the tables and atlases that the running game's Assets loads against the files they point
 * to, and checks paying with coins. The first two tests start the desktop game through loaded()
 * and do their checks inside DesktopGame.run. The first cross-checks chapters, level rows, level
 * files, goods, atlas regions and skeleton files. The second loads the ui atlas again through the
 * mini loaders and compares its texture coordinates with Assets' own copy. The coin test needs no
 * running game and builds a bare SettingData.
 */
package com.brivolix.loveball.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.brivolix.loveball.DesktopGame;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.loader.LevelDataLoader;
import com.brivolix.loveball.loader.texture.MiniTextureAtlasLoader;
import com.brivolix.loveball.loader.texture.MiniTextureLoader;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The data tables as the running game's Assets loads them, and paying with coins. */
public class DataTablesTest {

    /** Starts the game and waits until Assets holds its data tables and atlases. */
    private static void loaded() throws Exception {
        DesktopGame.start();
        DesktopGame.waitFor("the data tables and atlases", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All three must be set before tests go on, since Assets.instance alone can exist
                // before the level table and the ui atlas are in; the wait gives up after 60000
                // ms.
                return Assets.instance != null && Assets.instance.levelsData != null && Assets.instance.ui != null;
            }
        }, 60000);
    }

    @Test
    public void tablesLoadIntoAssets() throws Exception {
        loaded();
        DesktopGame.run(new Callable<Void>() {
            @Override
            public Void call() {
                Assets assets = Assets.instance;
                assertEquals(0.5f, Constant.ground.friction, 0);
                // 30 chapters and 3 challenges, each level with its row in normal_stage.csv and a
                // file that Scene reaches, its own or one at most 100 ids lower
                assertEquals(33, assets.chaptersData.size);
                for (int i = 0; i < assets.chaptersData.size; i++) {
                    for (int level = 1; level <= 10; level++) {
                        int id = assets.chaptersData.getValueAt(i).getLevelId(level), file = id;
                        assertNotNull(assets.levelsData.get(id));
                        while (file > 1 && id - file < 100 && !Gdx.files.internal("data/chapter/level" + file + ".json").exists()) file--;
                        assertTrue(Gdx.files.internal("data/chapter/level" + file + ".json").exists());
                    }
                }
                // Above, chapters are read by position; here one is read by id, 10002 being a
                // challenge id.
                assertEquals("Challenge 2", assets.chaptersData.get(10002).getName());
                // pens from id 1, balls from 101, each with its art
                assertEquals("pen_lanqianbi", assets.getGoodData(1, 0).getResources());
                // Goods are read by id from 1 up to getGoodsNum inclusive, type 0 for pens and 1
                // for balls. Each pen needs two regions in the game atlas, its own and one with
                // "_line" added.
                for (int i = 1; i <= assets.getGoodsNum(0); i++) {
                    String pen = assets.getGoodData(i, 0).getResources();
                    assertNotNull(assets.game.findRegion(pen));
                    assertNotNull(assets.game.findRegion(pen + "_line"));
                }
                for (int i = 1; i <= assets.getGoodsNum(1); i++) {
                    GoodData ball = assets.getGoodData(i, 1);
                    assertNotNull(assets.ui.findRegion(ball.getResources()));
                    assertTrue(Gdx.files.internal("animations/" + ball.getAnimation() + ".skel").exists());
                }
                // the loader Assets registered drops a row with a bad value
                assets.assetManager.load("testdata/bad_stage.csv", LevelDataLoader.LevelsData.class);
                assets.assetManager.finishLoadingAsset("testdata/bad_stage.csv");
                LevelDataLoader.LevelsData bad = assets.assetManager.get("testdata/bad_stage.csv", LevelDataLoader.LevelsData.class);
                assertEquals(1, bad.size);
                // Of the rows in the bad file only one survives, and its magnifier flags parse to
                // four booleans.
                assertArrayEquals(new boolean[]{true, false, true, true}, bad.get(1).getMagnifier());
                return null;
            }
        });
    }

    @Test
    public void poorModeAtlasesPullEveryRegionInsideWholeHalfSizePixels() throws Exception {
        loaded();
        DesktopGame.run(new Callable<Void>() {
            @Override
            public Void call() {
                // A separate manager keeps the mini atlas from replacing Assets' own ui atlas,
                // which is loaded under the same path; it is disposed in finally so its textures
                // go even when an assertion fails.
                AssetManager manager = new AssetManager();
                manager.setLoader(Texture.class, new MiniTextureLoader(manager.getFileHandleResolver()));
                manager.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(manager.getFileHandleResolver()));
                try {
                    manager.load("desktop/ui.atlas", TextureAtlas.class);
                    TextureAtlas mini = manager.finishLoadingAsset("desktop/ui.atlas");
                    for (TextureAtlas.AtlasRegion region : mini.getRegions()) {
                        // Split regions and regions under 8 pixels on a side are skipped. Every
                        // other region must sit strictly inside its stock counterpart on all four
                        // sides, so a mini U equal to the stock U fails.
                        if (region.findValue("split") != null || region.getRegionWidth() < 8 || region.getRegionHeight() < 8) continue;
                        TextureAtlas.AtlasRegion stock = Assets.instance.ui.findRegion(region.name, region.index);
                        assertTrue(region.name, region.getU() > stock.getU() && region.getU2() < stock.getU2());
                        assertTrue(region.name, region.getV() > stock.getV() && region.getV2() < stock.getV2());
                    }
                } finally {
                    manager.dispose();
                }
                return null;
            }
        });
    }

    @Test
    public void costTakesThePriceOnlyWhenTheCoinsSuffice() {
        // With coins as the starting amount, a price of coins + 1 is refused and leaves the amount
        // unchanged, while coins - 100 is paid and leaves exactly 100.
        SettingData data = new SettingData();
        int coins = data.getCoin();
        assertFalse(data.cost(coins + 1));
        assertEquals(coins, data.getCoin());
        assertTrue(data.cost(coins - 100));
        assertEquals(100, data.getCoin());
    }
}
