/*
 * Supplies a particle effect's emitter images from one named texture atlas. getDependencies asks
 * the asset manager for that atlas's file path and declares it as a dependency, so the atlas is
 * queued before the effect. load later fetches the same atlas by name from the asset provider and
 * gives it to the effect's emitters.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.utils.Preconditions;

public class ParticleEffectAtlasImagesLoader implements ParticleEffectImagesLoader {
    private final String m_atlasName;

    public ParticleEffectAtlasImagesLoader(String atlasName) {
        Preconditions.checkNotNull(atlasName);

        m_atlasName = atlasName;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(
            String effectFileName,
            ParticleEffectParameters parameter,
            AssetManagerEx assetManager) {
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();

        // The name is turned into a file path so the descriptor names the file the asset manager
        // loads.
        String atlasFileName = assetManager.getTextureAtlasPath(m_atlasName);
        AssetDescriptor<TextureAtlas> atlasDescriptor = new AssetDescriptor<TextureAtlas>(atlasFileName, TextureAtlas.class);
        dependencies.add(atlasDescriptor);

        return dependencies;
    }

    @Override
    public void load(ParticleEffect effect, IAssetProvider assetProvider) {
        TextureAtlas atlas = assetProvider.getTextureAtlas(m_atlasName);
        effect.loadEmitterImages(atlas);
    }
}
