package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.screen.level.BallActor;
import com.bramenia.rope.utils.Preconditions;

/**
 * Cross marker placed beside the ball in the aimed direction, shown by RaycastBallController after
 * a failed throw.
 */
public class RopeCrossActor extends Actor
{
	private static final Vector3 m_tmpV3 = new Vector3();
	/**
	 * Cross offset from ball center in screen coordinate space.
	 */
	private float m_offset;

	/**
	 * Normalized direction vector for cross positioning.
	 */
	private final Vector2 m_direction = new Vector2();

	/**
	 * Only the ball's position and stage camera are read each frame.
	 */
	private final BallActor m_ball;
	private final TextureAtlas.AtlasRegion m_crossTexture;


	/**
	 * Initializes new instance of {@link RopeCrossActor}.
	 * @param assetProvider asset provider.
	 * @param ball ball to which this cross attached.
	 */
	public RopeCrossActor(IAssetProvider assetProvider, BallActor ball)
	{
		Preconditions.checkNotNull(assetProvider);
		Preconditions.checkNotNull(ball);

		m_ball = ball;
		m_crossTexture = assetProvider.getCommonTextureAtlas().findRegion("rope_direction_x");
	}

	//
	// Actor implementation
	//

	/**
	 * Setting actor size is not supported.
	 */
	@Override
	public void setSize(float width, float height)
	{
		// The size is fixed because drawing uses the texture region size directly, so all size
		// setters reject calls.
		throw new UnsupportedOperationException();
	}

	/**
	 * Setting actor size is not supported.
	 */
	@Override
	public void setWidth(float width)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Setting actor size is not supported.
	 */
	@Override
	public void setHeight(float height)
	{
		throw new UnsupportedOperationException();
	}

	//
	// Operations
	//

	/**
	 * Sets cross offset from ball in screen coordinates.
	 * @param offset
	 */
	public void setOffset(float offset)
	{
		// The offset is measured from the ball centre along the direction; it defaults to 0.
		assert offset >= 0;
		m_offset = offset;
	}

	/**
	 * Sets cross direction.
	 * @param dirX
	 * @param dirY
	 */
	public void setDirection(float dirX, float dirY)
	{
		final float len = (float)Math.sqrt(dirX * dirX + dirY * dirY);
		// Normalising keeps the drawn distance independent of the input length.
		m_direction.set(dirX / len, -dirY / len); // invert Y axis
	}

	@Override
	public void act(float dt)
	{
		// find ball position on screen
		float ballX = m_ball.getX() + m_ball.getWidth() / 2;
		float ballY = m_ball.getY() + m_ball.getHeight() / 2;
		Vector3 ballScreenPosition = m_tmpV3;

		ballScreenPosition.set(ballX, ballY, 0);

		// Projection turns the ball centre into screen pixels, the same space as the offset.
		m_ball.getStage().getCamera().project(ballScreenPosition);

		// update position
		setPosition(ballScreenPosition.x, ballScreenPosition.y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// find angle to direction
		float rotation = (float)Math.atan2(-m_direction.x, -m_direction.y);
		rotation = (float)Math.toDegrees(rotation);

		float textureWidth = m_crossTexture.getRegionWidth();
		float textureHeight = m_crossTexture.getRegionHeight();
		float originX = textureWidth / 2;
		// The centre origin makes the cross rotate in place.
		float originY = textureHeight / 2;

		// translate center, rotate and translate back
		final float CROSS_OFFSET_BIAS = 50;
		// With the default offset of 0, the cross is centred 50 units from the ball centre.
		float crossOffset = m_offset + CROSS_OFFSET_BIAS;

		float x = getX() - originX + m_direction.x * crossOffset;
		// The y term is subtracted because m_direction.y points down while stage y points up.
		float y = getY() - originY - m_direction.y * crossOffset;

		batch.draw(m_crossTexture, x, y,
			originX, originY,
			textureWidth, textureHeight,
			getScaleX(), getScaleY(),
			rotation);
	}
}
