/*
 * Marks a game object as a mine; it adds no fields.
 */
package com.bramenia.rope.screen.level.loader.data;

public class MineData extends GameObjectData {

}
