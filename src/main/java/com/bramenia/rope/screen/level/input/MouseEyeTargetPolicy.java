/*
 * Picks where the ball's eyes look: each act smooths a stored velocity toward the physics body's
 * current velocity and, while the smoothed velocity is large enough, sets the target 300 units
 * ahead of the ball origin along that velocity. When the ball is nearly still, the target becomes
 * null.
 */
package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.math.Vector2;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.screen.level.BallActor;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.smoother.LinearSmoother;

class MouseEyeTargetPolicy implements ChooseEyeTargetPolicy
{
	private static final Vector2 m_tmp = new Vector2();
	private static final Vector2 m_tmp2 = new Vector2();
	private final Vector2 m_ballVelocity = new Vector2();

	private final Vector2 m_target = new Vector2();
	private boolean m_targetIsNull = true;

	private final BallActor m_ball;


	/**
	 * Initializes new instance of {@link MouseEyeTargetPolicy}.
	 * @param ball ball instance.
	 */
	public MouseEyeTargetPolicy(BallActor ball)
	{
		Preconditions.checkNotNull(ball);

		m_ball = ball;
		// Starts smoothing from the body's real velocity, not from zero.
		m_ballVelocity.set(m_ball.getBody().getLinearVelocity());
	}

	@Override
	public void act(float dt)
	{
		PhysBody ballBody = m_ball.getBody();
		Vector2 targetBallVelocity = ballBody.getLinearVelocity();

		LinearSmoother.smooth(m_ballVelocity, targetBallVelocity, dt, 8);

		// Also avoids normalizing a zero vector: a velocity of (0.05, 0.05) gives 0.005, so the
		// target becomes null.
		if (m_ballVelocity.len2() > 0.01f)
		{
			Vector2 ballOrigin = ActorUtils.getOriginPosition(m_ball, m_tmp);
			Vector2 offset = m_tmp2.set(m_ballVelocity).nor().scl(300);
			// The result is copied into m_target because m_tmp and m_tmp2 are shared
			// temporaries.
			m_target.set(ballOrigin).add(offset);

			m_targetIsNull = false;
		}
		else
		{
			m_targetIsNull = true;
		}
	}

	@Override
	public Vector2 getTarget()
	{
		// Returns the internal vector, which later act calls overwrite.
		return !m_targetIsNull ? m_target : null;
	}
}
