/*
 * Wraps a libGDX Fixture together with the Box2DBody that created it and the PhysShape it was made
 * from. User data is stored on the Box2D fixture itself, so anything reading that fixture directly
 * sees the same object.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysShape;

class Box2DFixture extends PhysFixture {
	private Box2DBody m_body;
	Fixture m_fixture;
	private PhysShape m_shape;

	public Box2DFixture(final Box2DBody body, final Fixture fixture,
			PhysShape shape) {
		m_body = body;
		m_fixture = fixture;
		m_shape = shape;
	}

	@Override
	public PhysBody getBody() {
		return m_body;
	}

	@Override
	public PhysShape getShape() {
		return m_shape;
	}

	@Override
	public void setUserData(final Object userData) {
		m_fixture.setUserData(userData);
	}

	@Override
	public Object getUserData() {
		return m_fixture.getUserData();
	}
}
