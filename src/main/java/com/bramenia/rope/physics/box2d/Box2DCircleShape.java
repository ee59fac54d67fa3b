/*
 * Circle shape backed by a libGDX CircleShape made per instance; radius and disposal come from
 * Box2DShape, and position is passed through.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.bramenia.rope.physics.PhysCircleShape;
import com.bramenia.rope.physics.PhysShape;

class Box2DCircleShape extends Box2DShape implements PhysCircleShape {
	private CircleShape m_shape = new CircleShape();

	@Override
	public PhysShape.Type getType() {
		return PhysShape.Type.Circle;
	}

	public Box2DCircleShape() {

	}

	/**
	 * Supplies the wrapped shape to Box2DShape and to createFixture in Box2DBody.
	 */
	@Override
	Shape getShape() {
		return m_shape;
	}

	@Override
	public Vector2 getPosition() {
		return m_shape.getPosition();
	}

	@Override
	public void setPosition(Vector2 position) {
		m_shape.setPosition(position);
	}
}
