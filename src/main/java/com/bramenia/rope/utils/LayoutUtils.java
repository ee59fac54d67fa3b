/*
 * Positions scene2d actors by setting only x or y: centring in the parent, in another actor's box,
 * or in a rectangle or span, placing below a line, and laying out a horizontally centred row.
 * Sizes must be final before the call, because each method reads the widths and heights once.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class LayoutUtils {
	public static void beforeV(final Actor actor, final float y) {
		assert actor != null;

		final float actorHeight = actor.getHeight();

		// Puts the actor's top edge at y: with y = 100 and height 30, the actor's y becomes 70.
		final float actorY = y - actorHeight;

		actor.setY(actorY);
	}

	public static void toParentCenterH(final Actor actor, final float offset) {
		assert actor != null;

		// The result is in the parent's local coordinates, so the actor must already have a parent
		// or this line throws NullPointerException.
		final float containerWidth = actor.getParent().getWidth();
		final float actorWidth = actor.getWidth();
		final float actorX = (containerWidth - actorWidth) / 2.0f + offset;

		actor.setX(actorX);
	}

	public static void toParentCenterV(final Actor actor, final float offset) {
		assert actor != null;

		final float containerHeight = actor.getParent().getHeight();
		final float actorHeight = actor.getHeight();
		final float actorY = (containerHeight - actorHeight) / 2.0f + offset;

		actor.setY(actorY);
	}


	public static void toParentCenter(final Actor actor, final float offsetX, final float offsetY) {
		toParentCenterH(actor, offsetX);
		toParentCenterV(actor, offsetY);
	}

	public static void toParentCenterH(final float gap, final Actor... actors) {
		assert actors != null && actors.length > 0;

		final float containerWidth = actors[0].getParent().getWidth();
		final float actorsWidth = calculateActorsWidth(actors);
		// Gaps sit only between actors, hence length - 1 of them.
		final float contentWidth = actorsWidth + (actors.length - 1) * gap;

		// A 300-wide parent with actors 50 and 70 wide and gap 10 gives content 130, so the first
		// actor goes to x = 85 and the second to 85 + 50 + 10 = 145; every actor is placed in the
		// first actor's parent coordinates.
		float currentX = (containerWidth - contentWidth) / 2.0f;

		for (int i = 0; i < actors.length; ++i) {
			final Actor actor = actors[i];
			actor.setX(currentX);

			currentX += actor.getWidth() + gap;
		}
	}

	public static void toCenter(final Actor actor, final Actor container) {
		toCenterH(actor, container);
		toCenterV(actor, container);
	}

	public static void toCenterV(final Actor actor, final Actor container) {
		assert actor != null;
		assert container != null;

		final float actorHeight = actor.getHeight();
		final float containerHeight = container.getHeight();
		// Adding container.getY() assumes actor and container share a parent's coordinate system.
		final float actorY = container.getY() + (containerHeight - actorHeight) / 2.0f;

		actor.setY(actorY);
	}

	public static void toCenterH(final Actor actor, final Actor container) {
		assert actor != null;
		assert container != null;

		final float actorWidth = actor.getWidth();
		final float containerWidth = container.getWidth();
		final float actorX = container.getX() + (containerWidth - actorWidth) / 2.0f;

		actor.setX(actorX);
	}

	public static void toCenterH(final Actor actor, final float width, final float offset) {
		assert actor != null;
		assert width > 0.0f;

		final float actorWidth = actor.getWidth();
		// Here offset is the left edge of the span: width 200, actor 50, offset 10 gives x = 85.
		final float actorX = (width - actorWidth) / 2.0f + offset;

		actor.setX(actorX);
	}

	public static void toCenter(final Actor actor, final Rectangle rect, final float xOffset, final float yOffset) {
		// The rectangle's origin plus the extra offset becomes the span's start, so the actor is
		// centred inside rect in the same coordinate space.
		toCenterH(actor, rect.width, rect.x + xOffset);
		toCenterV(actor, rect.height, rect.y + yOffset);
	}

	public static void toCenterV(final Actor actor, final float height, final float offset) {
		assert actor != null;
		assert height > 0.0f;

		final float actorHeight = actor.getHeight();
		final float actorY = (height - actorHeight) / 2.0f + offset;

		actor.setY(actorY);
	}

	private static float calculateActorsWidth(final Actor[] actors) {
		assert actors != null;

		float totalWidth = 0.0f;

		for (int i = 0; i < actors.length; i++) {
			final Actor actor = actors[i];
			totalWidth += actor.getWidth();
		}

		return totalWidth;
	}

}
