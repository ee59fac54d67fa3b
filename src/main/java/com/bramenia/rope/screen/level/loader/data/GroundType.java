/*
 * Kinds of ground a border segment can have: Normal or Electric.
 */
package com.bramenia.rope.screen.level.loader.data;

public enum GroundType {

    Normal,
    Electric

}
