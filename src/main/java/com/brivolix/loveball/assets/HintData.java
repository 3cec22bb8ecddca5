package com.brivolix.loveball.assets;

import com.badlogic.gdx.utils.Array;

/**
 * A level's hint lines as read from data/chapter/level_hint<id>.json: each entry is one line's
 * x,y points in world units.
 */
public class HintData extends Array<float[]> {
}
