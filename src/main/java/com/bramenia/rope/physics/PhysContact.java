/*
 * A touching pair of fixtures handed to contact listeners, exposing both fixtures, their child
 * indices, the world manifold and an enabled flag.
 */
package com.bramenia.rope.physics;

public abstract class PhysContact {
	public abstract void setEnabled(final boolean value);
	public abstract boolean isEnabled();
	public abstract PhysFixture getFixtureA();
	public abstract PhysFixture getFixtureB();
	public abstract int getChildIndexA();
	public abstract int getChildIndexB();
	public abstract PhysManifold getWorldManifold();
}
