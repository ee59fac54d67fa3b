package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.screen.level.BallActor;
import com.bramenia.rope.utils.Preconditions;

/**
 * Rope throwing arrow, displayed around the ball in the throw direction.
 */
public class RopeArrowActor extends Actor
{
	private static final Vector3 m_tmpV3 = new Vector3();
	/**
	 * Arrow offset from ball center in screen coordinate space.
	 */
	private float m_offset;

	/**
	 * Normalized direction vector for arrow positioning.
	 */
	private final Vector2 m_direction = new Vector2();

	/**
	 * If set to <c>true</c> a cross is drawn beyond the arrow.
	 */
	private boolean m_showCross;

	private final BallActor m_ball;
	private final TextureAtlas.AtlasRegion m_arrowTexture;
	private final TextureAtlas.AtlasRegion m_crossTexture;


	/**
	 * Initializes new instance of {@link RopeArrowActor}.
	 * @param assetProvider asset provider.
	 * @param ball ball to which this arrow attached.
	 */
	public RopeArrowActor(IAssetProvider assetProvider, BallActor ball)
	{
		Preconditions.checkNotNull(assetProvider);
		Preconditions.checkNotNull(ball);

		m_ball = ball;

		TextureAtlas atlas = assetProvider.getCommonTextureAtlas();

		m_arrowTexture = atlas.findRegion("rope_direction_arrow");
		m_crossTexture = atlas.findRegion("rope_direction_x");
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
		// The size is fixed because drawing uses the texture region sizes directly, so all size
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
	 * Sets arrow offset from ball in screen coordinates.
	 * @param offset
	 */
	public void setOffset(float offset)
	{
		// The offset is measured from the ball centre along the direction.
		assert offset >= 0;
		m_offset = offset;
	}

	/**
	 * Sets arrow gesture - latest pointer position.
	 * @param dirX
	 * @param dirY
	 */
	public void setDirection(float dirX, float dirY)
	{
		final float len = (float)Math.sqrt(dirX * dirX + dirY * dirY);
		// Normalising keeps the drawn distance equal to m_offset whatever the gesture length.
		m_direction.set(dirX / len, -dirY / len); // invert Y axis

		// Opacity grows with gesture length: length 5 gives 0.25 (clamped up from 0.2), 12.5 gives
		// 0.5, and 25 or more gives 1.
		float arrowAlpha = MathUtils.clamp(len / 25, 0.25f, 1f);
		setColor(1, 1, 1, arrowAlpha);
	}

	public void setShowCross(boolean value)
	{
		m_showCross = value;
	}

	public boolean getShowCross()
	{
		return m_showCross;
	}

	@Override
	public void act(float dt)
	{
		// find ball position on screen
		float ballX = m_ball.getX() + m_ball.getWidth() / 2;
		float ballY = m_ball.getY() + m_ball.getHeight() / 2;
		// m_tmpV3 is shared, so it is used only within this call.
		Vector3 ballScreenPosition = m_tmpV3;

		ballScreenPosition.set(ballX, ballY, 0);

		// Projection turns the ball centre into screen pixels, the same space as m_offset.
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

		batch.setColor(getColor());

		drawArrow(batch, rotation);

		if (m_showCross)
		{
			drawCross(batch, rotation);
		}

		// The batch colour is reset so later drawing is not tinted with the arrow's alpha.
		batch.setColor(Color.WHITE);
	}

	/**
	 * Draws arrow at an offset from the ball center.
	 * @param batch sprite batch instance.
	 * @param rotation rotation in degrees.
	 */
	private void drawArrow(Batch batch, float rotation)
	{
		float textureWidth = m_arrowTexture.getRegionWidth();
		float textureHeight = m_arrowTexture.getRegionHeight();
		float originX = textureWidth / 2;
		// With the origin at the bottom centre, the arrow pivots about its base, which sits
		// m_offset from the ball centre.
		float originY = 0f;

		// translate center, rotate and translate back
		float x = getX() - originX + m_direction.x * m_offset;
		// The y term is subtracted because m_direction.y points down while stage y points up.
		float y = getY() - originY - m_direction.y * m_offset;

		batch.draw(m_arrowTexture, x, y,
			originX, originY,
			textureWidth, textureHeight,
			getScaleX(), getScaleY(),
			rotation);
	}

	/**
	 * Draws cross as notification that this direction is invalid.
	 * @param batch sprite batch instance.
	 * @param rotation rotation in degrees.
	 */
	private void drawCross(Batch batch, float rotation)
	{
		float textureWidth = m_crossTexture.getRegionWidth();
		float textureHeight = m_crossTexture.getRegionHeight();
		float originX = textureWidth / 2;
		// The cross pivots about its own centre.
		float originY = textureHeight / 2;

		// translate center, rotate and translate back
		final float CROSS_OFFSET_BIAS = 50;
		// The cross sits 50 units beyond the arrow base: with offset 45, it is 95 from the ball
		// centre.
		float crossOffset = m_offset + CROSS_OFFSET_BIAS;

		float x = getX() - originX + m_direction.x * crossOffset;
		float y = getY() - originY - m_direction.y * crossOffset;

		batch.draw(m_crossTexture, x, y,
			originX, originY,
			textureWidth, textureHeight,
			getScaleX(), getScaleY(),
			rotation);
	}
}
