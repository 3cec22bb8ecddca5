package com.brivolix.loveball.assets;

/**
 * One row of chapter.csv: a chapter's name and the level ids of its ten stages.
 */
public class ChapterData {

    private int id;
    private String name;
    private int chapterType;
    private int life;
    /**
     * There are always ten slots.
     */
    private int[] levels = new int[10];

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChapterType(int chapterType) {
        this.chapterType = chapterType;
    }

    public void setLife(int life) {
        this.life = life;
    }

    /** slot 0..9 holds stage1..stage10. */
    public void setLevel(int slot, int levelId) {
        // A slot outside 0..9 throws ArrayIndexOutOfBoundsException.
        levels[slot] = levelId;
    }

    /** The level id of stage 1..10. */
    public int getLevelId(int level) {
        // Level 1 reads slot 0, so a level of 0 or 11 throws.
        return levels[level - 1];
    }
}
