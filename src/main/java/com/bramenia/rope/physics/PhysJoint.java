/*
 * Common view of any joint: its world, both bodies and both anchors.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Vector2;

public interface PhysJoint {
	PhysWorld getWorld();
	PhysBody getBodyA();
	PhysBody getBodyB();
	Vector2 getAnchorA();
	Vector2 getAnchorB();
}
