/*
 * Loads particle effect files synchronously through the asset manager, handing image work to the
 * strategy carried in the load parameters. The manager calls getDependencies first, which forwards
 * to that strategy so its image assets are queued. load then parses the emitter definitions and
 * lets the same strategy attach images from the assets that have now loaded.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.graphics.ParticleEffectEx;

public class ParticleEffectLoader extends SynchronousAssetLoader<ParticleEffect, ParticleEffectParameters> {
    private final AssetManagerEx m_assetManagerEx;

    public ParticleEffectLoader(AssetManagerEx assetManagerEx, FileHandleResolver resolver) {
        super(resolver);

        m_assetManagerEx = assetManagerEx;
    }

    @Override
    public ParticleEffect load(
            AssetManager assetManager,
            String fileName,
            FileHandle file,
            ParticleEffectParameters parameter) {
        ParticleEffectEx effect = new ParticleEffectEx();
        effect.loadEmitters(file);

        // The parameter is dereferenced with no check, so each effect must be queued with
        // ParticleEffectParameters; a null parameter throws here.
        ParticleEffectImagesLoader imagesLoader = parameter.getImagesLoader();
        imagesLoader.load(effect, m_assetManagerEx);

        return effect;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ParticleEffectParameters parameter) {
        ParticleEffectImagesLoader imagesLoader = parameter.getImagesLoader();
        return imagesLoader.getDependencies(fileName, parameter, m_assetManagerEx);
    }
}
