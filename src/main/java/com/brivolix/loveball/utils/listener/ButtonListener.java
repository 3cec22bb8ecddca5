/*
 * Shrinks an actor to 95% of its scale while it is pressed, and restores the saved scale when the
 * press is released. The actor used is the one given to the constructor, or the event's listener
 * actor when none was given.
 */
package com.brivolix.loveball.utils.listener;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

//带缩放动效的touch监听类
public class ButtonListener extends LClickListener {
    /**
     * Scale saved at press time, which release writes back: a press at scale 1.0 shows 0.95, then
     * returns to 1.0.
     */
    float scaleOriginX, scaleOriginY;
    private Actor activeActor;

    public ButtonListener() {
    }

    public ButtonListener(Actor actor) {
        activeActor = actor;
    }

    @Override
    protected void touched(InputEvent event) {
        isTouched = true;

        if(activeActor != null){
            scaleOriginX = activeActor.getScaleX();
            scaleOriginY = activeActor.getScaleY();
            activeActor.setScale(scaleOriginX * 0.95f, scaleOriginY * 0.95f);
        }else{
            scaleOriginX = event.getListenerActor().getScaleX();
            scaleOriginY = event.getListenerActor().getScaleY();
            event.getListenerActor().setScale(scaleOriginX * 0.95f, scaleOriginY * 0.95f);
        }
    }

    @Override
    public void release(Event event) {
        // Stops the scale from being restored twice when a drag outside has already released the
        // press before touchUp.
        if (!isTouched) return;
        if(activeActor != null){
            activeActor.setScale(scaleOriginX, scaleOriginY);
        }else{
            event.getListenerActor().setScale(scaleOriginX, scaleOriginY);
        }
        isTouched = false;
    }
}
