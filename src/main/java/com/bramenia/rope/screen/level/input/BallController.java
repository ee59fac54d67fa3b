package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.bramenia.rope.screen.level.BallActor;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

/**
 * Base class for different touch controllers.
 */
public abstract class BallController extends InputAdapter implements Disposable
{
	/**
	 * Subscribe to this controller activation event to be notified when "tug
	 * rope" motion starts.
	 */
	public final Event<BallController, EventArgs> tugRopeStartEvent = Event.create();

	/**
	 * Subscribe to this controller activation event to be notified when "tug
	 * rope" motion stops.
	 */
	public final Event<BallController, EventArgs> tugRopeCompleteEvent = Event.create();

	/**
	 * {@link BallActor} to control.
	 */
	protected final BallActor m_ball;

	/**
	 * Rope tug speed.
	 */
	private static final float TUG_SPEED = 1.5f;

	/**
	 * This policy is used to keep ball eyes "look at" target calculated from
	 * user input.
	 */
	private final ChooseEyeTargetPolicy m_eyeTargetPolicy;


	/**
	 * Initializes ball controller.
	 * @param ball ball to control.
	 */
	protected BallController(BallActor ball)
	{
		// The ball is needed at once because the eye target policy below reads it in its
		// constructor.
		Preconditions.checkNotNull(ball);
		m_ball = ball;
		m_eyeTargetPolicy = new MouseEyeTargetPolicy(ball);
	}

	/**
	 * Ball movement updating.
	 * @param dt
	 */
	public void act(float dt)
	{
		// Tugging runs every frame while a non-static rope exists, so the amount scales with dt:
		// at 60 fps each frame tugs 1.5 / 60 = 0.025.
		if (m_ball.hasRope() && !m_ball.isRopeStatic())
		{
			m_ball.tugRope(TUG_SPEED * dt);
		}

		if (m_eyeTargetPolicy != null)
		{
			m_eyeTargetPolicy.act(dt);

			// The target may be null; MouseEyeTargetPolicy returns null while the ball is nearly
			// still.
			m_ball.lookAt(m_eyeTargetPolicy.getTarget());
		}
	}

	//
	// Controller activation
	//

	/**
	 * Is joystick visible? Used for controller priority selection. Default
	 * implementation always returns <c>false</c>.
	 * @return <c>true</c> when joystick is visible; <c>false</c> if it is hidden.
	 */
	public boolean isJoystickVisible()
	{
		return false;
	}

	/**
	 * Checks is direction is available for rope throwing.
	 * @return <c>true</c> if direction is available; <c>false</c> otherwise.
	 */
	public boolean isDirectionAvailable()
	{
		// The answer follows the subclass's getDirection, so it can change from one touch event to
		// the next.
		return getDirection() != null;
	}

	/**
	 * Attempts to shot with the rope.
	 * @return success flag.
	 */
	protected boolean throwRope()
	{
		boolean success = false;
		Vector2 throwDirection = getDirection();

		if (throwDirection != null)
		{
			//
			// throw rope
			//
			success = m_ball.throwRope(throwDirection, false);

			// The start event fires whenever a direction exists, even if the ball reports the
			// throw failed. No event fires when there is no direction.
			tugRopeStartEvent.trigger(this, EventArgs.empty);
		}

		return success;
	}

	/**
	 * Removes thrown rope.
	 */
	protected void removeRope()
	{
		if (m_ball.hasRope() && !m_ball.isRopeStatic())
		{
			m_ball.removeRope();
		}

		// The complete event fires on every call, including when no rope was removed, so listeners
		// can get it without a matching start.
		tugRopeCompleteEvent.trigger(this, EventArgs.empty);
	}

	/**
	 * Gets valid throw rope direction - mouse/touch position relatively to
	 * ball. If operation impossible, null should be returned.
	 * @return direction or null.
	 */
	public abstract Vector2 getDirection();

	//
	// Resources disposing
	//

	@Override
	public void dispose()
	{
		// Default implementation
	}

	/**
	 * Typed listener for tugRopeStartEvent.
	 */
	public interface TugRopStartListener extends IEventListener<BallController, EventArgs>
	{
	}

	/**
	 * Typed listener for tugRopeCompleteEvent.
	 */
	public interface TugRopeCompleteListener extends IEventListener<BallController, EventArgs>
	{
	}
}
