/*
 * Static audio hub for the game: prepare() registers sound and music assets under short names,
 * creates a two-slot queue for one-shot sounds and loads every sound on a background thread.
 * One-shot requests only enqueue a name, and update() later plays at most one per call, spaced by
 * more than 100 ms. Looping sounds are tracked by name in a set so they can be paused, resumed or
 * stopped together, while a single current music track is kept in currMusic. Focus changes pause
 * or resume both loops and music, and settings flags are checked on each play call.
 */
package com.brivolix.loveball.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.utils.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class AudioProcess {

    /**
     * Sound assets keyed by short name such as "UI" or "win1"; filled in prepare() and also read
     * by the loading thread through loadSound().
     */
    public static HashMap<String, SoundAsset> soundAssets = new HashMap<String, SoundAsset>();
    public static HashMap<String, MusicAsset> musicAssets = new HashMap<String, MusicAsset>();
    /**
     * Short music name to file path; filled by loadMusicFromData() and not emptied by clear().
     */
    public static HashMap<String, String> musics = new HashMap<String, String>();
    /**
     * Pending one-shot sound names; null until prepare() runs, so every play call returns -1
     * before then. With capacity 2, a third request made while two still wait is dropped.
     */
    public static Queue<String> soundQueue;
    /**
     * The empty string means no current track.
     */
    private static String currMusic = "";
    /**
     * Names of sounds started as loops, used by the pause, resume and stop-all methods.
     */
    private static HashSet<String> currSoundLoop = new HashSet<String>();
    private static boolean onFocus = true;
    private static boolean prepared = false;
    /**
     * Minimum gap in milliseconds between two queued one-shot plays.
     */
    private static final long soundTimeSpan = 100;
    /**
     * Starting at 0 lets the first update() play at once.
     */
    private static long soundStartTime = 0L;

    /**
     * Resets all state first, so calling it again rebuilds the maps, makes a new queue and starts
     * a new loading thread.
     */
    public static void prepare() {
        clear();
        loadMusicFromData();

        soundAssets.put("UI", Asset.registerSoundAsset("sfx/UI.ogg"));
        soundAssets.put("draw", Asset.registerSoundAsset("sfx/draw.ogg"));
        soundAssets.put("bomb", Asset.registerSoundAsset("sfx/bomb.ogg"));
        soundAssets.put("money", Asset.registerSoundAsset("sfx/money.ogg"));
        soundAssets.put("win1", Asset.registerSoundAsset("sfx/winA-01.ogg"));
        soundAssets.put("win2", Asset.registerSoundAsset("sfx/winA-02.ogg"));
        soundAssets.put("win3", Asset.registerSoundAsset("sfx/winA-03.ogg"));

        musicAssets.put("bgm", Asset.registerMusicAsset("music/bgm.ogg"));
        soundQueue = new ArrayBlockingQueue<String>(2);
        // Loads sounds off the calling thread, so prepare() returns before loading ends.
        new SoundThread().start();
        prepared = true;
    }

    public static boolean isPrepared() {
        return prepared;
    }

    /**
     * The flag is stored even before prepare(); pausing and resuming only happen once assets
     * exist.
     */
    public static void setOnFocus(boolean focus) {
        Log.log("AudioProcess", "setOnFocus()--->" + focus);
        onFocus = focus;
        if (!prepared)
            return;
        if (onFocus) {
            resumeMusic();
            resumeAllSound();
        } else {
            pauseAllSound();
            pauseAllMusic();
        }
    }


    /**
     * Passes the playback id to the asset found by name; an unknown name does nothing.
     */
    public static void setPitch(long soundId, float pitch, String soundName){
        SoundAsset soundAsset = getSoundAsset(soundName);
        if(soundAsset != null){
            soundAsset.setPitch(soundId, pitch);
        }
    }


    /**
     * Same lookup as setPitch; a missing asset is skipped.
     */
    public static void setVolume(long soundId, float volume, String soundName){
        SoundAsset soundAsset = getSoundAsset(soundName);
        if(soundAsset != null){
            soundAsset.setVolume(soundId, volume);
        }
    }


    public static SoundAsset getSoundAssets(String soundName) {
        return soundAssets.get(soundName);
    }

    /**
     * Called by SoundThread after prepare(); loads each registered sound in map order.
     */
    public static void loadSound() {
        Collection<SoundAsset> values = soundAssets.values();
        for (SoundAsset soundAsset : values) {
            soundAsset.load();
        }
    }

    /**
     * Queues the name only; nothing is heard until a later update() call polls it.
     */
    public static void playSound(String soundName, float volume) {
        if (soundName == null)
            return;
        playsound(soundName, false);
    }

    /**
     * Any running loop of the same name is stopped first, so a name never loops twice; returns the
     * loop result, or -1 for a null name, when sound is off or before prepare().
     */
    public static long playSoundLoop(String soundName, float volume) {
        stopSoundLoop(soundName);
        if (soundName == null) {
            return -1;
        }
        if (currSoundLoop.add(soundName)) {
            return playsound(soundName, true, volume);
        }
        return -1;
    }

    /**
     * Removes the name from the loop set before stopping, so pause and resume no longer touch it;
     * a null or unknown name only updates the set.
     */
    public static void stopSoundLoop(String soundname) {
        currSoundLoop.remove(soundname);
        if (soundname != null && soundAssets.get(soundname) != null) {
            soundAssets.get(soundname).stop();
        }
    }

    /**
     * Stops every tracked loop and then empties the set, so a later resumeAllSound() has nothing
     * to restart.
     */
    public static void stopAllSound() {
        for (Iterator<String> iterator = currSoundLoop.iterator(); iterator.hasNext(); ) {
            String soundname = iterator.next();
            if (soundname != null && soundAssets.get(soundname) != null) {
                soundAssets.get(soundname).stop();
            }
        }
        currSoundLoop.clear();
    }

    /**
     * Pauses without removing names, so resumeAllSound() can continue the same loops.
     */
    public static void pauseAllSound() {
        for (Iterator<String> iterator = currSoundLoop.iterator(); iterator.hasNext(); ) {
            String soundname = iterator.next();
            if (soundname != null && soundAssets.get(soundname) != null) {
                soundAssets.get(soundname).pause();
            }
        }
    }

    public static void resumeAllSound() {
        for (Iterator<String> iterator = currSoundLoop.iterator(); iterator.hasNext(); ) {
            String soundname = iterator.next();
            if (soundname != null && soundAssets.get(soundname) != null) {
                soundAssets.get(soundname).resume();
            }
        }
    }

    /**
     * Starts a new loop for every tracked name without changing the set.
     */
    public static void playAllSound() {
        for (Iterator<String> iterator = currSoundLoop.iterator(); iterator.hasNext(); ) {
            String soundname = iterator.next();
            if (soundname != null) {
                if(soundname.contains("draw")){
                    playsound(soundname, true);
                }else {
                    playsound(soundname, true);
                }
            }
        }
    }

    /**
     * For one-shots the result is always -1 because playback is deferred to update(); only the
     * loop branch returns the asset's loop() result.
     */
    private static long playsound(String soundName, boolean loop) {
        if (soundQueue == null)
            return -1L;
        if (!Configuration.settingData.isSound())
            return -1L;
        SoundAsset sound = getSoundAsset(soundName);
        if (!loop) {
            // offer fails when two names already wait, and the request is dropped rather than
            // blocking.
            if (!soundQueue.offer(soundName)) {
                return -1L;
            }
        } else {
            return sound.loop();
        }
        return -1L;
    }

    /**
     * Same flow as the two-argument form, but first sets the volume on the asset itself rather
     * than on one playback id.
     */
    private static long playsound(String soundName, boolean loop, float volume) {
        if (soundQueue == null)
            return -1L;
        if (!Configuration.settingData.isSound())
            return -1L;
        SoundAsset sound = getSoundAsset(soundName);
        if(sound != null){
            sound.setVolume(volume);
        }
        if (!loop) {
            if (!soundQueue.offer(soundName)) {
                return -1L;
            }
        } else {
            return sound.loop();
        }

        return -1L;
    }

    /**
     * Needs prepare() first, since the queue is used without a null check. Each call plays at most
     * one name: with "UI" and "bomb" queued, a call plays "UI" and records time T, calls up to
     * T+100 leave "bomb" waiting, and the first call after that plays it.
     */
    public static void update() {

        if (soundQueue.isEmpty())
            return;
        if (System.currentTimeMillis() - soundStartTime > soundTimeSpan) {
            SoundAsset sound = getSoundAsset(soundQueue.poll());
            if (sound != null) {
                sound.play();
            }
            // The time is recorded even when the name has no asset, so an unknown name still uses
            // up a 100 ms slot.
            soundStartTime = System.currentTimeMillis();
        }
    }

    private static SoundAsset getSoundAsset(String soundName) {
        return soundAssets.get(soundName);
    }

    /**
     * Drops pending one-shots only; loops and music keep playing.
     */
    public static void reset() {
        if (soundQueue != null)
            soundQueue.clear();
    }

    /**
     * Only drops references: destory() walks these same maps, so it must run first if the assets'
     * resources are to be released. musics and currSoundLoop are left as they are.
     */
    public static void clear() {
        if (soundQueue != null)
            soundQueue.clear();
        soundAssets.clear();
        musicAssets.clear();
        prepared = false;
        currMusic = "";
    }

    /**
     * No-op when the name is already current, so repeated calls do not restart the track; the old
     * track is stopped and disposed before the new one is loaded.
     */
    public static void playMusicLoop(String musicName) {
        if (currMusic.equals(musicName)) {
            return;
        }
        stopMusic(currMusic);
        // Recorded before the settings check in playmusicLoop(), so with music off the name is
        // still kept for a later playMusicLoop().
        currMusic = musicName;
        playmusicLoop(musicName);
    }

    public static void playMusicLoop() {
        if (currMusic == null || "".equals(currMusic)) {
            return;
        }
        playmusicLoop(currMusic);
    }

    /**
     * load() creates the Music only on first use or after a dispose, then looping playback starts.
     */
    private static void playmusicLoop(String musicName) {
        if (!Configuration.settingData.isMusic())
            return;

        if (musicAssets.get(musicName) != null) {
            musicAssets.get(musicName).load();
            musicAssets.get(musicName).playMusicLoop();
        } else {
            System.out.println("can not find music: " + musicName);
            return;
        }
    }

    /**
     * Plays the current track only if its Music exists, since MusicAsset.resumeMusic() skips a
     * null Music.
     */
    public static void resumeMusic() {
        if (currMusic == null || currMusic.equals("")) {
            return;
        }
        if (!Configuration.settingData.isMusic())
            return;
        Log.log("AudioProcess", "resumemusic()---->");
        musicAssets.get(currMusic).resumeMusic();
    }

    private static void pausemusic(String musicname) {
        musicAssets.get(musicname).pauseMusic();
    }

    /**
     * Unlike stopMusic(String), this skips the musics check; currMusic keeps its name, so
     * playMusicLoop() without argument can start it again.
     */
    public static void stopMusic() {
        if (currMusic != null)
            stopmusic(currMusic);
    }

    /**
     * Acts only when musicname is the current track and a known one in musics (e.g. "bgm" ->
     * "music/bgm.ogg"). musicAssets is keyed by the same short name.
     */
    public static void stopMusic(String musicname) {
        if (!currMusic.equals(musicname)) {
            return;
        }
        String music = musics.get(musicname);
        if (music != null) {
            stopmusic(musicname);
        }
    }

    /**
     * Dispose after stop clears the Music and the loaded flag, so the next play reloads the file.
     */
    private static void stopmusic(String musicName) {
        if (musicAssets.get(musicName) != null) {
            musicAssets.get(musicName).stopMusic();
            musicAssets.get(musicName).dispose(Assets.instance.assetManager);

        }
    }

    /**
     * Pauses every registered track, not only the current one; MusicAsset skips tracks with no
     * Music.
     */
    public static void pauseAllMusic() {
        Collection<MusicAsset> values = musicAssets.values();
        for (MusicAsset music : values) {
            music.pauseMusic();
        }
    }

    public static void stopAllMusic() {
        Collection<MusicAsset> values = musicAssets.values();
        for (MusicAsset music : values) {
            music.stopMusic();
        }
    }

    public static FileHandle[] getAllSoundName() {
        return Gdx.files.internal("sfx").list();
    }

    public static FileHandle[] getAllMusciName() {
        return Gdx.files.internal("music").list();
    }


    /**
     * Releases native audio of each asset still holding some; the maps are not emptied here.
     */
    public static void destory() {
        Collection<MusicAsset> musicValues = musicAssets.values();
        for (Iterator<MusicAsset> iterator = musicValues.iterator(); iterator.hasNext(); ) {
            MusicAsset next = iterator.next();
            // music is only created on first play and cleared again by dispose()
            if (next.music != null) {
                next.music.dispose();
            }
        }

        Collection<SoundAsset> soundValues = soundAssets.values();
        for (Iterator<SoundAsset> iterator = soundValues.iterator(); iterator.hasNext(); ) {
            SoundAsset next = iterator.next();
            if (next.sound != null) {
                next.sound.dispose();
            }
        }
    }

    /**
     * Registers the name-to-path entry that stopMusic(String) depends on.
     */
    private static void loadMusicFromData() {
        try {
            musics.put("bgm", "music/bgm.ogg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background loader; super.run() does nothing here because the thread is created without a
     * Runnable.
     */
    static class SoundThread extends Thread {
        @Override
        public void run() {
            super.run();
            loadSound();
        }
    }
}
