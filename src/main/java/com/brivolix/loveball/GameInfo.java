/*
 * Keeps the current session in static fields read across the game: chapter and id pick a level,
 * challenge and life track challenge mode, and normal() and challenge() set the pen and zombie
 * rules. start() turns chapter, id and the challenge flag into levelId and levelData through the
 * loaded asset tables, so it must run after those are set.
 */
package com.brivolix.loveball;

import com.brivolix.loveball.assets.Assets;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.assets.LevelData;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.objects.Pen;
import com.brivolix.loveball.objects.Zombie;
import com.brivolix.loveball.utils.FlurryUtils;

public class GameInfo {

    public static int star = 3;
    public static int id = -1;
    public static int chapter = -1;
    public static LevelData levelData;
    public static int levelId;
    public static int failureTimes;
    public static boolean hint;
    public static boolean course;
    public static boolean challenge;
    public static int life;
    private static int chapterId;

    public static void init() {
        reset();
        id = Configuration.settingData.getLastLevelInt();
        chapter = Configuration.settingData.getLastChapterInt();
    }

    public static void reset() {
        failureTimes = 0;
        hint = false;
    }

    /**
     * A challenge starts at level 1 with 5 lives, from the normal pen rules, which chapters 1 and
     * 3 then change.
     */
    public static void challenge(int chapter) {
        normal();
        challenge = true;
        GameInfo.chapter = chapter;
        id = 1;
        GameInfo.life = 5;
        Zombie.outDie = true;

        // Chapter 2 differs from normal play only in Zombie.outDie.
        if (chapter == 1) {
            Pen.PenConfig.ink_off_write = false;
        } else if (chapter == 2) {
            Zombie.outDie = false;
        } else if (chapter == 3) {
            Pen.PenConfig.ink_off_write = true;
            Pen.PenConfig.max_write_times = 1;
        }

    }

    public static void normal() {
        challenge = false;
        id = Configuration.settingData.getLastLevelInt();
        chapter = Configuration.settingData.getLastChapterInt();
        life = 1;
        Pen.PenConfig.ink_off_write = true;
        Pen.PenConfig.max_write_times = Integer.MAX_VALUE;
        Zombie.outDie = true;
    }

    public static void start() {
        course = isCourseLevel();
        // Challenge chapters use their own table entries, offset by 10000, so challenge 2 reads
        // entry 10002.
        if (challenge) chapterId = 10000 + chapter;
        else chapterId = chapter;
        levelId = Assets.instance.chaptersData.get(chapterId).getLevelId(id);
        levelData = Assets.instance.levelsData.get(levelId);
        // Challenge runs never overwrite the saved last level.
        if (!challenge) Configuration.settingData.setLastLevelInt(chapter, id);
        star = 3;
        FlurryUtils.level_Start(chapter, id);
    }

    public static void nextLevel() {
        id++;
        // Each chapter has ten levels; level 10 of chapter 30 wraps to level 1 of chapter 1.
        if (id > 10) {
            id = 1;
            chapter++;
            if (chapter == 31) chapter = 1;
        }
    }

    public static void preLevel() {
        id--;
        if (id < 1) {
            id = 10;
            chapter--;
            // Chapter stops at 1, so stepping back from chapter 1 level 1 lands on chapter 1 level
            // 10.
            if (chapter < 1) chapter = 1;
        }
    }

    private static boolean isCourseLevel() {
        if (challenge) return false;
        boolean out = false;
        // The array holds chapter and level pairs; a trailing unpaired entry is never read.
        for (int i = 0; i <= Constant.hintLineHandArray.length - 2; i += 2) {
            if (chapter == Constant.hintLineHandArray[i] && id == Constant.hintLineHandArray[i + 1]) {
                out = true;
            }
        }
        return out;
    }
}
