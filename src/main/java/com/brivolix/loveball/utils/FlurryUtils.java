package com.brivolix.loveball.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry工具箱
 */
public class FlurryUtils {

    private static FlurryListener listener;

    /**
     * Events are only sent on Android and only after a listener is set. Otherwise they are dropped
     * without notice. Each event carries exactly one key/value pair under the given tag.
     */
    private static void report(String key, String value, String tag) {
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            Map<String, String> param = new HashMap<String, String>(1);
            param.put(key, value);
            if (listener != null) {
                listener.logEvent(tag, param);
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops all reporting.
     */
    public static void setLiterer(FlurryListener listener) {
        FlurryUtils.listener = listener;
    }

    private static void Level(String key, String value) {
        report(key, value, "Level");
    }

    private static void Ads(String key, String value) {
        report(key, value, "Ads");
    }

    /**
     * This tag is lowercase "challenge", unlike the capitalised tags of the other groups.
     */
    private static void Challenge(String key, String value) {
        report(key, value, "challenge");
    }

    private static void Skin(String key, String value) {
        report(key, value, "Skin");
    }

    private static void Event(String key, String value) {
        report(key, value, "Event");
    }

    /**
     * Flurry_关卡开始：Level_Start（章节号_关卡号）
     *
     * @param chapter 章节号
     * @param level   关卡号
     */
    public static void level_Start(int chapter, int level) {
        // The value is "<chapter>_<level>", so chapter 3, level 7 is sent as "3_7". The other
        // level and challenge events use the same format.
        Level("level_Start", chapter + "_" + level);
    }

    /**
     * Flurry_首次完成：Level_FirstWin（章节号_关卡号）
     *
     * @param chapter 章节号
     * @param level   关卡号
     */
    public static void level_FirstWin(int chapter, int level) {
        Level("level_FirstWin", chapter + "_" + level);
    }

    /**
     * Flurry_完成次数：Level_Win（章节号_关卡号）
     *
     * @param chapter 章节号
     * @param level   关卡号
     */
    public static void level_Win(int chapter, int level) {
        Level("level_Win", chapter + "_" + level);
    }

    /**
     * Flurry_失败次数：Level_Fail（章节号_关卡号）
     *
     * @param chapter 章节号
     * @param level   关卡号
     */
    public static void level_Fail(int chapter, int level) {
        Level("level_Fail", chapter + "_" + level);
    }

    /**
     * Flurry_首次重玩：Level_FirstRestart（章节号_关卡号）
     *
     * @param chapter 章节号
     * @param level   关卡号
     */
    public static void level_FirstRestart(int chapter, int level) {
        Level("level_FirstRestart", chapter + "_" + level);
    }

    /**
     * Flurry_重玩次数：Level_Restart（章节号_关卡号）
     *
     * @param chapter 章节号
     * @param level   关卡号
     */
    public static void level_Restart(int chapter, int level) {
        Level("level_Restart", chapter + "_" + level);
    }

    /**
     * Flurry_三星次数：Level_3Stars（章节号_关卡号）
     *
     * @param chapter 章节号
     * @param level   关卡号
     */
    public static void level_3Stars(int chapter, int level) {
        Level("level_3Stars", chapter + "_" + level);
    }

    /**
     * Flurry_跳关次数：Level_Skip（章节号_关卡号）
     *
     * @param chapter 章节号
     * @param level   关卡号
     */
    public static void level_Skip(int chapter, int level) {
        Level("level_Skip", chapter + "_" + level);
    }

    /**
     * Flurry_金币消耗：Level_HintCoin（章节号_关卡号）
     *
     * @param chapter 章节号
     * @param level   关卡号
     */
    public static void level_HintCoin(int chapter, int level) {
        Level("level_HintCoin", chapter + "_" + level);
    }

    /**
     * Flurry_广告看后可见场景：Level_HintAD（章节号_关卡号）
     *
     * @param chapter 章节号
     * @param level   关卡号
     */
    public static void level_HintAD(int chapter, int level) {
        Level("level_HintAD", chapter + "_" + level);
    }

    /**
     * Flurry_插屏广告：Ads_Interstitial （触发点_关卡号/主菜单）
     *
     * @param string 触发点_关卡号/主菜单
     */
    public static void Ads_Interstitial(String string) {
        // The value is passed through as given; callers build the trigger point and level or menu
        // text.
        Ads("Ads_Interstitial", string);
    }

    /**
     * Flurry_激励广告：Ads_Reward （触发点_关卡号/主菜单）
     *
     * @param string 触发点_关卡号/主菜单
     */
    public static void Ads_Reward(String string) {
        Ads("Ads_Reward", string);
    }

    /**
     * Flurry_Banner：Ads_Banner
     *
     * @param string Action
     */
    public static void Ads_Banner(String string) {
        Ads("Ads_Banner", string);
    }

    /**
     * Flurry_「挑战」模式开启：Chanllenge_Start （章节号_关卡号）
     *
     * @param chapter 章节号
     * @param level   关卡号
     */
    public static void Chanllenge_Start(int chapter, int level) {
        // The event keys are spelled "Chanllenge_", and reports are grouped under that exact
        // spelling.
        Challenge("Chanllenge_Start", chapter + "_" + level);
    }

    /**
     * Flurry_「挑战」模式完成：Chanllenge_Win （章节号_关卡号）
     *
     * @param chapter   章节号
     * @param levelId   关卡号
     */
    public static void Chanllenge_Win(int chapter, int levelId) {
        Challenge("Chanllenge_Win", chapter + "_" + levelId);
    }

    /**
     * Flurry_「挑战」模式橡皮擦次数：Chanllenge_Eraser（章节号_关卡号）
     *
     * @param chapter                章节号
     * @param levelId                关卡号
     */
    public static void Chanllenge_Eraser(int chapter, int levelId) {
        Challenge("Chanllenge_Eraser", chapter + "_" + levelId);
    }

    public static void Skin_Bomb(int id) {
        // The id is sent as its decimal string, so 12 becomes "12".
        Skin("Skin_Bomb", id + "");
    }

    public static void Skin_Pen(int id) {
        Skin("Skin_Pen", id + "");
    }

    public static void Event_CoinPush(String s) {
        Event("Event_CoinPush", s);
    }

    public static void Event_CoinClick(String s) {
        Event("Event_CoinClick", s);
    }

    /**
     * The platform layer implements this to forward events to the analytics SDK.
     */
    public interface FlurryListener {
        void logEvent(String Tag, Map<String, String> params);
    }

}
