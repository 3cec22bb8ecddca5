/*
 * Shows the ten levels of the chapter in GameInfo.chapter as two rows in a horizontally scrolling
 * table, odd ids on top and even ids below, so each column holds one pair. show fetches the atlas
 * named after that chapter, and init builds the pane, the buttons and the level cards, moves layer
 * above them, fills in the title and star total, and scrolls to the level in GameInfo.id when this
 * is the last chapter played. Tapping an unlocked card stores its id in GameInfo.id and ends into
 * GameScreen; a locked one opens a confirm dialog. Back returns to ChapterScreen, and dispose
 * unloads the chapter atlas and the level pictures.
 */
package com.brivolix.loveball.screens;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivolix.loveball.GameInfo;
import com.brivolix.loveball.GameScreen;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.ChapterData;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.dialogs.ConfirmDialog;
import com.brivolix.loveball.ui.AtlasImage;
import com.brivolix.loveball.ui.Grid;
import com.brivolix.loveball.utils.LevelPicUtil;

public class LevelScreen extends BaseScreen {
    TextureAtlas atlas;
    private String atlasName;
    ScrollPane pane;
    Table table;

    public LevelScreen(HelloZombieGame game) {
        super(game);
        TAG = "level";
    }

    // 关卡页面的图集每次进入时获取，退出时卸载
    public void show() {
        super.show();
        atlasName = Assets.instance.prefix + "chapter_" + GameInfo.chapter + ".atlas";
        atlas = Assets.instance.assetManager.get(atlasName);
        init();
    }

    private void init() {
        table = new Table();
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        pane = new ScrollPane(table, style);
        pane.setSize(480, 635);
        pane.setY(65 + (Configuration.height-800) * 0.2f);
        groups[CENTER].addActor(pane);

        initButtons();
        initLevels();

        layer.remove();
        scene.addActor(layer);

        ChapterData data = Assets.instance.chaptersData.get(GameInfo.chapter);
        ((Label)findActor("level_title")).setText(data.getName());
        ((Label)findActor("star_font")).setText(Configuration.settingData.getStarsChapter(GameInfo.chapter) + "/30");

        // Only the chapter saved as last played restores the scroll position of GameInfo.id.
        if (GameInfo.chapter == Configuration.settingData.getLastChapterInt()) {
            pane.validate();
            // Integer division maps each odd/even pair to one column: id 5 gives (5-1)/2 = 2, so
            // scroll 400, and id 6 gives 5/2 = 2 as well.
            pane.setScrollX((GameInfo.id - 1) / 2 * 200);
            pane.updateVisualScroll();
        }
    }

    private void initLevels() {
        Actor spacer = new Actor();
        table.add(spacer).width(45);

        int id = 1;
        // First row: ids 1, 3, 5, 7, 9.
        for (int i=id; i<=10; i+=2) {
            Group root = parseScene("ui/objects/level_object.json");
            root.setTouchable(Touchable.enabled);
            // The object need not be kept: the click listener it adds to root holds a reference to
            // it.
            new LevelObject(root, i);
            table.add(root).width(173).height(252);
            table.add(spacer).width(40);
        }

        // Ends the first row, adds a row holding a 60-tall gap, and starts the second.
        table.row();
        table.add(spacer).height(60);
        table.row();

        Actor spacer1 = new Actor();
        table.add(spacer1).width(45);

        // Second row: ids 2, 4, 6, 8, 10.
        for (int i=id+1; i<=10; i+=2) {
            Group root = parseScene("ui/objects/level_object.json");
            root.setTouchable(Touchable.enabled);
            new LevelObject(root, i);
            table.add(root).width(173).height(252);
            table.add(spacer1).width(40);
        }
    }

    @Override
    protected boolean back() {
        if (super.back()) {
            end(ChapterScreen.class);
            return true;
        }
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        // 释放图集
        Assets.instance.assetManager.unload(atlasName);
        // 释放本地关卡图片
        for (int i=2; i<=10; i++) {
            LevelPicUtil.disposeLocalPic(Assets.instance.chaptersData.get(GameInfo.chapter).getLevelId(i));
        }
    }

    /**
     * Wraps one level card; like ChapterObject it fixes the lock state at construction.
     */
    class LevelObject {
        private final int id;
        private Group root;
        private boolean unlock;

        public LevelObject(Group root, final int id) {
            this.id = id;
            this.root = root;
            root.findActor("badge").setVisible(false);
            // Unlocked by the global flag, by the level being in a chapter before the unlocked
            // one, or by being in the unlocked chapter at or below the unlocked level; with
            // chapter 2 level 4 unlocked, all of chapter 1 and levels 1-4 of chapter 2 open.
            unlock = Configuration.unlock || Configuration.settingData.getUnlockChapter() > GameInfo.chapter ||
                    (Configuration.settingData.getUnlockChapter() == GameInfo.chapter &&
                            id <= Configuration.settingData.getUnlockLevel());
            root.findActor("lock").setVisible(!unlock);

            root.addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    // A release that ends a drag of the pane does not open the level.
                    if (!pane.isPanning()) {
                        touched();
                    }
                }
            });

            initImage();
            initStars();
            initLevelFont();
        }

        private void touched() {
            if (unlock) {
                GameInfo.id = id;// 关卡id
                end(GameScreen.class);
            } else {
                ConfirmDialog dialog = (ConfirmDialog) showDialog("ui/dialogs/confirm.json", ConfirmDialog.class);
                dialog.setTitle("Locked");
                dialog.setContent("Complete previous levels to unlock.");
            }
        }

        private void initLevelFont() {
            ((Label)root.findActor("level_font")).setText(GameInfo.chapter+"-"+id);
        }

        private void initStars() {
            int stars = Configuration.settingData.getStars(GameInfo.chapter, id);
            // Star actors are numbered from 0, so hiding from index stars up to 2 leaves that many
            // shown; 1 star hides star_1 and star_2.
            for (int i=stars; i<3; i++) {
                root.findActor("star_"+i).setVisible(false);
            }
            // The badge, hidden in the constructor, marks a three-star level.
            if (stars >= 3) {
                root.findActor("badge").setVisible(true);
            }
        }

        private void initImage() {
            Actor bg = root.findActor("Image_1");
            if (bg != null) {
                float width = bg.getWidth()/2;
                float height = bg.getHeight()/2;
                float x = bg.getX()+bg.getWidth()/2;
                float y = bg.getY()+bg.getHeight()/2;

                Grid grid = new Grid();
                grid.setNeedBg(true);
                grid.setScale(0.5f);
                grid.setColor(0.9764706f, 0.98039216f, 0.9137255f, 1);
                // Same sizing as the chapter card but with scale 0.5: half the bg size less 8,
                // doubled to offset the scale.
                grid.setSize((width-8)/0.5f, (height-8)/0.5f);
                grid.setPosition(x-grid.getWidth()/2, y-grid.getHeight()/2);
                root.addActorBefore(root.findActor("lock"), grid);
            }

            // Looks up this level's picture by the id the chapter data gives for its position; no
            // image is added for a null sprite.
            Sprite sprite = LevelPicUtil.getLevelPic(Assets.instance.chaptersData.get(GameInfo.chapter).getLevelId(id), atlas);
            if (sprite != null) {
                AtlasImage image = new AtlasImage(sprite);
                image.setSize(160, 240);
                // Inserted before lock so the lock icon stays on top.
                root.addActorBefore(root.findActor("lock"), image);
                image.setPosition(8, 8);
            }
        }
    }
}
