/*
 * Abstract base for audio assets keyed by a file path in name; static factories build the sound
 * and music subclasses, and subclasses supply AssetManager loading, direct loading and disposal.
 */
package com.brivolix.loveball.audio;

import com.badlogic.gdx.assets.AssetManager;

public abstract class Asset {
    String name;

    public String getName() {
        return name;
    }

    public static SoundAsset registerSoundAsset(String name){
        return new SoundAsset(name);
    }

    public static MusicAsset registerMusicAsset(String name){

        return new MusicAsset(name);
    }

    public abstract void loading(AssetManager assetManager);
    public abstract void finished(AssetManager assets);
    public abstract void load();
    public abstract void dispose(AssetManager assets);
}
