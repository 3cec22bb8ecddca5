package com.brivolix.loveball.utils;

import java.util.Random;

/**
 * The one random source the game shares.
 */
public class MyRandom extends Random {

    private static MyRandom instance;

    public static MyRandom getInstance() {
        // Created on first use without locking, so the first call should come from a single
        // thread.
        if (instance == null) {
            instance = new MyRandom();
        }
        return instance;
    }
}
