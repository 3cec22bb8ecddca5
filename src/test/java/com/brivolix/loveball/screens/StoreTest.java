/*
 * Opens the store from the menu with one level cleared. It buys a ball and then selects the first
 * ball again. It then switches to pens and picks the second. It checks coins, the coin label,
 * unlocks and the good in use after each tap.
 */
package com.brivolix.loveball.screens;

import com.badlogic.gdx.Input;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StoreTest {

    @Test
    public void buyAndSelectSkins() throws Exception {
        Ui.freshMenu(1);
        Ui.tap("btn_skin_game");
        Ui.waitScreen(StoreScreen.class);
        // balls show first, odd ids in the top row
        final int secondBall = (Assets.instance.getGoodsNum(1) + 1) / 2;
        int coins = Configuration.settingData.getCoin();
        int price = Assets.instance.getGoodData(2, 1).getCoin();
        assertTrue(Ui.visible(Ui.cardAt(secondBall), "cost") && !Ui.visible(Ui.cardAt(secondBall), "select"));
        // Tapping a locked ball pays its price and puts it in use.
        Ui.tap(Ui.cardAt(secondBall));
        assertEquals(coins - price, Configuration.settingData.getCoin());
        assertEquals(Configuration.numType.format(coins - price), Ui.text("coin_font"));
        assertTrue(Configuration.settingData.isGoodUnlocked(2, 1));
        assertTrue(Ui.visible(Ui.cardAt(secondBall), "using") && !Ui.visible(Ui.cardAt(0), "using"));
        // An owned ball is selected without paying again.
        Ui.tap(Ui.cardAt(0));
        assertEquals(1, Configuration.settingData.getGoodId(1));
        assertEquals(coins - price, Configuration.settingData.getCoin());

        assertFalse(Ui.visible("btn_choose_title"));
        Ui.tap("button");
        assertTrue(Ui.visible("btn_choose_title"));
        // After "button" switches the store to pens, card 1 is pen 2, which ends up unlocked and
        // in use.
        Ui.tap(Ui.cardAt(1));
        assertTrue(Configuration.settingData.isGoodUnlocked(2, 0));
        assertEquals(2, Configuration.settingData.getGoodId(0));
        Ui.key(Input.Keys.BACK);
        Ui.waitScreen(MenuScreen.class);
    }
}
