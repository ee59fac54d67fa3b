/*
 * Load parameters for particle effects that carry the required images strategy; the constructor
 * passes it to Preconditions.checkNotNull before storing it in a final field.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.bramenia.rope.utils.Preconditions;

public class ParticleEffectParameters extends AssetLoaderParameters<ParticleEffect> {
    private final ParticleEffectImagesLoader m_imagesLoader;

    public ParticleEffectParameters(ParticleEffectImagesLoader imagesLoader) {
        Preconditions.checkNotNull(imagesLoader);

        m_imagesLoader = imagesLoader;
    }

    public ParticleEffectImagesLoader getImagesLoader() {
        return m_imagesLoader;
    }
}
