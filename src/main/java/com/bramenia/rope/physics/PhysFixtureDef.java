/*
 * Mutable fixture settings. PhysBodyLoader reuses one instance for many fixtures by swapping its
 * shape between calls.
 */
package com.bramenia.rope.physics;

/**
 * Engine-neutral fixture definition with Box2D's defaults. The shape is kept by the fixture that
 * is created from it, so each fixture needs its own shape.
 */
public class PhysFixtureDef {
	/**
	 * Collision filter; by default a fixture is in category 1 and collides with everything.
	 */
	public static class Filter {
		public short categoryBits = 0x0001;
		/**
		 * -1 sets all sixteen bits, so by default this fixture collides with every category.
		 */
		public short maskBits = -1;
		public short groupIndex = 0;
	}

	public PhysShape shape = null;
	public float friction = 0.2f;
	public float restitution = 0.0f;
	public float density = 0.0f;
	public boolean isSensor = false;
	public final Filter filter = new Filter();
}
