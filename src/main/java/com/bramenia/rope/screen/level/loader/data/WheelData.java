/*
 * Wheel object data: one of three sizes plus an angular velocity.
 */
package com.bramenia.rope.screen.level.loader.data;

public class WheelData extends GameObjectData {

    public enum Size { SMALL, MEDIUM, LARGE }

    public Size size;
    public float angularVelocity;

}
