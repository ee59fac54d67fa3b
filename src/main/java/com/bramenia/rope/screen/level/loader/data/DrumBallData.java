/*
 * Marks a game object as a drum ball; it adds no fields.
 */
package com.bramenia.rope.screen.level.loader.data;

public class DrumBallData extends GameObjectData {

}
