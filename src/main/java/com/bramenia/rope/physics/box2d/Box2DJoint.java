/*
 * Base for joint adapters: each subclass supplies its libGDX joint through getJoint, and this
 * class answers the shared PhysJoint queries from it.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Joint;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysJoint;
import com.bramenia.rope.physics.PhysWorld;

abstract class Box2DJoint implements PhysJoint {
	private Box2DWorld m_world;
	
	public Box2DJoint(final Box2DWorld world) {
		m_world = world;
	}
	
	abstract Joint getJoint();

	@Override
	public PhysWorld getWorld() {
		return m_world;
	}

	@Override
	public PhysBody getBodyA() {
		// Maps the raw Box2D body back to its PhysBody wrapper through the world's m_bodies
		// lookup.
		return m_world.m_bodies.get(getJoint().getBodyA());
	}

	@Override
	public PhysBody getBodyB() {
		return m_world.m_bodies.get(getJoint().getBodyB());
	}

	@Override
	public Vector2 getAnchorA() {
		return getJoint().getAnchorA();
	}

	@Override
	public Vector2 getAnchorB() {
		return getJoint().getAnchorB();
	}
}
