/*
 * Container for a loaded level: ground regions, static images, game objects, a start point and the
 * endMin and endMax vectors. Every argument must be non-null.
 */
package com.bramenia.rope.screen.level.loader.data;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class LevelData {

    public final Array<GroundRegion> groundRegions;

    public final Array<StaticImage> staticImages;

    public final Array<GameObjectData> gameObjects;

    /**
     * The references are final, but the arrays and vectors are the caller's own objects, so their
     * contents can still change.
     */
    public final Vector2 startPoint;
    public final Vector2 endMin;
    public final Vector2 endMax;

    public LevelData(Array<GroundRegion> groundRegions, Array<StaticImage> staticImages, Array<GameObjectData> gameObjects, Vector2 startPoint, Vector2 endMin, Vector2 endMax) {
        assert groundRegions != null;
        assert staticImages != null;
        assert gameObjects != null;
        assert startPoint != null;
        assert endMin != null;
        assert endMax != null;
        this.groundRegions = groundRegions;
        this.staticImages = staticImages;
        this.gameObjects = gameObjects;
        this.startPoint = startPoint;
        this.endMin = endMin;
        this.endMax = endMax;
    }

}
