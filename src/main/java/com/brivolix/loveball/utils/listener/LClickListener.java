/*
 * Tracks a single press by the first pointer and reports it through hooks that subclasses can
 * override: touched, release, touchDownEffect and touchUpEffect. A press sets isTouched, and
 * release clears it when the pointer is dragged outside the target or lifted. touchUpEffect runs
 * only if the press is still live when the pointer is lifted, so a press dragged off the target
 * gets no up effect.
 */
package com.brivolix.loveball.utils.listener;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LClickListener extends ClickListener{
    protected boolean isTouched;

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Only pointer 0 is handled. Returning true makes the listener receive the drag and up
        // events that follow.
        if (pointer > 0) return false;
        if (isTouched) return false;

        if (isTouched == false) {
            touched(event);
            touchDownEffect();
            return true;
        } else {
            return false;
        }
    }

    //处理拖动事件
    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (pointer > 0) return;
        super.touchDragged(event, x, y, pointer);

        //当拖到按钮的“外面”时，认为不是一次click事件，故调用release方法(与libgdx中默认的click事件区分开)
        if (event.getTarget().hit(x, y, true) == null) {
            release(event);
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer > 0) return;

        super.touchUp(event, x, y, pointer, button);

        if (isTouched) {
            touchUpEffect();
        }

        release(event);
    }

    protected void touched(InputEvent event) {
        isTouched = true;
    }

    public void release(Event event) {
        if (!isTouched) return;
        isTouched = false;
    }

    public boolean isTouched() {
        return isTouched;
    }

    public void touchDownEffect(){

    }

    public void touchUpEffect(){

    }
}
