/*
 * Source of the optional ISmoother that is applied to positions.
 */
package com.bramenia.rope.utils.smoother;

public interface ISmootherProvider {
    /**
     * May return null, which means the position is used as it is, without smoothing.
     */
    ISmoother getPositionSmoother();
}
