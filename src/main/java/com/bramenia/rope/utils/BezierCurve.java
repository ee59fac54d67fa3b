package com.bramenia.rope.utils;

/**
 * A Bezier curve is a mathematically defined
 * curve used in two-dimensional graphic applications.
 */
public class BezierCurve {

    /**
     * Binomial coefficient computed through factorials in double; for example, n 3 and i 1 give 6
     * / (1 * 2) = 3.
     */
    private static double ni(int n, int i) {
        double nFactorial = MathUtilsEx.factorial(n);
        double iFactorial = MathUtilsEx.factorial(i);
        double nMinusIFactorial = MathUtilsEx.factorial(n - i);
        return nFactorial / (iFactorial * nMinusIFactorial);
    }

    private static double bernstein(int n, int i, double t) {
        double ti = 1.0;
        // The 0^0 terms at the two ends of the curve are taken as 1.
        if (!(t == 0.0 && i == 0)) {
            ti = Math.pow(t, i);
        }
        double tni = 1.0;
        if (!(n == i && t == 1.0)) {
            tni = Math.pow(1 - t, n - i);
        }

        return ni(n, i) * ti * tni;
    }

    /**
     *
     * @param controlPoints Coordinates of the control points {x0, y0, x1, y1, ..}.
     * @param pointCount Number of curve points to generate.
     * @param points Output coordinates, length must be at least (pointCount * 2).
     */
    public static void generate(float[] controlPoints, int pointCount, float[] points) {

        // A trailing odd coordinate is ignored.
        int controlCount = controlPoints.length / 2;

        int pointOffset = 0;
        double t = 0.0;
        // t goes from 0 to 1 inclusive; for example, pointCount 5 gives t = 0, 0.25, 0.5, 0.75, 1.
        double step = 1.0 / (pointCount - 1);
        for (int stepIndex = 0; stepIndex != pointCount; ++stepIndex) {

            // Repeated addition can leave t just under 1 on the last step. Snapping it makes the
            // last point equal the last control point.
            if (1 - t < 5e-6) {
                t = 1;
            }
            int controlOffset = 0;
            points[pointOffset] = 0;
            points[pointOffset + 1] = 0;
            for (int i = 0; i != controlCount; ++i) {
                double basis = bernstein(controlCount - 1, i, t);
                points[pointOffset] += controlPoints[controlOffset] * basis;
                points[pointOffset + 1] += controlPoints[controlOffset + 1] * basis;
                controlOffset += 2;
            }
            pointOffset += 2;
            t += step;
        }
    }
}
