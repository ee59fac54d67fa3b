/*
 * Box2D implementation of the engine factory; each call returns a new wrapper object, and
 * createWorld passes this engine, the gravity and the sleep flag to the new Box2DWorld.
 */
package com.bramenia.rope.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.bramenia.rope.physics.PhysChainShape;
import com.bramenia.rope.physics.PhysCircleShape;
import com.bramenia.rope.physics.PhysEngine;
import com.bramenia.rope.physics.PhysPolygonShape;
import com.bramenia.rope.physics.PhysWorld;

public final class Box2DEngine implements PhysEngine {
	@Override
	public PhysWorld createWorld(Vector2 gravity, boolean canSleep) {
		return new Box2DWorld(this, gravity, canSleep);
	}

	@Override
	public PhysCircleShape createCircleShape() {
		return new Box2DCircleShape();
	}

	@Override
	public PhysChainShape createChainShape() {
		return new Box2DChainShape();
	}

	@Override
	public PhysPolygonShape createPolygonShape() {
		return new Box2DPolygonShape();
	}
}
