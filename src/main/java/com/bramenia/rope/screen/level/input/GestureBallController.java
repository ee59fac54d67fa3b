/*
 * Splits touches into two roles: while no direction touch is held, a touch on the left half of the
 * screen becomes the direction pointer and shows the joystick, and dragging it more than 5 pixels
 * sets the throw direction and shows the rope arrow. While a direction touch is held, the next
 * touch anywhere becomes the throw pointer, which calls the base throwRope with that direction,
 * and lifting it calls removeRope. A touch on the right half with no direction touch held only
 * fires wrongTouchEvent. getDirection, which the base class uses, reads the direction stored by
 * touchDragged.
 */
package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.screen.level.BallActor;
import com.bramenia.rope.utils.Preconditions;
import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

public class GestureBallController extends BallController
{
	/**
	 * Shared scratch vector, used only inside touchDragged; the values are copied into m_direction
	 * before the call returns.
	 */
	private static final Vector2 m_tmp = new Vector2();
	public final Event<GestureBallController, EventArgs> wrongTouchEvent = Event.create();

	private final Vector2 m_touchDownPoint = new Vector2();

	// activation pointers
	private int m_directionPointer = -1;
	/**
	 * -1 means no pointer holds this role; touchDown and touchUp compare pointer ids against these
	 * fields.
	 */
	private int m_throwRopePointer = -1;

	// directional vector for rope throwing
	private final Vector2 m_direction = new Vector2();
	/**
	 * Set only by a drag past the threshold, not by touchDown, so a throw touch made before any
	 * drag gets a null direction, throws nothing and shows the cross.
	 */
	private boolean m_isDirectionAvailable;

	private final RopeArrowActor m_ropeArrow;
	private final JoystickActor m_joystick;


	public GestureBallController(BallActor ball, IAssetProvider assetProvider, Stage stage)
	{
		super(ball);

		Preconditions.checkNotNull(assetProvider);
		Preconditions.checkNotNull(stage);

		// The cast throws ClassCastException unless the ball's stage uses an OrthographicCamera.
		// For example, a ball width of 100 at zoom 2 gives an arrow offset of 100 / 2 / 2 + 5 =
		// 30.
		OrthographicCamera gameCamera = (OrthographicCamera)m_ball.getStage().getCamera();

		m_ropeArrow = new RopeArrowActor(assetProvider, ball);
		m_ropeArrow.setVisible(false);
		m_ropeArrow.setOffset(ball.getWidth() / gameCamera.zoom / 2 + 5);
		stage.addActor(m_ropeArrow);

		m_joystick = new JoystickActor(assetProvider);
		m_joystick.setVisible(false);
		stage.addActor(m_joystick);
	}

	//
	// Controller activation
	//

	@Override
	public boolean isJoystickVisible()
	{
		return m_joystick.isVisible();
	}

	//
	// Controller updating
	//

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		if (m_directionPointer == -1)
		{
			// Integer division: on an 800-pixel-wide screen, x values from 0 to 400 count as the
			// left half.
			if (screenX <= Gdx.graphics.getWidth() / 2)
			{
				// activate direction indication
				m_touchDownPoint.set(screenX, screenY);
				m_directionPointer = pointer;

				// joystick
				m_joystick.setPosition(screenX, Gdx.graphics.getHeight() - screenY);
				m_joystick.setVisible(true);
			}
			else
			{
				wrongTouchEvent.trigger(this, EventArgs.empty);
			}
		}
		else if (m_throwRopePointer == -1)
		{
			m_throwRopePointer = pointer;

			// A failed throw shows the cross next to the arrow.
			boolean ropeThrowed = throwRope();
			m_ropeArrow.setShowCross(!ropeThrowed);
		}

		// Every touch-down is reported as handled, including ignored touches once both pointers
		// are held.
		return true;
	}

	// update throw direction from dragged position
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		// Drags from the throw pointer or other pointers are ignored.
		if (m_directionPointer == pointer)
		{
			final float SHOT_ACTIVATION_DISTANCE = 5;

			Vector2 dstVector = m_tmp.set(screenX, screenY).sub(m_touchDownPoint);

			// Compares squared lengths: a drag of (3, 4) gives 25, which is not more than 25, so
			// nothing changes; (4, 4) gives 32 and activates.
			if (dstVector.len2() > SHOT_ACTIVATION_DISTANCE * SHOT_ACTIVATION_DISTANCE)
			{
				m_direction.set(dstVector.x, -dstVector.y);
				m_isDirectionAvailable = true;

				m_ropeArrow.setDirection(dstVector.x, -dstVector.y);
				m_ropeArrow.setVisible(true);

				m_joystick.updateStickPosition(screenX, Gdx.graphics.getHeight() - screenY);
			}
		}

		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		// Releasing the direction touch clears the direction but leaves any held throw pointer and
		// its rope as they are.
		if (m_directionPointer == pointer)
		{
			m_directionPointer = -1;
			m_isDirectionAvailable = false;

			m_ropeArrow.setShowCross(false);
			m_ropeArrow.setVisible(false);

			m_joystick.setVisible(false);
		}
		else if (m_throwRopePointer == pointer)
		{
			// removeRope fires tugRopeCompleteEvent even when the earlier throw failed.
			m_throwRopePointer = -1;
			m_ropeArrow.setShowCross(false);

			removeRope();
		}

		return false;
	}

	@Override
	public Vector2 getDirection()
	{
		// Returns the internal vector itself, so callers see later drags change it.
		return m_isDirectionAvailable ? m_direction : null;
	}

	//
	// Resources disposing
	//

	@Override
	public void dispose()
	{
		m_joystick.remove();
		m_ropeArrow.remove();
	}

	public interface WrongTouchListener extends IEventListener<GestureBallController, EventArgs>
	{
	}
}
