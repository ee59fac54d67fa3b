/*
 * Adds a batch of actors to a scene2d group, and resizes a group to the bounding box of its
 * children's x, y, width and height, ignoring their scale and rotation; the group's own position
 * and the children are not moved.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public class GroupUtils {
	public static <T extends Actor> void addActors(final Group group, final Array<T> actors) {
		assert group != null;
		assert actors != null;

		final int actorsCount = actors.size;
		for (int i = 0; i < actorsCount; ++i) {
			final T actor = actors.get(i);
			group.addActor(actor);
		}
	}

	public static void setSizeToBBox(final Group group) {
		assert group != null;

		// Extremes start at the opposite ends of the float range so the first child always
		// replaces them.
		float minLeft = Float.MAX_VALUE;
		float minBottom = Float.MAX_VALUE;
		float maxRight = -Float.MAX_VALUE;
		float maxTop = -Float.MAX_VALUE;

		final Array<Actor> children = group.getChildren();
		final int childrenCount = children.size;
		for (int i = 0; i < childrenCount; ++i) {
			final Actor child = children.get(i);
			final float x = child.getX();
			final float y = child.getY();

			final float right = x + child.getWidth();
			final float top = y + child.getHeight();

			if (x < minLeft) {
				minLeft = x;
			}
			if (y < minBottom) {
				minBottom = y;
			}
			if (right > maxRight) {
				maxRight = right;
			}
			if (top > maxTop) {
				maxTop = top;
			}
		}

		// Children at (10,5) sized 20x10 and at (-4,0) sized 8x8 give width 30 - (-4) = 34 and
		// height 15 - 0 = 15; with no children the subtraction overflows and both sizes become
		// negative infinity.
		final float width = maxRight - minLeft;
		final float height = maxTop - minBottom;
		group.setSize(width, height);
	}
}
