package com.brivolix.loveball.assets;

/**
 * One row of skin.csv: a pen (type 0) or a ball, its price and the art that shows it.
 */
public class GoodData {

    private int id;
    /**
     * 0 means a pen; any other value means a ball.
     */
    private int type;
    private int coin;
    /** Region name: pens in the game atlas, balls in the ui atlas. */
    private String resources;
    /** Spine skeleton animations/<animation>.skel of a ball. */
    private String animation;
    private String icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    /**
     * HintLine looks up this name with "_line" appended in the game atlas, and falls back to
     * pen_lanqianbi_line if it is absent.
     */
    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
