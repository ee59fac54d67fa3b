/*
 * Strategy used by the particle effect loader: getDependencies declares the image assets an effect
 * needs, and load later attaches those images to the parsed effect.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Array;

public interface ParticleEffectImagesLoader {
    Array<AssetDescriptor> getDependencies(
            String effectFileName,
            ParticleEffectParameters parameter,
            AssetManagerEx assetManager);

    void load(ParticleEffect effect, IAssetProvider assetProvider);
}
