package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Vector2;

/**
 * Called for fixtures a ray cast hits, with hit point, surface normal and fraction along the ray;
 * the returned float steers the cast.
 */
public interface PhysRayCastCallback {
	float reportRayFixture(final PhysFixture fixture, final Vector2 point, final Vector2 normal, final float fraction);
}
