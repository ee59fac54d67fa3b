/*
 * Single-touch controller: each touch-down sets the direction from the ball body to the touch
 * point and throws at once, showing the cross when the throw fails. Drags move the direction and
 * the cross, and releasing the touching pointer hides the cross and removes the rope. getDirection
 * never returns null, so isDirectionAvailable is always true.
 */
package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.screen.level.BallActor;
import com.bramenia.rope.utils.CameraUtils;
import com.bramenia.rope.utils.Preconditions;

public class RaycastBallController extends BallController
{
	private final Vector2 m_direction = new Vector2();
	/**
	 * Each touchDown overwrites this, so only the most recent touch ends the tug.
	 */
	private int m_touchDownPointer;

	private final Camera m_camera;
	private RopeCrossActor m_cross;


	public RaycastBallController(BallActor ball, IAssetProvider assetProvider, Stage stage)
	{
		super(ball);

		Preconditions.checkNotNull(assetProvider);
		Preconditions.checkNotNull(stage);

		m_touchDownPointer = -1;
		m_camera = ball.getStage().getCamera();

		m_cross = new RopeCrossActor(assetProvider, ball);
		m_cross.setVisible(false);

		stage.addActor(m_cross);
	}

	/**
	 * Updates throw direction: touch position converted to world and then
	 * physics coordinates, relative to the ball body position. The direction
	 * is not normalized here.
	 * @param screenX
	 * @param screenY
	 */
	private void updateDirection(int screenX, int screenY)
	{
		// The steps run in order: convert, scale, then subtract the body position, giving an
		// offset from the ball body.
		CameraUtils.screenToWorldCoords(m_camera, screenX, screenY, m_direction);
		m_direction.scl(0.0068421056f);
		m_direction.sub(m_ball.getBody().getPosition());
	}

	//
	// Controller updating
	//

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		m_touchDownPointer = pointer;

		updateDirection(screenX, screenY);

		boolean ropeThrowed = throwRope();

		if (!ropeThrowed)
		{
			m_cross.setVisible(true);
			m_cross.setDirection(m_direction.x, m_direction.y);
		}

		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		// Any pointer's drag updates the direction, and the cross moves even while hidden.
		updateDirection(screenX, screenY);
		m_cross.setDirection(m_direction.x, m_direction.y);

		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		if (m_touchDownPointer == pointer)
		{
			m_cross.setVisible(false);
			removeRope();

			m_touchDownPointer = -1;
		}

		return false;
	}

	@Override
	public Vector2 getDirection()
	{
		// Always returns the same non-null vector, even before the first touch.
		return m_direction;
	}

	//
	// Resources disposing
	//

	@Override
	public void dispose()
	{
		m_cross.remove();
		super.dispose();
	}
}
