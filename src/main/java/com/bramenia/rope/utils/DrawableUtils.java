/*
 * Wraps a named atlas region in a TextureRegionDrawable, throwing a RuntimeException that names
 * the region when the atlas lacks it, instead of returning a drawable without a region.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class DrawableUtils {

    private DrawableUtils() {
    }

    public static TextureRegionDrawable fromAtlasRegion(TextureAtlas atlas, String regionName) {
        Preconditions.checkNotNull(atlas);
        Preconditions.checkNotNull(regionName);

        TextureAtlas.AtlasRegion region = atlas.findRegion(regionName);
        if (region == null) {
            throw new RuntimeException("texture region '" + regionName + "' not found.");
        }

        return new TextureRegionDrawable(region);
    }
}
