package com.bramenia.rope.utils;

import com.badlogic.gdx.math.MathUtils;

/**
 * Uniform cubic B-spline curve generator.
 */
public class BSplineCurve {

    /**
     * Uniform cubic B-spline weight for neighbour offset i at t in [0, 1]. The four weights always
     * sum to 1; at t = 0 they are 1/6, 4/6, 1/6, 0. Any other i gets 0.
     */
    private static float b(int i, float t) {
        switch (i) {
            case - 2: return (((- t + 3) * t - 3) * t + 1) / 6f;
            case - 1: return ((3 * t - 6) * t * t + 4) / 6f;
            case 0: return (((-3 * t + 3) * t + 3) * t + 1) / 6f;
            case 1: return t * t * t / 6f;
        }
        return 0;
    }

    /**
     *
     * @param points Array of coordinates of the polygon curve nodes.
     * {x0, y0, x1, y1, ..}. Array length must be greater or equal to (pointsCount * 2).
     * @param pointsCount Number of nodes of input curve
     * @param out Array of points of output curve. Length must be equal to
     * (points.length * steps)
     * @param steps Number of output points generated per input node.
     */
    public static void generate(float[] points, int pointsCount, float[] out, int steps) {

        // These checks run only with assertions enabled.
        assert pointsCount >= 1;
        assert points.length / 2 >= pointsCount;
        assert out.length == points.length * steps;

        // Writes pointsCount * steps points; for example, 3 nodes and 4 steps give 24 floats. The
        // last written point is then replaced by the last node so the curve ends exactly on it.
        int outOffset = 0;
        int lastPointOffset = (pointsCount - 1) * 2;

        for (int pointIndex = 0; pointIndex < pointsCount; ++pointIndex) {
            for (int i = 1; i <= steps; ++i) {
                float px = 0.0f;
                float py = 0.0f;
                // t runs from 1/steps to 1, so t = 0 is never emitted.
                float t = i / (float)steps;
                for (int j = -2; j <= 1; ++j) {
                    // Clamping repeats the first and last node, which keeps the index inside the
                    // array at both ends.
                    int pointOffset = MathUtils.clamp((pointIndex + j) * 2, 0, lastPointOffset);
                    px += b(j, t) * points[pointOffset];
                    py += b(j, t) * points[pointOffset + 1];
                }
                out[outOffset] = px;
                out[outOffset + 1] = py;
                outOffset += 2;
            }
        }

        // Last point of curve
        System.arraycopy(points, lastPointOffset, out, outOffset - 2, 2);
    }
}
