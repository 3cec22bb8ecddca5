package com.brivolix.loveball.utils;

import com.badlogic.gdx.Gdx;

/**
 * Logging through the running application; silent before it starts.
 */
public class Log {

    public static void log(String tag, String msg) {
        // Gdx.app is null until the application starts, so early messages are dropped.
        if (Gdx.app != null) {
            Gdx.app.log(tag, msg);
        }
    }
}
