/*
 * Parameter type for BodyLoader; it adds no options to the base class.
 */
package com.bramenia.rope.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.bramenia.rope.physics.PhysBodyLoader;

class BodyParameters
    extends AssetLoaderParameters<PhysBodyLoader>
{
}
