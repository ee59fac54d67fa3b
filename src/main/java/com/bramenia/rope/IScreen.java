package com.bramenia.rope;

import com.badlogic.gdx.Screen;
import com.bramenia.rope.assets.IAssetLoader;

/**
 * A libGDX screen that names its own assets. The host calls loadAssets, finishes loading, and
 * only then calls show.
 */
public interface IScreen extends Screen {
	/**
	 * Only queues the loads; the assets are fetched in show.
	 */
	void loadAssets(IAssetLoader loader);

	/**
	 * True when the assets this screen queued stay loaded after the host leaves it.
	 */
	boolean keepAssets();
}
