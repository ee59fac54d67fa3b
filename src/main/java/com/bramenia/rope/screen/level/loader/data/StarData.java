/*
 * Marks a game object as a star; it adds no fields.
 */
package com.bramenia.rope.screen.level.loader.data;

public class StarData extends GameObjectData {

}
