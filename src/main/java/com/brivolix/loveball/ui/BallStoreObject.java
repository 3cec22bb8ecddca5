/*
 * Store entry for a ball skin that shows a looping skeletal animation in place of the still
 * preview while the skin is the selected one. The base mask setup is replaced by a sprite from the
 * ui atlas. Each update shows the animation for the current selection and the mask otherwise. The
 * animation is built on first selection and then reused.
 */
package com.brivolix.loveball.ui;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.brivolix.loveball.animations.CommonAnimation;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;

public class BallStoreObject extends StoreObject {

    CommonAnimation animation;

    public BallStoreObject(Group root, int id, int type, StorePanel panel) {
        super(root, id, type, panel);
    }

    @Override
    protected void changeMask() {
        // The new drawable is a sprite built from the good's resource name, and the mask keeps its
        // layout size and position.
        mask = root.findActor("mask");
        Sprite mask_sprite = Assets.instance.ui.createSprite(data.getResources());
        SpriteDrawable mask_drawable = new SpriteDrawable(mask_sprite);
        mask.setDrawable(mask_drawable);
    }

    @Override
    public void update() {
        super.update();
        // Building the animation only here means entries that are never selected never load a
        // skeleton file.
        if (id == Configuration.settingData.getGoodId(type)) {
            initAnimation();
            animation.setVisible(true);
            mask.setVisible(false);
        } else {
            // An entry that has never been selected has no animation yet, hence the null check.
            if (animation != null) {
                animation.setVisible(false);
            }
            mask.setVisible(true);
        }
    }

    private void initAnimation() {
        if (animation == null) {
            animation = new CommonAnimation("animations/" + data.getAnimation() + ".skel");
            root.addActor(animation);
            // Relies on mask having been set by changeMask during construction, since the
            // animation is centred on it.
            animation.setPosition(mask.getX(Align.center), mask.getY(Align.center));
            animation.getState().setAnimation(0, "idle", true);
            // Starts hidden; the calling update makes it visible straight after.
            animation.setVisible(false);
        }
    }
}
