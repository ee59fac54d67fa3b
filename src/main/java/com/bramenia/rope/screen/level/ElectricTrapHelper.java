/*
 * Pulls a ball body toward a fixed trap point with a force that grows with the offset, is reduced
 * by the ball's velocity and fades toward the action radius.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.math.Vector2;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.utils.Preconditions;

class ElectricTrapHelper {
    private final PhysBody m_ballBody;
    private final Vector2 m_trapPosition;
    private final float m_actionRadius;
    private static final float FORCE_MAGNITUDE = 240;

    private final Vector2 m_s = new Vector2();
    private final Vector2 m_v = new Vector2();
    private final Vector2 m_a = new Vector2();

    public ElectricTrapHelper(PhysBody ballBody, Vector2 trapPosition, float actionRadius) {
        Preconditions.checkNotNull(ballBody);
        Preconditions.checkNotNull(trapPosition);
        Preconditions.checkArgument(actionRadius > 0);

        m_ballBody = ballBody;
        m_trapPosition = trapPosition;
        m_actionRadius = actionRadius;
    }

    /**
     * Target acceleration is 2 * (offset - 0.2 * velocity) times a fixed factor, converted to
     * force by mass and scaled by FORCE_MAGNITUDE * delta.
     */
    public void drag(float delta) {
        Vector2 ballPosition = m_ballBody.getPosition();

        m_s.set(m_trapPosition).sub(ballPosition);
        m_v.set(m_ballBody.getLinearVelocity()).scl(0.2f);
        m_a.set(m_s).sub(m_v).scl(2).scl(1f / 0.040000003f);
        m_force.set(m_a).scl(m_ballBody.getMass());

        m_force.scl(FORCE_MAGNITUDE * delta);

        // Squared falloff: radius 4 and distance 2 give 0.5, so the force is scaled by 0.25.
        float dstFactor = 1 - ballPosition.dst(m_trapPosition) / m_actionRadius;
        m_force.scl(dstFactor * dstFactor);

        m_ballBody.applyForceToCenter(m_force);
    }

    public void free() {
        m_ballBody.setLinearDamping(0);
    }

    private final Vector2 m_force = new Vector2();
}
