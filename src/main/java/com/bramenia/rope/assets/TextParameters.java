/*
 * Load-parameters type for the text loader; it adds no options.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;

class TextParameters extends AssetLoaderParameters<String> {
}
