/*
 * Finds the point on segment v–w nearest to p, clamped to the endpoints, and writes it with an
 * inside flag into a caller-supplied SegmentProjection; the pool lets callers reuse those result
 * objects instead of allocating one per query.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

public class GeometryUtils {
	private final static Vector2 m_pSubV = new Vector2();
	private final static Vector2 m_wSubV = new Vector2();

	public static void pointToSegmentProjection(final Vector2 v, final Vector2 w, final Vector2 p, final SegmentProjection out) {
		final float dstX = w.x - v.x;
		final float dstY = w.y - v.y;

		final float l2 = dstX * dstX + dstY * dstY;
		// A zero-length segment has no direction, so the result is v with inside false rather than
		// a division by zero.
		if (l2 == 0) {
			out.inside = false;
			out.position.set(v);
		}
		else {

			m_pSubV.set(p).sub(v);
			m_wSubV.set(w).sub(v);

			// t is p's position along v→w as a fraction of its length: for v=(0,0), w=(4,0),
			// p=(1,3), t = 4/16 = 0.25 and the result is (1,0); for p=(6,1), t = 24/16 = 1.5 and
			// the result is clamped to w.
			final float t = m_pSubV.dot(m_wSubV) / l2;
			if (t < 0) {
				out.inside = false;
				out.position.set(v);
			}
			else if (t > 1) {
				out.inside = false;
				out.position.set(w);
			}
			else {
				out.inside = true;
				out.position.set(m_wSubV).scl(t).add(v);
			}

		}
	}

	public static class SegmentProjection {
		public boolean inside;

		public final Vector2 position = new Vector2();

		@Override
		public String toString() {
			return "{pos:" + position + ", inside: " + inside + "}";
		}
	}

	public static class SegmentProjectionPool extends Pool<SegmentProjection> {
		@Override
		protected SegmentProjection newObject() {
			return new SegmentProjection();
		}
	}


}
