/*
 * Distance joint adapter: keeps the libGDX DistanceJoint, hands it to Box2DJoint through getJoint
 * for bodies and anchors, and passes length reads and writes through.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.bramenia.rope.physics.PhysDistanceJoint;

class Box2DDistanceJoint extends Box2DJoint implements PhysDistanceJoint {
	private DistanceJoint m_joint;

	public Box2DDistanceJoint(final Box2DWorld world, final DistanceJoint joint) {
		super(world);
		m_joint = joint;
	}

	@Override
	Joint getJoint() {
		return m_joint;
	}

	@Override
	public float getLength() {
		return m_joint.getLength();
	}

	@Override
	public void setLength(final float length) {
		m_joint.setLength(length);
	}
}
