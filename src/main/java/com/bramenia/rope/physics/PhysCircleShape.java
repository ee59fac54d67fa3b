/*
 * A circle shape whose center position can be read and set.
 */
package com.bramenia.rope.physics;

import com.badlogic.gdx.math.Vector2;

public interface PhysCircleShape extends PhysShape {
	Vector2 getPosition();
	void setPosition(final Vector2 position);
}
