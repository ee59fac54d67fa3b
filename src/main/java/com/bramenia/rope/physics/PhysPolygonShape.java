/*
 * A polygon shape defined either as an oriented box from half extents, center and angle, or from
 * explicit vertices.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Vector2;

public interface PhysPolygonShape extends PhysShape {
	void setAsBox(final float halfWidth, final float halfHeight, final Vector2 center, final float angle);
	void set(final Vector2[] vertices);
}
