package com.bramenia.rope.utils;

import com.badlogic.gdx.math.Matrix4;

public class MatrixUtils {
	/**
	 * Similar to {@link Matrix4#setToTranslationRotationScaling(Vector3, Quaternion, Vector3) Matrix4.setToTranslationRotationScaling()}, but the rotation is given as an angle in degrees around the Z axis.
	 */
	public static void calculateTransform(final Matrix4 out, final float originX, final float originY, final float x, final float y, final float scaleX, final float scaleY, final float rotation) {
		// Builds T(origin)·R·S·T(-origin), so rotation and scale pivot on the origin. Skipped
		// steps would be identity anyway.
		if (originX != 0 || originY != 0) {
			out.setToTranslation(originX, originY, 0);
		}
		else {
			out.idt();
		}
		if (rotation != 0) {
			out.rotate(0, 0, 1, rotation);
		}
		if (scaleX != 1 || scaleY != 1) {
			// The z scale stays 1, so the transform remains invertible.
			out.scale(scaleX, scaleY, 1);
		}
		if (originX != 0 || originY != 0) {
			out.translate(-originX, -originY, 0);
		}
		// trn adds to the translation column directly, so x and y are neither rotated nor scaled.
		out.trn(x, y, 0);
	}
}
