/*
 * Holds mutable body settings for the engine to read when it creates a body. position and
 * linearVelocity are final vectors, so they are set in place, never reassigned.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Vector2;

/**
 * Engine-neutral body definition with Box2D's defaults: a body is static unless a type is set.
 */
public class PhysBodyDef {
	public static enum BodyType {
		StaticBody, KinematicBody, DynamicBody
	}

	public BodyType type = BodyType.StaticBody;
	public final Vector2 position = new Vector2();
	public float angle = 0.0f;
	public final Vector2 linearVelocity = new Vector2();
	/**
	 * Radians per second.
	 */
	public float angularVelocity = 0.0f;
	public float linearDamping = 0.0f;
	public float angularDamping = 0.0f;
	public boolean allowSleep = true;
	public boolean awake = true;
	public boolean fixedRotation = false;
	public boolean bullet = false;
	public boolean active = true;
	/**
	 * Multiplies the world's gravity for this body: 1 is normal gravity and 0 is none.
	 */
	public float gravityScale = 1.0f;
}
