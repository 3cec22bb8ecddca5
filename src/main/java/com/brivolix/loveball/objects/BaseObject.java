package com.brivolix.loveball.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.brivolix.loveball.GamePanel;

/**
 * A game object of the level, built around one body. Scene calls updateWorld after every world step,
 * updateUI once a frame and draw with the batch in world units.
 */
public abstract class BaseObject {
    protected GamePanel gamePanel;
    /**
     * Subclasses set this; it stays null until they do.
     */
    protected Body body;

    public BaseObject(GamePanel gamePanel) {
        this.gamePanel = gamePanel;
    }

    public Body getBody() {
        return body;
    }

    /**
     * This runs after the step, while the world is unlocked, so bodies may be moved here.
     */
    public void updateWorld(float delta) {
    }

    public void updateUI(float delta) {
    }

    public void draw(Batch batch, float parentAlpha) {
    }
}
