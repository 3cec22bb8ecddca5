/*
 * Binds one parsed store-entry UI group to a good, identified by id together with type, and keeps
 * it in step with the saved settings. The constructor loads the good's data, adds a scaled grid
 * and the price label, sets up the preview image, refreshes visibility and attaches a click
 * listener. A click selects an owned good or tries to buy a locked one, then has the panel refresh
 * every entry. Subclasses override changeMask and update, and both run from this constructor
 * before the subclass constructor body does.
 */
package com.brivolix.loveball.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.assets.GoodData;
import com.brivolix.loveball.utils.listener.LClickListener;

public class StoreObject {

    /**
     * Every lookup pairs id with type, so id alone does not pick out a good.
     */
    protected final int id;
    protected Group root;
    protected Image mask;
    StorePanel panel;

    protected int type;
    protected GoodData data;

    public StoreObject(Group root, int id, int type, StorePanel panel) {
        this.id = id;
        this.root = root;
        this.type = type;
        this.panel = panel;
        // data has to be loaded before init and update, which both read it.
        data = Assets.instance.getGoodData(id, type);
        init();
        update();
        root.addListener(new LClickListener() {
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                // A release that ends a scroll drag is ignored, so scrolling the list neither
                // selects nor buys.
                if(!panel.isPanning()){
                    StoreObject.this.touched();
                }
            }
        });
    }

    private void init() {
        Actor bgActor = root.findActor("net_bg");
        if (bgActor != null) {
            float halfWidth = bgActor.getWidth() / 2;
            float halfHeight = bgActor.getHeight() / 2;
            float centerX = bgActor.getX() + bgActor.getWidth() / 2;
            float centerY = bgActor.getY() + bgActor.getHeight() / 2;

            Grid grid = new Grid();
            grid.setScale(1.4f);
            // The grid is drawn at 1.4 times this size about its centre, so it covers the
            // background's half-size minus 8. A 200x300 background gives (92/1.4)x(142/1.4), shown
            // as 92x142.
            grid.setSize((halfWidth - 8) / 1.4f, (halfHeight - 8) / 1.4f);
            grid.setPosition(centerX - grid.getWidth() / 2, centerY - grid.getHeight() / 2);
            // Inserting before the mask keeps the grid drawn behind the preview image.
            root.addActorBefore(root.findActor("mask"), grid);
        }
        ((Label) root.findActor("cost_label")).setText(Configuration.numType.format(data.getCoin()));
        changeMask();
    }

    protected void changeMask() {
        mask = root.findActor("mask");
        float centerX = mask.getX() + mask.getWidth() / 2;
        float centerY = mask.getY() + mask.getHeight() / 2;
        // Type 0 previews come from the game atlas; other types use the ui atlas.
        TextureRegionDrawable drawable = (TextureRegionDrawable) mask.getDrawable();
        TextureRegion region;
        if (type == 0) {
            region = Assets.instance.game.findRegion(data.getResources());
        } else {
            region = Assets.instance.ui.findRegion(data.getResources());
        }
        if (region != null && drawable != null) {
            drawable.setRegion(region);
            // The mask is half the region's pixel size and is re-centred on its old centre. A
            // 120x80 region gives a 60x40 image in the same place.
            mask.setSize(region.getRegionWidth() / 2, region.getRegionHeight() / 2);
            mask.setPosition(centerX - mask.getWidth() / 2, centerY - mask.getHeight() / 2);
        }
    }

    public void update() {
        // cost and select swap depending on ownership; using marks whether this good is the
        // current choice for its type.
        if (Configuration.settingData.isGoodUnlocked(id, type)) {
            root.findActor("cost").setVisible(false);
            root.findActor("select").setVisible(true);
        } else {
            root.findActor("cost").setVisible(true);
            root.findActor("select").setVisible(false);
        }
        if (id == Configuration.settingData.getGoodId(type)) {
            root.findActor("using").setVisible(true);
        } else {
            root.findActor("using").setVisible(false);
        }
    }

    public void touched(){
        System.out.println("store object "+id+" update current id "+Configuration.settingData.getGoodId(type));
        if (Configuration.settingData.isGoodUnlocked(id, type)) {
            // Owned goods are simply made the current choice.
            Configuration.settingData.setGoodId(id, type);
        } else {
            // The good is unlocked only when cost returns true; otherwise the panel's coin dialog
            // is shown.
            if (Configuration.settingData.cost(data.getCoin())) {
                Configuration.settingData.unlockGood(id, type);
            }else{
                panel.showCoinDialog();
            }
        }
        // All entries are refreshed because a new choice also changes another entry's using
        // marker.
        panel.update();
    }
}
