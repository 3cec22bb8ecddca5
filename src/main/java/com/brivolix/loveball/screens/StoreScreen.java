/*
 * Store with two StorePanels in the centre group, one built with 1 for balls and one with 0 for
 * pens, of which isBall keeps exactly one visible. Pressing button flips isBall and swaps the
 * panels; a shared listener routes each panel's update and coin-dialog requests to this screen's
 * own methods. btn_back and the back key both go through back(), which returns to MenuScreen when
 * the base handling allows.
 */
package com.brivolix.loveball.screens;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.ui.StorePanel;
import com.brivolix.loveball.utils.listener.ButtonListener;

public class StoreScreen extends BaseScreen {

    StorePanel ballPanel;
    StorePanel penPanel;
    private boolean isBall = true;

    public StoreScreen(HelloZombieGame game) {
        super(game);
        TAG = "store";
    }

    @Override
    public void show() {
        super.show();
        // 1: 球, 0: 笔
        ballPanel = new StorePanel(1);
        penPanel = new StorePanel(0);
        StorePanel.StorePanelListener listener = new StorePanel.StorePanelListener() {
            @Override
            public void update() {
                StoreScreen.this.update();
            }

            @Override
            public void showCoinDialog() {
                StoreScreen.this.showCoinDialog();
            }
        };
        ballPanel.show(listener, groups[CENTER]);
        penPanel.show(listener, groups[CENTER]);
        // Must run after both panels exist, since it sets their visibility.
        updateUI();
        initButtons();
        update();

        stage.addListener(new ClickListener());
    }

    private void updateUI() {
        ((Group)findActor("button")).findActor("btn_choose_title").setVisible(!isBall);
        penPanel.setVisible(!isBall);
        ballPanel.setVisible(isBall);
    }

    @Override
    protected void initButtons() {
        super.initButtons();

        findActor("button", Touchable.enabled).addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Toggles on press, so each touch-down switches between the ball and pen panels.
                isBall = !isBall;
                updateUI();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        findActor("btn_back", Touchable.enabled).addListener(new ButtonListener() {
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                back();
            }
        });
    }

    @Override
    protected boolean back() {
        if (super.back()) {
            end(MenuScreen.class);
            return true;
        }
        return false;
    }
}
