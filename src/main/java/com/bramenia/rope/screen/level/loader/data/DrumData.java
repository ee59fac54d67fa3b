/*
 * Game object data that adds an angular velocity to position and rotation.
 */
package com.bramenia.rope.screen.level.loader.data;

public class DrumData extends GameObjectData {

    public float angularVelocity;

}
