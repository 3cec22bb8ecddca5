/*
 * Wraps one libGDX Music track, created either directly by load() or through an AssetManager via
 * loading() then finished(). Playback methods catch and print any exception, and dispose()
 * releases the track and resets the load flag so load() can create it again.
 */
package com.brivolix.loveball.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

public class MusicAsset extends Asset {

    Music music;
    /**
     * Set by load() and cleared by dispose(); finished() does not touch it.
     */
    boolean load = false;

    public MusicAsset(Music music, String name){
        this.music = music;
        this.name = name;
    }

    public MusicAsset(String name){
        this.name = name;
    }

    /**
     * Forces looping at a fixed volume of 0.4; if no Music exists yet, the resulting exception is
     * caught and printed.
     */
    public void playMusicLoop() {
        try{
            if(!music.isLooping()){
                music.setLooping(true);
            }
            music.setVolume(0.4f);
            music.play();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void pauseMusic() {
        try{
            if(music != null){
                music.pause();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void resumeMusic() {
        try{
            if(music != null){
                music.play();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopMusic() {
        try{
            if(music != null){
                music.stop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void load() {
        if(load){
            return;
        }
        load = true;
        music = Gdx.audio.newMusic(Gdx.files.internal(name));
    }

    @Override
    public void loading(AssetManager assets) {
        // An already loaded entry is unloaded first so the queued load yields a fresh Music.
        if(assets.isLoaded(name,Music.class)){
            assets.unload(name);
            assets.load(name,Music.class);
        }else{
            assets.load(name,Music.class);
        }
    }

    @Override
    public void finished(AssetManager assets) {
        if(assets.isLoaded(name)){
            music = assets.get(name,Music.class);
        }
    }

    @Override
    public void dispose(AssetManager assets) {
        if(music != null){
            music.dispose();
            music = null;
            load = false;
        }
    }

}
