/*
 * Walks the chapter and level screens with chapters 1 and 2 of progress set so that two levels of
 * chapter 1 are cleared, with 3 and 2 stars. It checks the star total, the star marks and locks on
 * cards, and the dialogs that locked cards open, then backs out to the menu.
 */
package com.brivolix.loveball.screens;

import com.badlogic.gdx.Input;
import com.brivolix.loveball.GameInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChapterLevelTest {

    @Test
    public void locksAndStarsFollowProgress() throws Exception {
        Ui.freshMenu(2);
        Ui.tap("btn_level");
        Ui.waitScreen(LevelScreen.class);
        // The total is 3 + 2 = 5 of 30, which is ten levels at 3 stars each.
        assertEquals("5/30", Ui.text("star_font"));
        assertTrue(Ui.visible(Ui.card("1-1"), "star_2") && Ui.visible(Ui.card("1-1"), "badge"));
        assertTrue(Ui.visible(Ui.card("1-2"), "star_1") && !Ui.visible(Ui.card("1-2"), "star_2"));
        // Level 3 is the next to play, so its card shows neither a lock nor the empty-star mark.
        assertFalse(Ui.visible(Ui.card("1-3"), "lock") || Ui.visible(Ui.card("1-3"), "star_0"));
        assertTrue(Ui.visible(Ui.card("1-4"), "lock"));
        Ui.tap(Ui.card("1-4"));
        assertEquals("Locked", Ui.text("font_title"));
        Ui.tap("btn_ok");
        assertEquals(0, Ui.dialogs());

        Ui.key(Input.Keys.BACK);
        Ui.waitScreen(ChapterScreen.class);
        assertFalse(Ui.visible(Ui.cardAt(0), "lock"));
        // Chapter 2 is locked, so tapping its card opens one dialog, and back closes that dialog
        // without leaving the screen.
        assertTrue(Ui.visible(Ui.cardAt(1), "lock"));
        assertEquals("5/30", Ui.text("star_font"));
        Ui.tap(Ui.cardAt(1));
        assertEquals(1, Ui.dialogs());
        Ui.key(Input.Keys.BACK);
        assertEquals(0, Ui.dialogs());
        Ui.tap(Ui.cardAt(0));
        Ui.waitScreen(LevelScreen.class);
        // Opening chapter 1 from its card sets GameInfo.chapter to 1.
        assertEquals(1, GameInfo.chapter);
        Ui.key(Input.Keys.BACK);
        Ui.waitScreen(ChapterScreen.class);
        Ui.key(Input.Keys.BACK);
        Ui.waitScreen(MenuScreen.class);
    }
}
