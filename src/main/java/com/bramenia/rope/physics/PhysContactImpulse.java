package com.bramenia.rope.physics;

/**
 * Has no members, so postSolve listeners get no impulse values from it.
 */
public class PhysContactImpulse {

}
