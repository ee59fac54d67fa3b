/*
 * Describes an image placed in a level by texture name, center, position, rotation and size.
 * Texture, center and position must be non-null and width and height strictly positive; rotation
 * is unchecked.
 */
package com.bramenia.rope.screen.level.loader.data;

import com.badlogic.gdx.math.Vector2;

public class StaticImage {

    public final String texture;

    public final Vector2 center;
    public final Vector2 position;
    public final float rotation;

    public final float width;
    public final float height;

    public StaticImage(String texture, Vector2 center, Vector2 position, float rotation, float width, float height) {
        assert texture != null;
        assert center != null;
        assert position != null;
        assert width > 0;
        assert height > 0;
        this.texture = texture;
        this.center = center;
        this.position = position;
        this.rotation = rotation;

        this.width = width;
        this.height = height;
    }

}
