/*
 * Tracks a drawing pen: its ink budget, the number of finished strokes, a looping draw sound whose
 * volume follows stroke speed, and a sprite drawn at the pen tip. begin starts a stroke, paint is
 * called for each move and spends ink by distance, and end closes the stroke and counts it. update
 * sets the tip position that draw uses, and each visible draw also eases the sound volume.
 * PenConfig's static limits apply to every Pen.
 */
package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.assets.GoodData;
import com.brivolix.loveball.audio.AudioProcess;

/**
 * 画笔
 */

public class Pen {
    private float startX;
    private float startY;
    private float paintX;
    private float paintY;
    float lastTime;

    private float inkLeft;
    private float inkMax;

    private boolean visible;
    private String soundName = "draw";

    private int writeTimes ;

    // 画笔汁液
    private float inkUsed;
    long soundId;
    int audioTick = 0;
    float audioX;
    float audioY;
    float volume;

    // 笔的资源
    Sprite region;
    GoodData data;

    /**
     * The draw sound starts looping here at volume 0; begin, end and updateAudio only change its
     * volume and never restart it.
     */
    public Pen(int inkMax, int inkLeft){
        this.inkMax = inkMax;
        this.inkLeft = inkLeft;

        data = Assets.instance.getGoodData(Configuration.settingData.getPenId(), 0);
        region = Assets.instance.game.createSprite(data.getResources());
        region.setScale(0.003f);
        // The origin is the sprite's bottom centre, so the -10 degree tilt turns it around the
        // tip.
        region.setOrigin(region.getWidth() / 2, 0);
        region.setRotation(-10f);
        soundId = AudioProcess.playSoundLoop(soundName, 0f);
        AudioProcess.setVolume(soundId, 0f, "draw");
    }

    public boolean begin(float x, float y){
        visible = true;
        startX = x;
        startY = y;

        paintX = startX;
        paintY = startY;
        lastTime = System.nanoTime();

        // -100 marks that no audio sample has been taken yet, so the first updateAudio measures
        // zero speed instead of a jump from the previous stroke.
        audioX = -100;
        audioY = -100;

        AudioProcess.setVolume(soundId, 0f, "draw");

        return true;
    }

    public boolean end(){
        visible = false;

        // A stroke is counted only if paint succeeded since the last end, so a tap without
        // movement does not use up a write.
        if(state == PenState.writing){

            state = PenState.none;
            writeTimes ++;
        }

        AudioProcess.setVolume(soundId, 0f, "draw");

        return true;
    }

    public void addInk(){
        inkLeft =  inkMax;
    }

    public boolean paint(float x, float y){
        if(!canWrite()){
            return false;
        }

        // Ink costs 10 per unit of distance, e.g. a move from (0,0) to (3,4) is 5 units and costs
        // 50 ink.
        float dist = (float)Math.sqrt((x - paintX) * (x - paintX) + (y - paintY) * (y - paintY));
        // 画笔汁液
        inkUsed = inkUsed + dist * 10;
        inkLeft = inkLeft - dist * 10;
        paintX = x;
        paintY = y;

        state = PenState.writing;

        // Clamped to exactly 0 so the inkLeft == 0 test in canWrite detects an empty pen.
        if(inkLeft < 0){
            inkLeft = 0;
        }

        return true;
    }

    // 开启无限写模式后，无论墨水剩多少，都可以画
    public boolean canWrite(){
        // The stroke limit is checked before the ink rule, so it applies even in unlimited-ink
        // mode.
        if(writeTimes >= PenConfig.max_write_times){
            return false;
        }

        if(PenConfig.ink_off_write){
            return true;
        } else {
            return inkLeft == 0 ? false : true;
        }

    }

    public void update(float x, float y){
        this.x = x;
        this.y = y;
    }

    public float getInkLeft(){
        return inkLeft;
    }

    public float getInkMax(){
        // Float.MIN_VALUE keeps the result above zero even when inkMax is 0.
        return inkMax + Float.MIN_VALUE;
    }

    public float getInkUsed(){
        return inkUsed;
    }

    /**
     * Unlike getInkMax, this divides by the raw inkMax, so an inkMax of 0 gives NaN or infinity.
     */
    public float inkLeftPercent(){ return inkLeft / inkMax; }

    private void updateAudio(){
        // Only every third call samples, so speed is the distance the paint point moved over three
        // draw calls.
        audioTick ++;
        if(audioTick < 3){
            return;
        }

        audioTick = 0;

        if(audioX == -100){
            audioX = paintX;
            audioY = paintY;
        }

        float speed = (float)Math.sqrt((audioX - paintX) * (audioX - paintX) + (audioY - paintY) * (audioY - paintY));

        audioX = paintX;
        audioY = paintY;

        if(soundId != -1){
            float pitch = (float) Math.sqrt(speed) * 3;
            // For example, a speed of 0.04 gives sqrt 0.2 times 2, a target volume of 0.4.
            float desVolume = (float) Math.sqrt(speed) * 2;
            pitch = MathUtils.clamp(pitch, 0.5f,1.5f);

            desVolume = MathUtils.clamp(desVolume, 0, 1);

            if(speed < 0.01f){
                desVolume = 0;
            }

            // Eases a third of the gap per step, but never less than 0.1 (or the whole gap when
            // that is smaller) or more than 0.4.
            float speedChange = Math.abs(desVolume - volume) / 3;
            System.out.println(speedChange);
            // For example, from volume 0 to a target of 0.4 the step is 0.4 / 3 = 0.133, which
            // lies inside 0.1 to 0.4 and is kept.
            speedChange = MathUtils.clamp(speedChange, Math.min(0.1f, Math.abs(desVolume - volume)), 0.4f);

            if(volume < desVolume){
                volume += speedChange;
            }

            if(volume > desVolume){
                volume -= speedChange;
            }

            AudioProcess.setVolume(soundId, volume, "draw");
        }
    }

    public void draw(Batch batch){
        if(!visible){
            return;
        }

        updateAudio();

        batch.setColor(Color.WHITE);

        // Shifting x by the origin puts the sprite's bottom centre on the tip.
        region.setPosition(x - region.getOriginX(), y);
        region.draw(batch, 1f);
    }

    // 清空笔的重置属性
    public void reset(float inkLeft){
        this.inkLeft = inkLeft;
        inkUsed = 0;
    }

    enum PenState{
        none,
        writing,
    }

    PenState state = PenState.none;

    // ========= 配置属性

    public static class PenConfig{
        // 最多划多少次
        public static int max_write_times = Integer.MAX_VALUE;

        // 是否开启无限墨水
        public static boolean ink_off_write = true;
    }

    /**
     * Tip position set by update and used only for drawing; paint tracks its own paintX and
     * paintY.
     */
    float x, y; // 笔尖的位置
}
