/*
 * Runs a one-shot particle effect as a scene2d Actor. The effect starts on construction, is
 * advanced and drawn on every draw call, and removes its actor from the stage once it completes.
 */
package com.brivolix.loveball.animations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.brivolix.loveball.HelloZombieGame;

public class CommonParticleEffect extends Actor {
    ParticleEffect effect;


    public CommonParticleEffect(String path, TextureAtlas textureAtlas) {
        effect = new ParticleEffect();
        effect.load(Gdx.files.internal(path), textureAtlas);
        effect.start();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        effect.setPosition(x, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // On the frame it completes, the actor is removed but the effect is still updated and
        // drawn once more.
        if (effect.isComplete()) {
            remove();
        }
        // The effect advances by the global frame delta in draw, not by act's delta, so it keeps
        // running even if actions are paused.
        effect.update(Gdx.graphics.getDeltaTime());
        // Drawing goes to the game's shared batch, not the batch passed in.
        effect.draw(HelloZombieGame.getBatch());
    }

}
