/*
 * A particle effect that skips releasing its textures once its emitter images have been loaded
 * from a texture atlas.
 */
package com.bramenia.rope.graphics;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ParticleEffectEx extends ParticleEffect {

    private boolean m_ownTexture = true;

    public ParticleEffectEx() {
        super();
    }

    public ParticleEffectEx(ParticleEffect effect) {
        super(effect);
    }

    @Override
    public void loadEmitterImages(TextureAtlas atlas) {
        super.loadEmitterImages(atlas);

        // Once images come from an atlas, dispose does nothing at all.
        m_ownTexture = false;
    }

    @Override
    public void dispose() {
        if(m_ownTexture) {
            super.dispose();
        }
    }
}
