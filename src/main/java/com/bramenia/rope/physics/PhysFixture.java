/*
 * A shape attached to a body, with its own user data slot.
 */
package com.bramenia.rope.physics;

public abstract class PhysFixture {
	public abstract PhysBody getBody();

	public abstract PhysShape getShape();

	public abstract void setUserData(final Object obj);

	public abstract Object getUserData();
}
