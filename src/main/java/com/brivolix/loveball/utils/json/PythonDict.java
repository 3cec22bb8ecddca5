package com.brivolix.loveball.utils.json;

import com.badlogic.gdx.utils.OrderedMap;

/**
 * A JSON object read as an insertion-ordered map of names to values. Raw, because its users look
 * values up with Object keys.
 */
@SuppressWarnings("rawtypes")
public class PythonDict extends OrderedMap {
}
