/*
 * Game object data that adds a length to position and rotation.
 */
package com.bramenia.rope.screen.level.loader.data;

public class DirectionCorrectorData extends GameObjectData {

    public float length;

}
