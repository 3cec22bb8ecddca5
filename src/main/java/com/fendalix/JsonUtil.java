package com.fendalix;

import com.badlogic.gdx.utils.JsonValue;

/**
 * JSON helpers for the scene loader.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * A JSON number array as floats; null when the key was absent.
     */
    public static float[] asFloatArray(JsonValue value) {
        // An absent key gives null, not an empty array, so callers must check for it.
        return value == null ? null : value.asFloatArray();
    }
}
