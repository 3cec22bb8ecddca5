/*
 * Holds named values of a few fixed types for a body, fixture or joint, stored boxed in an
 * ArrayMap. The typed put methods fill it and return this for chaining. get reads values back, and
 * the static helpers add null and default handling.
 */
package com.fendalix;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;

/** 支持的类型为String, Integer, Float, Vector2, Boolean. 采用自动装箱. */
public class CustomProperties {

	public CustomProperties() {
		prop = new ArrayMap<String, Object>();
	}

	ArrayMap<String, Object> prop;

	public CustomProperties put(String key, String v) {
		prop.put(key, v);
		return this;
	}

	public CustomProperties put(String key, int v) {
		prop.put(key, v);
		return this;
	}

	public CustomProperties put(String key, float v) {
		prop.put(key, v);
		return this;
	}

	public CustomProperties put(String key, Vector2 v) {
		// A copy is stored, so later changes to the caller's vector do not alter the saved value.
		prop.put(key, new Vector2(v));
		return this;
	}

	public CustomProperties put(String key, boolean v) {
		prop.put(key, v);
		return this;
	}

	/**
	 * The cast is unchecked, so a wrong target type fails only where the caller uses the result.
	 */
	public <T> T get(String key) {
		return (T) prop.get(key);
	}

	public <T> T get(String key, Class<T> clazz) {
		Object obj = prop.get(key);
		// Checks the stored class before casting, and a missing key gives null. For example, after
		// put("n", 3) the value is an Integer, so get("n", Float.class) throws.
		if (obj != null && !clazz.isAssignableFrom(obj.getClass())) {
			throw new ClassCastException(obj.getClass() + " cast to " + clazz
					+ " failed");
		}
		return (T) obj;
	}

	public static String getString(CustomProperties customProperties,
			String key, String defaultValue) {
		// A missing holder or key yields defaultValue, but a value of another type throws
		// ClassCastException instead of falling back.
		if (customProperties == null) {
			return defaultValue;
		} else {
			String value = customProperties.get(key, String.class);
			return value == null ? defaultValue : value;
		}
	}

	public static Integer getInt(CustomProperties customProperties,
			String key, Integer defaultValue) {
		if (customProperties == null) {
			return defaultValue;
		} else {
			Integer value = customProperties.get(key, Integer.class);
			return value == null ? defaultValue : value;
		}
	}

	public static Float getInt(CustomProperties customProperties, String key,
			Float defaultValue) {
		if (customProperties == null) {
			return defaultValue;
		} else {
			Float value = customProperties.get(key, Float.class);
			return value == null ? defaultValue : value;
		}
	}

	public static Boolean getInt(CustomProperties customProperties,
			String key, Boolean defaultValue) {
		if (customProperties == null) {
			return defaultValue;
		} else {
			Boolean value = customProperties.get(key, Boolean.class);
			return value == null ? defaultValue : value;
		}
	}

	public ArrayMap<String, Object> getProp() {
		return prop;
	}

}
