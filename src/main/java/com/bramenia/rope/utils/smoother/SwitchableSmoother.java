/*
 * Wraps one smoother that can be replaced either at once or through a timed cross-fade.
 * setPositionSmoother starts the fade, and update must be called regularly to move the blend
 * weight forward by wall-clock time. smooth mixes the old and new results by that weight until it
 * reaches 1.
 */
package com.bramenia.rope.utils.smoother;

public class SwitchableSmoother implements ISmoother, ISmootherProvider {

    private ISmoother m_smoother;
    private ISmoother m_prevSmoother;

    /**
     * A value of -1 in both fields means no switch is running, and an alpha of 1 means only the
     * current smoother counts.
     */
    private long m_switchInterval = -1;
    private long m_switchTime = -1;
    private float m_alpha = 1;

    @Override
    public ISmoother getPositionSmoother() {
        return m_smoother;
    }

    public void setPositionSmoother(ISmoother value, long interval) {

        assert (interval >= 0);

        if (interval > 0) {

            // A switch started in the middle of a fade discards the older previous smoother, and
            // the blend restarts from whichever smoother is current at the time of the call.
            m_prevSmoother = m_smoother;
            m_smoother = value;

            m_alpha = 0;
            m_switchInterval = interval;
            m_switchTime = System.currentTimeMillis();

        } else {

            m_switchInterval = -1;
            m_switchTime = -1;
            m_alpha = 1;
            m_prevSmoother = null;
            m_smoother = value;
        }
    }

    public void update() {

        if (m_switchTime != -1) {

            long elapsedTime = System.currentTimeMillis() - m_switchTime;

            // Example: with an interval of 500 and 250 ms elapsed, alpha is 0.5; after 500 ms it
            // clamps to 1 and the switch ends.
            m_alpha = Math.min(elapsedTime / (float) m_switchInterval, 1);

            if (m_alpha == 1) {

                m_prevSmoother = null;
                m_switchInterval = -1;
                m_switchTime = -1;
            }
        }
    }

    @Override
    public float smooth(float current, float target, float deltaTime) {

        float currentSmoothed = smooth(m_smoother, current, target, deltaTime);

        if (m_alpha != 1) {

            // blend between previous and current smoother during a switch
            float prevSmoothed = smooth(m_prevSmoother, current, target, deltaTime);

            currentSmoothed = m_alpha * currentSmoothed + (1 - m_alpha) * prevSmoothed;
        }

        return currentSmoothed;
    }

    private static float smooth(ISmoother smoother, float current, float target, float deltaTime) {
        // A null smoother, such as one never set or the empty side of a fade from nothing, jumps
        // straight to the target.
        return smoother != null ? smoother.smooth(current, target, deltaTime) : target;
    }
}
