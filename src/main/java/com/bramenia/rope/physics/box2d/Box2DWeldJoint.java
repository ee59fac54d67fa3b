/*
 * Weld joint adapter holding the libGDX WeldJoint; getJoint feeds it to Box2DJoint for bodies and
 * anchors, and the reference angle is read straight from it.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.bramenia.rope.physics.PhysWeldJoint;

public class Box2DWeldJoint extends Box2DJoint implements PhysWeldJoint {
	private WeldJoint m_joint;
	
	public Box2DWeldJoint(final Box2DWorld world, final WeldJoint joint) {
		super(world);
		m_joint = joint;
	}
	
	@Override
	Joint getJoint() {
		return m_joint;
	}

	@Override
	public float getReferenceAngle() {
		return m_joint.getReferenceAngle();
	}
}
