/*
 * A physics world: creates and destroys bodies and joints, steps the simulation, runs ray casts,
 * reports contacts to a listener and can draw debug output with a given projection.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import java.util.Iterator;

public interface PhysWorld extends Disposable {
	PhysEngine getEngine();
	PhysBody createBody(final PhysBodyDef bodyDef);

	void rayCast(final PhysRayCastCallback callback, final Vector2 startVec, final Vector2 endVec);
	
	Iterator<PhysBody> getBodies();
	
	void setContactListener(final PhysContactListener listener);

	/**
	 * Advances the simulation by timeStep; the two iteration counts set how many passes the
	 * velocity and position solvers make.
	 */
	void step(final float timeStep, final int velocityIterations,
			final int positionIterations);

	void enableDebugRendering(final boolean enable);

	void render(final Matrix4 projectionMatrix);

	PhysJoint createJoint(final PhysJointDef def);
	
	void destroyBody(final PhysBody body);
	
	void destroyJoint(final PhysJoint joint);
}
