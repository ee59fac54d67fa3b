/*
 * Distance joint settings: anchors local to each body, held length apart, either rigid or as a
 * spring.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Vector2;

public class PhysDistanceJointDef extends PhysJointDef {
	public final Vector2 localAnchorA = new Vector2();
	public final Vector2 localAnchorB = new Vector2();
	public float length = 1.0f;
	/**
	 * 0 makes the link rigid; a positive value makes it a spring with that frequency.
	 */
	public float frequencyHz = 0.0f;
	/**
	 * Used only when frequencyHz is positive; 0 means no damping and 1 critical damping.
	 */
	public float dampingRatio = 0.0f;

	public PhysDistanceJointDef() {
		type = JointType.DistanceJoint;
	}
}
