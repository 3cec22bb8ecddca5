package com.brivolix.loveball.utils;

import com.badlogic.gdx.utils.FloatArray;

/**
 * Turns a drawn line into hint data.
 */
public class HintUtil {

    /**
     * The line's x,y pairs, which are relative to its start point, moved to world coordinates by
     * adding that start point.
     */
    public static FloatArray saveHintVertexes(FloatArray vertexes, float originX, float originY) {
        FloatArray out = new FloatArray(vertexes.size);
        // An odd trailing value has no partner and is dropped. For example, (1,2) with origin
        // (3,4) gives (4,6).
        for (int i = 0; i + 1 < vertexes.size; i += 2) {
            out.add(vertexes.get(i) + originX);
            out.add(vertexes.get(i + 1) + originY);
        }
        return out;
    }
}
