/*
 * Parameters for a weld joint, filled in from two bodies and one shared world point.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Vector2;

public class PhysWeldJointDef extends PhysJointDef {
	public final Vector2 localAnchorA = new Vector2();
	public final Vector2 localAnchorB = new Vector2();
	public float referenceAngle = 0.0f;

	public PhysWeldJointDef() {
		type = JointType.WeldJoint;
	}

	/**
	 * Converts the single world anchor into each body's local frame and stores body2's angle minus
	 * body1's; angles 0.5 for body1 and 0.2 for body2 give a reference angle of -0.3.
	 */
	public void initialize(final PhysBody body1, final PhysBody body2,
			final Vector2 anchor) {
		bodyA = body1;
		bodyB = body2;
		localAnchorA.set(body1.getLocalPoint(anchor));
		localAnchorB.set(body2.getLocalPoint(anchor));
		referenceAngle = body2.getAngle() - body1.getAngle();
	}
}
