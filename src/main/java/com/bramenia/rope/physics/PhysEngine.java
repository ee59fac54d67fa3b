/*
 * Factory for the library-specific world and shape objects, so game code depends only on these
 * interfaces.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Vector2;

public interface PhysEngine {
	PhysWorld createWorld(final Vector2 gravity, final boolean canSleep);

	PhysCircleShape createCircleShape();
	PhysChainShape createChainShape();
	PhysPolygonShape createPolygonShape();
}
