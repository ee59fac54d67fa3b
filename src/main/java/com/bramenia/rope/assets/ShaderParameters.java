/*
 * Load-parameters type for the shader loader; it adds no options.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

class ShaderParameters extends AssetLoaderParameters<ShaderProgram> {
}
