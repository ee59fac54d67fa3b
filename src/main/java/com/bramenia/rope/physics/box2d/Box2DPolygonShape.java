/*
 * Polygon shape backed by a libGDX PolygonShape made per instance; setAsBox and set rebuild it,
 * while radius and disposal come from Box2DShape.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.bramenia.rope.physics.PhysPolygonShape;
import com.bramenia.rope.physics.PhysShape;

class Box2DPolygonShape extends Box2DShape implements PhysPolygonShape {
	private PolygonShape m_shape = new PolygonShape();

	@Override
	public PhysShape.Type getType() {
		return PhysShape.Type.Polygon;
	}

	public Box2DPolygonShape() {

	}

	@Override
	Shape getShape() {
		return m_shape;
	}

	/**
	 * hx and hy are half extents: hx 1 and hy 0.5 give a 2 by 1 box around center, turned by
	 * angle.
	 */
	@Override
	public void setAsBox(final float hx, final float hy,
			final Vector2 center, final float angle) {
		m_shape.setAsBox(hx, hy, center, angle);
	}

	@Override
	public void set(final Vector2[] vertices) {
		m_shape.set(vertices);
	}
}
