/*
 * Creates a closed LineRenderer along the outline of an axis-aligned rectangle, with its vertices
 * already computed and ready to draw.
 */
package com.bramenia.rope.graphics;

import com.badlogic.gdx.graphics.Color;
import com.bramenia.rope.assets.IAssetProvider;

public class LineRendererFactory {

    public static LineRenderer createRectangleLineRenderer(IAssetProvider assetProvider,
                                                           Color color,
                                                           float x, float y,
                                                           float width, float height,
                                                           float leftThickness,
                                                           float rightThickness,
                                                           float borderThickness) {

        // Corners go counter-clockwise in y-up coordinates from (x, y), so the left side of each
        // edge faces the inside when width and height are positive.
        final float[] points = {
            x, y,
            x + width, y,
            x + width, y + height,
            x, y + height };

        LineRenderer renderer = new LineRenderer(assetProvider,
                points,
                true,
                color,
                leftThickness,
                rightThickness,
                borderThickness);

        // Needed because the LineRenderer constructor leaves all vertex positions at zero.
        renderer.refresh(); // force update

        return renderer;
    }
}
