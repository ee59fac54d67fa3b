/*
 * Passes every call to a libgdx AssetManager, except load calls made between beginLoadTransaction
 * and endLoadTransaction. Those are recorded as pooled LoadRequest objects and not queued.
 * endLoadTransaction returns a new array holding the recorded requests. The next
 * beginLoadTransaction frees those same objects back to the pool, so a caller must finish with
 * them before starting another transaction.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class AssetManagerProxy
    implements IAssetManager
{
    // >>>> FIELDS

    private final AssetManager m_assetManager;

    private final LoadRequestPool m_loadRequestPool;

    private final Array<LoadRequest> m_loadRequests;

    /**
     * Switches load between recording requests and queueing them directly.
     */
    private boolean m_loadTransactionStarted = false;


    // >>>> CONSTRUCTOR

    public AssetManagerProxy (AssetManager assetManager) {
        assert assetManager != null;

        m_assetManager = assetManager;
        m_loadRequestPool = new LoadRequestPool();
        m_loadRequests = new Array<>(64);
    }


    // >>>> IAssetManager IMPLEMENTATION

    @Override
    public <T> void load (String fileName, Class<T> type) {
        load(fileName, type, null);
    }

    @Override
    public <T> void load (String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        // While a transaction is open, nothing reaches the real manager. The caller decides what
        // to do with the recorded requests.
        if (m_loadTransactionStarted) {
            LoadRequest request = m_loadRequestPool.obtain();
            request.fileName = fileName;
            request.type = type;
            request.params = parameter;
            m_loadRequests.add(request);
        }
        else {
            m_assetManager.load(fileName, type, parameter);
        }
    }

    @Override
    public <T> T get (String fileName) {
        return m_assetManager.get(fileName);
    }

    @Override
    public <T> T get (String fileName, Class<T> type) {
        return m_assetManager.get(fileName, type);
    }

    @Override
    public <T> boolean isLoaded (String fileName, Class<T> type) {
        return m_assetManager.isLoaded(fileName, type);
    }

    @Override
    public void unload (String fileName) {
        m_assetManager.unload(fileName);
    }

    @Override
    public boolean update () {
        return m_assetManager.update();
    }

    @Override
    public float getProgress () {
        return m_assetManager.getProgress();
    }

    @Override
    public void dispose () {
        m_assetManager.dispose();
    }

    @Override
    public <T, P extends AssetLoaderParameters<T>> void setLoader (Class<T> type, AssetLoader<T, P> loader) {
        m_assetManager.setLoader(type, loader);
    }


    // >>>> PUBLIC METHODS

    public void unload (Array<String> assets) {
        assert assets != null;
        for (int i = 0; i < assets.size; i ++) {
            String assetFileName = assets.get(i);
            unload(assetFileName);
        }
    }

    public void beginLoadTransaction () {
        if (m_loadTransactionStarted)
            throw new IllegalStateException("load transaction already started");

        // Frees the previous transaction's requests back to the pool before the list is cleared,
        // so the objects get reused.
        m_loadRequestPool.freeAll(m_loadRequests);
        m_loadRequests.clear();
        m_loadTransactionStarted = true;
    }

    public Array<LoadRequest> endLoadTransaction () {
        if (!m_loadTransactionStarted)
            throw new IllegalStateException("load transaction not started");

        m_loadTransactionStarted = false;
        // The array is new, but its elements are the same pooled objects that are still in
        // m_loadRequests.
        return new Array<LoadRequest>(m_loadRequests);
    }


    // >>>> NESTED TYPES

    public static class LoadRequest {
        public String fileName;
        public Class type;
        public AssetLoaderParameters params;
    }

    private static class LoadRequestPool
        extends Pool <LoadRequest> {

        @Override
        protected LoadRequest newObject () {
            return new LoadRequest();
        }
    }
}
