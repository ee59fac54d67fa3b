/*
 * A joint fusing two bodies, exposing the relative angle it holds between them.
 */
package com.bramenia.rope.physics;

public interface PhysWeldJoint extends PhysJoint {
	float getReferenceAngle();
}
