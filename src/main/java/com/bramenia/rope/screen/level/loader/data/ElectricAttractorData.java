/*
 * Marks a game object as an electric attractor; no extra fields.
 */
package com.bramenia.rope.screen.level.loader.data;

public class ElectricAttractorData extends GameObjectData {

}
