/*
 * Chain shape backed by a libGDX ChainShape created along with this object; vertices given to
 * createLoop or createChain go straight to it, and getVertex writes into the caller's vector.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.bramenia.rope.physics.PhysChainShape;
import com.bramenia.rope.physics.PhysShape;

class Box2DChainShape extends Box2DShape implements PhysChainShape {
	/**
	 * Allocated at construction, so dispose inherited from Box2DShape must run to free it.
	 */
	private ChainShape m_shape = new ChainShape();

	@Override
	public PhysShape.Type getType() {
		return PhysShape.Type.Chain;
	}

	public Box2DChainShape() {

	}

	@Override
	Shape getShape() {
		return m_shape;
	}

	@Override
	public void createLoop(final Vector2[] vertices) {
		m_shape.createLoop(vertices);
	}

	@Override
	public void createChain(final Vector2[] vertices) {
		m_shape.createChain(vertices);
	}

	@Override
	public int getVertexCount() {
		return m_shape.getVertexCount();
	}

	@Override
	public void getVertex(final int index, final Vector2 vertex) {
		m_shape.getVertex(index, vertex);
	}
}
