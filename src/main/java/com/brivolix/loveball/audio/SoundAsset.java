package com.brivolix.loveball.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

/**
 * Wraps one Sound read from the internal path in name. sound is null until load() or finished()
 * runs, so playing before that does nothing and returns -1.
 */
public class SoundAsset extends Asset {

    Sound sound;
    /**
     * Guards load() so that it creates at most one Sound until dispose() resets the flag.
     */
    boolean load = false;
    /**
     * Volume of the next play() or loop().
     */
    private float volume = 1;

    public SoundAsset(String name) {
        this.name = name;
    }

    public long play() {
        // -1 matches what Sound.play returns on failure, so callers need to test only one value.
        return sound == null ? -1 : sound.play(volume);
    }

    public long loop() {
        return sound == null ? -1 : sound.loop(volume);
    }

    public void stop() {
        if (sound != null) sound.stop();
    }

    public void pause() {
        if (sound != null) sound.pause();
    }

    public void resume() {
        if (sound != null) sound.resume();
    }

    public void setVolume(float volume) {
        // Sounds already playing keep their volume; setVolume(soundId, volume) changes those.
        this.volume = volume;
    }

    public void setVolume(long soundId, float volume) {
        if (sound != null) sound.setVolume(soundId, volume);
    }

    public void setPitch(long soundId, float pitch) {
        if (sound != null) sound.setPitch(soundId, pitch);
    }

    @Override
    public void load() {
        if (load) {
            return;
        }
        load = true;
        // This path bypasses the AssetManager; loading and finished go through it instead.
        sound = Gdx.audio.newSound(Gdx.files.internal(name));
    }

    @Override
    public void loading(AssetManager assets) {
        // An asset that is already loaded is unloaded first, so the manager queues a fresh load.
        if (assets.isLoaded(name, Sound.class)) {
            assets.unload(name);
        }
        assets.load(name, Sound.class);
    }

    @Override
    public void finished(AssetManager assets) {
        // If the manager has not finished this name, sound keeps its previous value.
        if (assets.isLoaded(name)) {
            sound = assets.get(name, Sound.class);
        }
    }

    @Override
    public void dispose(AssetManager assets) {
        if (sound != null) {
            sound.dispose();
            sound = null;
            // Clearing the flag lets a later load() create the sound again.
            load = false;
        }
    }
}
