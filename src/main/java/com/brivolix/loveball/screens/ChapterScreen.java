/*
 * Shows a horizontally scrolling strip of chapter cards, one per chapter from 1 to
 * Constant.CHAPTER_NUN, each built from the chapter_object scene and managed by a ChapterObject.
 * show fetches the chapters atlas, which must already be loaded in the asset manager, builds the
 * pane and cards, then jumps the scroll to the card for GameInfo.chapter. Tapping an unlocked card
 * stores its id in GameInfo.chapter and ends into LevelScreen, which reads that value to pick its
 * atlas; a locked card opens a confirm dialog instead. Back returns to MenuScreen, and dispose
 * unloads the atlas only on low-memory devices.
 */
package com.brivolix.loveball.screens;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.brivolix.loveball.GameInfo;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.ChapterData;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.dialogs.ConfirmDialog;
import com.brivolix.loveball.ui.AtlasImage;
import com.brivolix.loveball.ui.Grid;
import com.brivolix.loveball.utils.LevelPicUtil;

public class ChapterScreen extends BaseScreen {
    TextureAtlas atlas;
    String atlasName;
    ScrollPane pane;
    Table table;

    private Array<ChapterObject> chapterObjects = new Array<ChapterObject>();

    public ChapterScreen(HelloZombieGame game) {
        super(game);
        TAG = "chapter";
    }

    public void show() {
        super.show();
        atlasName = Assets.instance.prefix + "chapters.atlas";
        atlas = Assets.instance.assetManager.get(atlasName);
        init();
        // Lays out the table first so the pane knows its content width; before that the scroll
        // target would be clamped to zero.
        pane.validate();
        // Each card is 380 wide, so chapter 3 scrolls to (3-1)*380 = 760; updateVisualScroll then
        // jumps there at once instead of animating.
        pane.setScrollX((GameInfo.chapter-1) * 380);
        pane.updateVisualScroll();
    }

    // 一页放在一个table内
    private void init() {
        table = new Table();
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        pane = new ScrollPane(table, style);
        pane.setSize(480, 650);
        // The pane rises by a fifth of any height beyond 800: height 800 gives y 90, height 900
        // gives y 110.
        pane.setY(90 + (Configuration.height-800) * 0.2f);
        groups[CENTER].addActor(pane);

        initChapters();

        // Removing and re-adding layer puts it last among the scene's children, so it draws above
        // the pane just added.
        layer.remove();
        scene.addActor(layer);

        initButtons();
    }

    private void initChapters() {
        Actor spacer = new Actor();
        // An 80-wide empty cell before the first card.
        table.add(spacer).width(80);

        for (int id=1; id<=Constant.CHAPTER_NUN; id ++) {
            Group obj = parseScene("ui/objects/chapter_object.json");
            chapterObjects.add(new ChapterObject(obj, id));
            // Cell size matches the 380x630 that ChapterObject sets on the group.
            table.add(obj).width(380).height(630);
        }
    }

    @Override
    protected boolean back() {
        if (super.back()) {
            end(MenuScreen.class);
            return true;
        }
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        // 只有内存紧张的机子上才每次都要卸载关卡图集
        if (Configuration.poor) {
            Assets.instance.assetManager.unload(atlasName);
        }
    }

    /**
     * Wraps one card group: decides its lock state once at construction and fills in stars,
     * preview picture and title.
     */
    class ChapterObject {
        private final int id;
        private Group root;
        private boolean unlock;

        public ChapterObject(Group root, final int id) {
            this.id = id;
            this.root = root;
            root.findActor("clear").setVisible(false);
            // Unlocked when the global unlock flag is set or the saved unlocked chapter has
            // reached this id; with unlocked chapter 2, cards 1 and 2 open and card 3 stays
            // locked.
            unlock = Configuration.unlock || Configuration.settingData.getUnlockChapter() >= id;
            root.findActor("lock").setVisible(!unlock);

            root.setSize(380, 630);
            root.setTransform(false);
            root.addListener(new ClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    // Ignores a release that ends a drag of the pane, and one that lands outside
                    // the card.
                    if (!pane.isPanning() && isOver(event.getListenerActor(), x, y)) {
                        touched();
                    }
                }
            });

            initStar();
            loadLevelPic();
            initTitleFont(id);
        }

        private void touched() {
            if (unlock) {
                // LevelScreen.show builds its atlas name from this value.
                GameInfo.chapter = id;// 章的id
                end(LevelScreen.class);
            } else {
                ConfirmDialog dialog = (ConfirmDialog) showDialog("ui/dialogs/confirm.json", ConfirmDialog.class);
                dialog.setTitle("Locked");
                dialog.setContent("Please pass all levels of the last chapter.");
            }
        }

        private void loadLevelPic() {
            Actor bg = root.findActor("bg");
            if (bg != null) {
                float width = bg.getWidth()/2;
                float height = bg.getHeight()/2;
                float x = bg.getX()+bg.getWidth()/2;
                float y = bg.getY()+bg.getHeight()/2;

                Grid grid = new Grid();
                grid.setNeedBg(true);
                grid.setScale(0.9f);
                grid.setColor(0.9764706f, 0.98039216f, 0.9137255f, 1);
                // Half the bg size less 8, divided by the 0.9 scale set above; a bg 300 wide gives
                // width (150-8)/0.9, about 157.8.
                grid.setSize((width-8)/0.9f, (height-8)/0.9f);
                grid.setPosition(x-grid.getWidth()/2, y-grid.getHeight()/2);
                // Inserted before lock so the lock icon draws on top of it.
                root.addActorBefore(root.findActor("lock"), grid);
            }

            // The card preview is the picture of the chapter's first level; nothing is added when
            // no sprite comes back.
            Sprite sprite = LevelPicUtil.getLevelPic(Assets.instance.chaptersData.get(id).getLevelId(1), atlas);
            if (sprite != null) {
                AtlasImage image = new AtlasImage(sprite);
                image.setName("level_pic");
                image.setOrigin(0);
                image.setSize(284, 480);
                root.addActorBefore(root.findActor("lock"), image);
                image.setPosition(8, 8);
            }
        }

        private void initStar() {
            int stars = Configuration.settingData.getStarsChapter(id);
            ((Label)root.findActor("star_font")).setText(stars+"/30");
            // The clear mark, hidden in the constructor, shows only at full stars.
            if (stars >= 30) {
                root.findActor("clear").setVisible(true);
            }
        }

        private void initTitleFont(int id) {
            ChapterData data = Assets.instance.chaptersData.get(id);
            ((Label)root.findActor("chapter_title_font")).setText(data.getName());
        }

    }
}
