/*
 * Models a pupil that drifts at most 3.5 units from a fixed origin toward a looked-at point.
 * lookAt sets the target, and each act eases the live position toward it through LinearSmoother.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.math.Vector2;
import com.bramenia.rope.utils.smoother.LinearSmoother;

//--------------------------------------------------------------------------------------------------

/** Class model for ball pupil */

class BallPupilModel {

    /**
     * These scratch vectors are static, so every instance shares them during lookAt.
     */
    private static final Vector2 m_tmp = new Vector2();
    private static final Vector2 m_tmp2 = new Vector2();
    private final Vector2 m_origin;
    private final Vector2 m_position;
    private final Vector2 m_target;

    // Public Methods

    /** Class constructor. */

    public BallPupilModel(final float x, final float y)
    {
        m_origin = new Vector2(x, y);
        m_position = new Vector2(m_origin);
        m_target = new Vector2(m_origin);
    }

    public Vector2 getPosition()
    {
        // Returns the field itself rather than a copy, so the caller sees later smoothing.
        return m_position;
    }

    public void lookAt(final Vector2 point)
    {
        // Resets to the origin first, so a null point recenters the pupil.
        m_target.set(m_origin);

        if(point != null) {
            final Vector2 dir = m_tmp.set(point).sub(m_origin);
            // For a point 10 units to the right of the origin, the offset is (3.5, 0). A point
            // equal to the origin gives a zero direction, and nor leaves it at zero, so the target
            // stays centered.
            final Vector2 offset = m_tmp2.set(dir).nor().scl(3.5f, 3.5f);

            m_target.add(offset);
        }
    }

    public void act(final float delta)
    {
        LinearSmoother.smooth(m_position, m_target, delta, 4f);
    }
}
//--------------------------------------------------------------------------------------------------
