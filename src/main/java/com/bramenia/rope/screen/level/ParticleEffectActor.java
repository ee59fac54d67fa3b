/*
 * Wraps a particle effect, loaded by name, as an actor that starts the effect at once and draws it
 * at the actor's position.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.utils.Preconditions;

public class ParticleEffectActor extends Actor {

    private final ParticleEffect m_effect;

    public ParticleEffectActor(IAssetProvider assetProvider, String effect) {
        Preconditions.checkNotNull(assetProvider);
        Preconditions.checkNotNull(effect);

        m_effect = assetProvider.getParticleEffect(effect);
        m_effect.start();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Flushes pending sprites so they keep their order before the effect draws. The effect
        // advances by the frame delta here in draw, so it progresses only while it is being drawn.
        batch.flush();

        m_effect.setPosition(getX(), getY());
        m_effect.draw(getStage().getBatch(), Gdx.graphics.getDeltaTime());
    }
}
