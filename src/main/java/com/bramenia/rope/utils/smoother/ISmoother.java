/*
 * A single-method contract for easing a value toward a target over time.
 */
package com.bramenia.rope.utils.smoother;

public interface ISmoother {
    /**
     * Returns the next value on the way from current to target after deltaTime seconds.
     */
    float smooth(float current, float target, float deltaTime);
}
