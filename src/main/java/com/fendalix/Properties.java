/*
 * Stores typed custom values in a string-keyed HashMap. Each typed put returns this for chaining,
 * and Vector2 values are copied, so later changes to the caller's vector leave the stored one
 * alone. get(key, clazz) checks the stored type, and the static helpers turn a null bag or an
 * absent key into the caller's default.
 */
package com.fendalix;

import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;
import java.util.Map;

public class Properties {
    Map<String, Object> prop = new HashMap<String, Object>();

    public Properties put(String key, String value) {
        prop.put(key, value);
        return this;
    }

    public Properties put(String key, int value) {
        prop.put(key, value);
        return this;
    }

    public Properties put(String key, float value) {
        prop.put(key, value);
        return this;
    }

    public Properties put(String key, Vector2 value) {
        prop.put(key, new Vector2(value));
        return this;
    }

    public Properties put(String key, boolean value) {
        prop.put(key, value);
        return this;
    }


    /**
     * This is an unchecked cast, so a wrong T is caught only when the caller assigns the result.
     */
    public <T extends Object> T get(String key) {
        return (T) prop.get(key);
    }

    public <T extends Object> T get(String key, Class<T> clazz) {
        Object object = prop.get(key);
        // a missing key yields null so callers can fall back to their default
        if (object == null) {
            return null;
        }
        // A type mismatch throws rather than returning null. For example, a value stored by
        // put(key, 3) is an Integer, so asking for it with Float.class throws a
        // ClassCastException.
        if (clazz.isAssignableFrom(object.getClass())) {
            return (T) object;
        }
        throw new ClassCastException(object.getClass() + " cast to " + clazz + " failed");
    }

    public static String getString(Properties properties, String key, String defaultValue) {
        if (properties == null)
            return defaultValue;

        String s = properties.get(key, String.class);
        return s == null ? defaultValue : s;
    }

    /**
     * The overload is chosen by the default's type: getInt(p, "speed", 2f) boxes 2f and calls the
     * Float version. A stored value of a different type still throws instead of yielding the
     * default.
     */
    public static Integer getInt(Properties properties, String key, Integer defaultValue) {
        if (properties == null)
            return defaultValue;

        Integer value = properties.get(key, Integer.class);
        return value == null ? defaultValue : value;
    }

    public static Float getInt(Properties properties, String key, Float defaultValue) {
        if (properties == null)
            return defaultValue;

        Float value = properties.get(key, Float.class);
        return value == null ? defaultValue : value;
    }

    public static Boolean getInt(Properties properties, String key, Boolean defaultValue) {
        if (properties == null)
            return defaultValue;

        Boolean value = properties.get(key, Boolean.class);
        return value == null ? defaultValue : value;
    }
}
