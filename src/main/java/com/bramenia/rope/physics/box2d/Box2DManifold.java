/*
 * Wraps a libGDX WorldManifold behind PhysManifold; setManifold swaps the wrapped manifold, so one
 * instance can be reused across contacts.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.bramenia.rope.physics.PhysManifold;

public class Box2DManifold implements PhysManifold {
	private WorldManifold m_manifold;

	/**
	 * Leaves the manifold null; setManifold must run before any PhysManifold method, or they throw
	 * NullPointerException.
	 */
	public Box2DManifold() {
	}

	public Box2DManifold(final WorldManifold manifold) {
		m_manifold = manifold;
	}

	public WorldManifold getManifold() {
		return m_manifold;
	}

	public void setManifold(final WorldManifold value) {
		m_manifold = value;
	}

	@Override
	public Vector2 getNormal() {
		return m_manifold.getNormal();
	}

	@Override
	public int getNumberOfContactPoints() {
		return m_manifold.getNumberOfContactPoints();
	}

	@Override
	public Vector2 getPoint(int pointNumber, Vector2 out) {
		Vector2[] points = m_manifold.getPoints();
		Vector2 point = points[pointNumber];
		// Copies the indexed point into out and returns out, so the caller keeps its own vector.
		return out.set(point);
	}
}
