/*
 * Package-private strategy: implementations update their state in act and report the point to look
 * at in getTarget.
 */
package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.math.Vector2;

/**
 * Decides where the ball's eyes look. act is called once per frame before getTarget.
 */
interface ChooseEyeTargetPolicy
{
	void act(float dt);

	/**
	 * Returns null when there is no target.
	 */
	Vector2 getTarget();
}
