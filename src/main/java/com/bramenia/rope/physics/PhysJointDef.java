/*
 * Shared fields of joint definitions: the two bodies to connect, and a type that stays Unknown
 * until a subclass sets it.
 */
package com.bramenia.rope.physics;

/**
 * Base of the joint definitions. Each subclass sets its own type, which the world dispatches on.
 */
public abstract class PhysJointDef {
	public static enum JointType {
		Unknown, DistanceJoint, WeldJoint
	}

	public JointType type = JointType.Unknown;
	public PhysBody bodyA;
	public PhysBody bodyB;
}
