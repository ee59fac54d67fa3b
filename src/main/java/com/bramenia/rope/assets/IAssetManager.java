/*
 * The asset-manager operations AssetManagerEx depends on, implemented by AssetManagerProxy through
 * forwarding. A get needs the asset to have been queued with load and then finished through update
 * calls.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.utils.Disposable;

public interface IAssetManager
    extends Disposable
{
    public <T> void load (String fileName, Class<T> type);

    public <T> void load (String fileName, Class<T> type, AssetLoaderParameters<T> parameter);

    public <T> T get (String fileName);

    public <T> T get (String fileName, Class<T> type);

    public <T> boolean isLoaded (String fileName, Class<T> type);

    public void unload (String fileName);

    public boolean update ();

    public float getProgress ();

    @Override
    public void dispose ();

    /**
     * Registers a custom loader for a type, such as BodyLoader for PhysBodyLoader.
     */
    public <T, P extends AssetLoaderParameters<T>> void setLoader (Class<T> type, AssetLoader<T, P> loader);

}
