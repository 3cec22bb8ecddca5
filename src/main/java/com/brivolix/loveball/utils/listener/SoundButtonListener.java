package com.brivolix.loveball.utils.listener;

import com.brivolix.loveball.audio.AudioProcess;

/**
 * ButtonListener that also plays the "UI" click sound when pressed.
 */
public class SoundButtonListener extends ButtonListener {

    @Override
    public void touchDownEffect() {
        // The base effect runs first, then the UI sound.
        super.touchDownEffect();
        AudioProcess.playSound("UI", 1);
    }
}
