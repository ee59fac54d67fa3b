/*
 * Loads a whole file as one string and declares no dependencies. These are string assets of the
 * kind the shader loader requests for its vertex and fragment sources.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class TextLoader extends SynchronousAssetLoader<String, TextParameters> {
    public TextLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public String load(AssetManager assetManager, String fileName, FileHandle file, TextParameters parameter) {
        return file.readString();
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextParameters parameter) {
        // Null reports that nothing has to be loaded first.
        return null;
    }
}
