package com.bramenia.rope.screen.level.input;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bramenia.rope.assets.IAssetProvider;

/**
 * Virtual joystick widget shown at the touch point.
 */
class JoystickActor extends Actor
{
	private float m_stickX, m_stickY;

	private TextureAtlas.AtlasRegion m_base;
	private TextureAtlas.AtlasRegion m_stick;


	/**
	 * Creates new instance of {@link JoystickActor}.
	 * @param assetProvider
	 */
	public JoystickActor(IAssetProvider assetProvider)
	{
		TextureAtlas atlas = assetProvider.getCommonTextureAtlas();

		m_base = atlas.findRegion("joystick_base");
		m_stick = atlas.findRegion("joystick_stick");
	}

	//
	// Actor implementation
	//

	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);

		// Moving the joystick recentres the stick on the base.
		m_stickX = x;
		m_stickY = y;
	}

	//
	// Operations
	//

	/**
	 * Sets new stick position in the same coordinate system as the joystick
	 * position; the stick is kept within the base radius.
	 * @param x
	 * @param y
	 */
	public void updateStickPosition(float x, float y)
	{
		final float dx = x - getX();
		final float dy = y - getY();
		final float len = (float)Math.sqrt(dx * dx + dy * dy);

		// The stick is clamped to half the base width (integer division). With base width 100 and
		// a touch 100 away at (60, 80), k = 50 and the stick lands at (30, 40).
		float k = Math.min(m_base.getRegionWidth() / 2, len);

		m_stickX = getX() + k * dx / len;
		m_stickY = getY() + k * dy / len;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// draw base
		batch.draw(m_base,
			getX() - m_base.getRegionWidth() / 2,
			getY() - m_base.getRegionHeight() / 2);

		// draw stick
		batch.draw(m_stick,
			m_stickX - m_stick.getRegionWidth() / 2,
			m_stickY - m_stick.getRegionHeight() / 2);
	}
}
