/*
 * Marks a game object as a cannon; it adds no fields.
 */
package com.bramenia.rope.screen.level.loader.data;

public class CannonData extends GameObjectData {

}
