/*
 * Marks a game object as a crate; it adds no fields.
 */
package com.bramenia.rope.screen.level.loader.data;

public class CrateData extends GameObjectData {

}
