/*
 * Contact geometry: a normal and contact points, each read by index into a caller's vector.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Vector2;

public interface PhysManifold {
	Vector2 getNormal();
	int getNumberOfContactPoints();
	Vector2 getPoint(final int pointNumber, final Vector2 out);
}
