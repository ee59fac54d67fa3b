package com.bramenia.rope.physics;

/**
 * Filled in before each postSolve call; only the first count entries of each array belong to the
 * contact's points.
 */
public class PhysContactImpulse {
	public final float[] normalImpulses = new float[2];
	public final float[] tangentImpulses = new float[2];
	public int count;
}
