/*
 * Synchronous loader that turns a body file into a PhysBodyLoader. The file handle is passed
 * straight to PhysBodyLoader, and the parameter is not used.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.physics.PhysBodyLoader;

public class BodyLoader
    extends SynchronousAssetLoader<PhysBodyLoader, BodyParameters>
{
    public BodyLoader (FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public PhysBodyLoader load (AssetManager assetManager, String fileName, FileHandle file, BodyParameters parameter) {
        return new PhysBodyLoader(file);
    }

    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, BodyParameters parameter) {
        // Returning null tells the asset manager that this asset has no dependencies.
        return null;
    }
}
