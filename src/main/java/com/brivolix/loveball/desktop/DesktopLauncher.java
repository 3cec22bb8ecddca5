/*
 * Starts the game in a fixed 480×800 window. Before the window opens, it sets the screen size,
 * initialises the device settings and replaces image saving with a PNG writer. Its launcher
 * callbacks do nothing, except for the rewarded video, which is granted at once.
 */
package com.brivolix.loveball.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.LauncherListener;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.utils.ImageRelate;

/**
 * Desktop start. Run it with the assets folder as working directory. There is no ad service on the
 * desktop: a rewarded video counts as watched at once, and banners, interstitials and rating have
 * nothing to show.
 */
public class DesktopLauncher implements LauncherListener {

    private HelloZombieGame game;

    public static void main(String[] args) {
        // The size is set before init_device and is reused for the window below.
        Configuration.screen_width = 480;
        Configuration.screen_height = 800;
        Configuration.init_device();
        HelloZombieGame.imageUtil = new ImageRelate() {
            @Override
            public void saveJpg(FileHandle file, Pixmap pixmap) {
                // Whatever the method name says, the pixmap is written as PNG here.
                PixmapIO.writePNG(file, pixmap);
            }
        };

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Hello Zombie");
        config.setWindowedMode(Configuration.screen_width, Configuration.screen_height);
        config.setResizable(false);
        new Lwjgl3Application(new DesktopLauncher().game, config);
    }

    private DesktopLauncher() {
        game = new HelloZombieGame(this) {
            @Override
            public void create() {
                super.create();
                // No ad service will report readiness here, so a video is marked ready as soon as
                // the game exists.
                unityAdReady(true);
            }
        };
    }

    @Override
    public void showBanner(boolean show) {
    }

    @Override
    public void showInterstitial() {
    }

    @Override
    public void playUnityAds() {
        // This is the same answer the platform gives after a watched video, so the pending action
        // goes ahead at once.
        game.handlePendingAction(true);
    }

    @Override
    public void rate() {
    }
}
