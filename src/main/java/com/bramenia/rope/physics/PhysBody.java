/*
 * A rigid body as the game sees it, independent of the physics library underneath: it reports and
 * sets pose, velocity and damping, takes forces, carries a user data object, and builds fixtures
 * from a PhysFixtureDef.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

public interface PhysBody {
	PhysWorld getWorld();

	Vector2 getLocalPoint(final Vector2 worldPoint);

	void setTransform(final Vector2 position, final float angle);
	
	void setTransform(final float x, final float y, final float angle);

	Vector2 getPosition();

	float getAngle();

	Vector2 getLinearVelocity();

	float getAngularVelocity();

	void setAngularVelocity(float omega);

	float getMass();

	/**
	 * Force and application point come as separate x and y floats, so callers need not build a
	 * Vector2.
	 */
	void applyForce(float forceX, float forceY, float pointX, float pointY);

	void applyForceToCenter(final Vector2 force);
	
	void applyForceToCenter(final float forceX, final float forceY);

	void setUserData(final Object obj);

	Object getUserData();

	List<PhysFixture> getFixtureList();

	PhysFixture createFixture(PhysFixtureDef physFixtureDef);

	float getLinearDamping();
	
	void setLinearDamping(final float linearDamping);
	
	float getAngularDamping();

	void setAngularDamping(final float angularDamping);
}
