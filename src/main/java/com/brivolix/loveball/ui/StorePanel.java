/*
 * Builds the horizontally scrolling store list for one good type and passes entry changes on to a
 * listener. The constructor parses one UI group per good and wraps each in a StoreObject. Type 0
 * goods sit in a single row of StoreObject entries. Other types use BallStoreObject, with odd ids
 * in the top row and even ids below. The pane is then scrolled toward the current choice. show
 * must be called before an entry is clicked, because update and showCoinDialog forward to the
 * listener it stores.
 */
package com.brivolix.loveball.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;

import org.freyja.libgdx.cocostudio.ui.parser.group.CCScene;

public class StorePanel {
    int type;

    ScrollPane pane;
    Table table;
    Array<StoreObject> objects;

    StorePanelListener listener;

    public StorePanel(int type) {
        this.type = type;
        load();
    }

    public void show(StorePanelListener listener, Group root) {
        this.listener = listener;
        root.addActor(pane);
    }

    public void load() {
        table = new Table();
        objects = new Array<StoreObject>();
        // An empty style draws no background or scroll knobs.
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        pane = new ScrollPane(table, style);
        pane.setSize(480, 580);
        pane.setY(120);
        if (type == 0) {
            initPenTable();
        } else {
            initBallTable();
        }
    }

    private void initPenTable() {
        Actor actor = new Actor();
        // A 60-wide empty cell pads the start of the row.
        table.add(actor).width(60);
        int num = Assets.instance.getGoodsNum(type);
        for (int i = 1; i <= num; i++) {
            Group root = CCScene.parse(HelloZombieGame.getCocoStudioUIEditor(), "ui/objects/pen_skin_object.json");
            root.setTouchable(Touchable.enabled);
            objects.add(new StoreObject(root, i, type, this));
            table.add(root).width(200).height(450);
        }
        pane.validate();
        // validate comes first so the pane knows the table width before scrolling.
        // updateVisualScroll jumps at once instead of easing. Current id 3 scrolls to 360.
        pane.setScrollX(180 * (Configuration.settingData.getGoodId(type) - 1));
        pane.updateVisualScroll();
    }

    private void initBallTable() {
        Actor actor = new Actor();
        table.add(actor).width(60);
        int num = Assets.instance.getGoodsNum(type);
        // Odd ids fill the first row and even ids the second, so with 5 goods the top row holds 1,
        // 3, 5 and the bottom row holds 2 and 4.
        for (int i = 1; i <= num; i += 2) {
            Group root = CCScene.parse(HelloZombieGame.getCocoStudioUIEditor(), "ui/objects/ball_skin_object.json");
            root.setTouchable(Touchable.enabled);
            objects.add(new BallStoreObject(root, i, type, this));
            table.add(root).width(200).height(280);
        }
        // Ends the first row so the loop below fills a second one.
        table.row();

        actor = new Actor();
        table.add(actor).width(60);
        for (int i = 2; i <= num; i += 2) {
            Group root = CCScene.parse(HelloZombieGame.getCocoStudioUIEditor(), "ui/objects/ball_skin_object.json");
            root.setTouchable(Touchable.enabled);
            objects.add(new BallStoreObject(root, i, type, this));
            table.add(root).width(200).height(280);
        }

        pane.validate();
        // Uses integer division, so ids 4 and 5 both give 165*(2-1) = 165.
        pane.setScrollX(165*(Configuration.settingData.getGoodId(type)/2-1));
        pane.updateVisualScroll();
    }

    public void update(){
        // Each entry is refreshed before the listener, since one choice can change several
        // entries.
        for (StoreObject object:objects){
            object.update();
        }
        listener.update();
    }

    public void showCoinDialog(){
        listener.showCoinDialog();
    }

    public void setVisible(boolean visible) {
        pane.setVisible(visible);
    }

    /**
     * Entries query this to skip releases that end a drag.
     */
    public boolean isPanning(){
        return pane.isPanning();
    }

    public static interface StorePanelListener {
        void update();

        void showCoinDialog();
    }
}
