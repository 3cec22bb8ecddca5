/*
 * Game-wide constants: file and size settings, challenge data, hint values and physics body
 * presets built from BaseAttribute.
 */
package com.brivolix.loveball.constants;

import com.badlogic.gdx.graphics.Color;

public class Constant {
    public static final String LEVEL_PIC_PATH = "level_pic/";

    /**
     * SCALE is 1/80 = 0.0125 and TIME_STEP is 1/60, about 0.0167.
     */
    public static final float SCALE = 1 / 80f;
    public static final float TIME_STEP = 1 / 60f;

    public static final float MINBOXLENGTH = 0.01f;
    public static final float CHECK_SIZE = 0.044999998f;
    public static final float LINESIZE = 0.03f;

    public static final int SCREEN_SHOT_W_SMALL = 165;
    public static final int SCREEN_SHOT_H_SMALL = 260;
    public static final int SCREEN_SHOT_W_BIG = 300;
    public static final int SCREEN_SHOT_H_BIG = 500;


    /**
     * Declared as float though they hold whole numbers, so integer use needs a cast.
     */
    public static final float CHAPTER_NUN = 30;
    public static final float CHALLENGE_NUN = 3;

    public static final int BOMB_ID_1 = 3;
    public static final int BOMB_ID_2 = 4;

    //挑战关
    public static final int CHALLENGE_2_COUNTDOWN = 30;
    /**
     * Opaque RGBA colours with channels from 0 to 1; the first is about 225, 152, 215 out of 255.
     */
    public static final Color[] challengeColors = new Color[] {
            new Color(0.88235295f, 0.59607846f, 0.84313726f, 1.0f),//粉
            new Color(0.7254902f, 0.61960787f, 0.9019608f, 1.0f),//紫
            new Color(0.9490196f, 0.6666667f, 0.50980395f, 1.0f)//橙
    };

    public static final int HINT_COST = 200;
    public static final int[] hintLineHandArray = {1, 1};
    public static final int[] rateLevel = {4,3,10,10,20,10};
    /**
     * Not final, so it can be changed at runtime.
     */
    public static float handSecond = 7;



    /**
     * Separate from the friction field of BaseAttribute; every preset below uses 0.1.
     */
    public static final float friction = 0.2f;

    /** 基本物体属性
     * density: 密度
     * restitution: 弹力
     * friction: 摩擦力
     */
    public static class BaseAttribute {
        public float density;
        public float restitution;
        public float friction;

        public BaseAttribute(float density, float restitution, float friction) {
            this.density = density;
            this.restitution = restitution;
            this.friction = friction;
        }
    }

    /**
     * The references are final but the fields are public and mutable, so a change made through any
     * preset is seen by all its users; ball_bouncy differs from ball only in restitution, 0.5
     * against 0.1.
     */
    public static final BaseAttribute ball = new BaseAttribute(0.1f, 0.1f, 0.1f);
    public static final BaseAttribute ball_bouncy = new BaseAttribute(0.1f, 0.5f, 0.1f);
    public static final BaseAttribute zombie = new BaseAttribute(0.1f, 0.0f, 0.1f);
    public static final BaseAttribute line = new BaseAttribute(0.6f, 0f, 0.1f);
    public static final BaseAttribute seesaw = new BaseAttribute(0.1f, 0f, 0.1f);
    public static final BaseAttribute ground = new BaseAttribute(0.5f, 0f, 0.1f);
    public static final BaseAttribute dynamic_object = new BaseAttribute(0.1f, 0f, 0.1f);
}
