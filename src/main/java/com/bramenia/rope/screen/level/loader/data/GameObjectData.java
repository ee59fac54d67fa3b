/*
 * Base record for level objects: a public position and rotation, with position null until
 * assigned.
 */
package com.bramenia.rope.screen.level.loader.data;

import com.badlogic.gdx.math.Vector2;

public class GameObjectData {

    public Vector2 position;

    public float rotation;

}
