/*
 * Moves a value toward a target at a speed proportional to the distance left, clamped so one step
 * never passes the target. An instance holds a fixed rate, and the static forms take the rate as
 * an argument and can also smooth a 2D vector one axis at a time.
 */
package com.bramenia.rope.utils.smoother;

import com.badlogic.gdx.math.Vector2;

public class LinearSmoother implements ISmoother {

    private float m_speedRate;

    public LinearSmoother(float speedRate) {
        m_speedRate = speedRate;
    }

    /** 
     * @see com.bramenia.rope.utils.smoother.ISmoother#smooth(float, float, float)
     */
    @Override
    public float smooth(float current, float target, float deltaTime) {
        return smooth(current, target, deltaTime, m_speedRate);
    }

    public static float smooth(float current, float target, float deltaTime, float speedRate) {

        final float dst = target - current;

        final float absDst = Math.abs(dst);

        // Example: current 0, target 10, rate 2, dt 0.1 gives speed 20 and a step of 2, so the
        // result is 2; with dt 1 the step of 20 is clamped to 10.
        final float speed = absDst * speedRate;

        // step toward target, never overshooting it
        final float translation = (Math.min(speed * deltaTime, absDst) * Math.signum(dst));

        return current + translation;
    }

    /**
     * Writes the result into current in place and leaves target unchanged.
     */
    public static void smooth(Vector2 current, Vector2 target, float deltaTime, float speedRate) {

        current.x = smooth(current.x, target.x, deltaTime, speedRate);
        current.y = smooth(current.y, target.y, deltaTime, speedRate);
    }
}
