/*
 * Shared base for the shape adapters: each subclass returns its libGDX shape from getShape, and
 * radius, child count and dispose are forwarded to that shape.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.physics.box2d.Shape;
import com.bramenia.rope.physics.PhysShape;

abstract class Box2DShape implements PhysShape {
	abstract Shape getShape();
	
	@Override
	public float getRadius() {
		return getShape().getRadius();
	}
	
	@Override
	public void setRadius(float radius) {
		getShape().setRadius(radius);
	}
	
	@Override
	public void dispose() {
		getShape().dispose();
	}
	
	@Override
	public int getChildCount() {
		return getShape().getChildCount();
	}
}
