package com.bramenia.rope.utils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/** Collection of {@link Rectangle} related utilities. */
public class RectangleUtils
{
	private RectangleUtils()
	{
		// never called
	}

	/**
	 * Returns the shared Rectangle.tmp, which every call overwrites. Copy it if it must outlive
	 * the next call.
	 */
	public static Rectangle tmp( float x, float y, float width, float height )
	{
		Rectangle rect = Rectangle.tmp;
		rect.set(x, y, width, height);
		return rect;
	}
	
	public static Rectangle tmp( float width, float height )
	{
		return tmp(0, 0, width, height);
	}

	/** Creates a new {@link Rectangle} inscribed by the given min and max points.
	 *
	 * @return A {@link Rectangle} with the given points as min and max points. */
	public static Rectangle create( Vector2 minPoint, Vector2 maxPoint )
	{
		// The points are not reordered, so a max below min gives a negative width or height.
		return new Rectangle(minPoint.x, minPoint.y, maxPoint.x - minPoint.x, maxPoint.y - minPoint.y);
	}
}
