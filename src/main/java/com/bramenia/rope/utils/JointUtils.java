/*
 * Squared centre distance between a joint's two bodies and squared distance between its two
 * anchors; keeping them squared skips the square root, so callers compare them against squared
 * lengths.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.math.Vector2;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysJoint;

public class JointUtils {
	public static float getSquareBodiesDistance(final PhysJoint joint) {
		assert joint != null;

		final PhysBody bodyA = joint.getBodyA();
		final PhysBody bodyB = joint.getBodyB();

		final Vector2 posA = bodyA.getPosition();
		final Vector2 posB = bodyB.getPosition();

		final float dstX = posB.x - posA.x;
		final float dstY = posB.y - posA.y;

		// Bodies at (1,2) and (4,6) give 3² + 4² = 25, a distance of 5.
		return dstX * dstX + dstY * dstY;
	}

	public static float getSquareAnchorsDistance(final PhysJoint joint) {
		assert joint != null;

		final Vector2 anchorA = joint.getAnchorA();
		final Vector2 anchorB = joint.getAnchorB();

		final float dstX = anchorB.x - anchorA.x;
		final float dstY = anchorB.y - anchorA.y;

		return dstX * dstX + dstY * dstY;
	}
}
