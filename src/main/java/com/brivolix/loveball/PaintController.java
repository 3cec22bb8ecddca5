package com.brivolix.loveball;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Catches touches anywhere on the stage (GamePanel adds it to its parent) and hands the first
 * pointer's down, drag and up, in stage coordinates, to its listener.
 */
public class PaintController extends Actor {
    /**
     * Must be set before the first touch, because the input listener calls it without a null
     * check.
     */
    private PaintControllerListener listener;

    public interface PaintControllerListener {
        void touchDown(float x, float y);

        void touchDragged(float x, float y);

        void touchUp(float x, float y);
    }

    public PaintController() {
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger draws; other pointers are not taken.
                if (pointer != 0) return false;
                listener.touchDown(x, y);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Scene2d sends drags and ups only to the pointer whose touchDown returned true,
                // so only pointer 0 arrives here.
                listener.touchDragged(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                listener.touchUp(x, y);
            }
        });
    }

    public void setListener(PaintControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Placed at the origin of the stage root, it covers the whole stage whatever its size.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Bounds are never checked: every point hits unless touch is requested and the actor is
        // not enabled.
        return touchable && getTouchable() != Touchable.enabled ? null : this;
    }
}
