/*
 * Tests the menu: the load screen hands over to the menu, the setting toggles are stored in
 * preferences, and back first closes a dialog and then quits. Each test sets up its save through
 * Ui.freshMenu. Quitting is caught by putting a proxy in place of Gdx.app for the time of one key
 * event.
 */
package com.brivolix.loveball.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.brivolix.loveball.DesktopGame;
import com.brivolix.loveball.GameScreen;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.assets.SettingData;

import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MenuTest {

    @Test
    public void loadScreenLoadsAssetsThenOpensTheMenu() throws Exception {
        Ui.freshMenu(0);
        assertNotNull(Assets.instance.ui);
        assertNotNull(Assets.instance.fonts[1]);
        // Once the menu is open, the load screen's own atlas has been unloaded.
        assertFalse(Assets.instance.assetManager.isLoaded("desktop/load.atlas"));
        assertEquals(Configuration.numType.format(Configuration.settingData.getCoin()), Ui.text("coin_font"));
        // a new player sees only the play button
        assertFalse(Ui.visible("money"));
        assertFalse(Ui.visible("btn_level"));
        Ui.tap("btn_start");
        Ui.waitScreen(GameScreen.class);
    }

    @Test
    public void settingTogglesAreSaved() throws Exception {
        Ui.freshMenu(1);
        Ui.tap("btn_setting");
        Ui.tap("btn_sound");
        Ui.tap("btn_music");
        Ui.tap("btn_notification");
        assertFalse(Configuration.settingData.isSound() || Configuration.settingData.isMusic()
                || Configuration.settingData.isNotification());
        assertFalse(indicator("btn_music"));
        Ui.tap("btn_close");
        assertEquals(0, Ui.dialogs());
        // The stored settings are read from the "game_data" preferences as JSON only after the
        // menu is left for the store, and all three toggles must be off there.
        Ui.toScreen(StoreScreen.class);
        SettingData saved = DesktopGame.run(new Callable<SettingData>() {
            @Override
            public SettingData call() {
                String data = Gdx.app.getPreferences("game_data").getString("setting_data");
                return HelloZombieGame.getJson().fromJson(SettingData.class, data);
            }
        });
        assertFalse(saved.isSound() || saved.isMusic() || saved.isNotification());
        Ui.toScreen(MenuScreen.class);
        Ui.tap("btn_setting");
        // Reopening the dialog shows the sound mark off, matching the stored state; one tap turns
        // both the mark and the setting back on.
        assertFalse(indicator("btn_sound"));
        Ui.tap("btn_sound");
        assertTrue(indicator("btn_sound") && Configuration.settingData.isSound());
    }

    @Test
    public void backClosesTheDialogThenQuits() throws Exception {
        Ui.freshMenu(1);
        Ui.tap("btn_setting");
        assertEquals(1, Ui.dialogs());
        Ui.key(Input.Keys.BACK);
        assertEquals(0, Ui.dialogs());
        Ui.waitScreen(MenuScreen.class);
        // A one-element array lets the anonymous handler record the exit call.
        final boolean[] exited = new boolean[1];
        DesktopGame.run(new Callable<Object>() {
            @Override
            public Object call() {
                final Application app = Gdx.app;
                // The proxy records exit instead of passing it on and forwards every other call to
                // the real application, which finally puts back even if keyUp throws.
                Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{Application.class}, new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                if (method.getName().equals("exit")) exited[0] = true;
                                else return method.invoke(app, args);
                                return null;
                            }
                        });
                try {
                    // Only keyUp is sent, so the quit must happen on key release.
                    Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
                } finally {
                    Gdx.app = app;
                }
                return null;
            }
        });
        assertTrue(exited[0]);
    }

    /** Whether the "on" mark inside the named toggle of the setting dialog shows. */
    private static boolean indicator(final String name) throws Exception {
        return DesktopGame.run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ui.find returns the toggle, and findActor searches its descendants for the mark,
                // which carries the same name.
                return ((Group) Ui.find(name)).findActor(name).isVisible();
            }
        });
    }
}
