/*
 * Base of every collision shape: a type tag, radius, child count, and dispose to free the
 * underlying resource.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.utils.Disposable;

public interface PhysShape extends Disposable {
	public static enum Type {
		Circle, Polygon, Edge, Chain
	};

	Type getType();
	
	float getRadius();
	
	void setRadius(final float radius);
	
	void dispose();
	
	int getChildCount();
}
