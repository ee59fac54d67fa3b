/*
 * Fluent builder for scene2d ImageButtons that fills an ImageButtonStyle from atlas region names
 * and offsets scaled by a size transformer. A chain starts with startImageButton, which creates a
 * fresh style and hands it with the atlas and transformer to the inherited builder state. It
 * continues with calls that fill style fields and ends with build, which creates the button and
 * resets the builder. One shared instance serves every chain, so each chain must reach build
 * before the next start.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.bramenia.rope.assets.ISizeTransormer;

public class ImageButtonBuilder extends ButtonBuilder<ImageButton.ImageButtonStyle> {
	/**
	 * Single shared instance; the private constructor forces every caller through
	 * startImageButton.
	 */
	private final static ImageButtonBuilder m_instance = new ImageButtonBuilder();

	private ImageButtonBuilder() { }

	public static ImageButtonBuilder startImageButton(final TextureAtlas atlas, final ISizeTransormer sizeTransformer) {
		final ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		return m_instance.startImpl(style, atlas, sizeTransformer);
	}

	@Override
	protected ImageButtonBuilder startImpl(final ImageButton.ImageButtonStyle style, final TextureAtlas atlas, final ISizeTransormer sizeTransformer) {
		super.startImpl(style, atlas, sizeTransformer);
		return this;
	}

	public ImageButtonBuilder imageUp(final String region) {
		Preconditions.checkNotNull(region);
		m_style.imageUp = DrawableUtils.fromAtlasRegion(m_atlas, region);
		return this;
	}

	public ImageButtonBuilder imageChecked(final String region) {
		Preconditions.checkNotNull(region);
		m_style.imageChecked = DrawableUtils.fromAtlasRegion(m_atlas, region);
		return this;
	}

	public ImageButtonBuilder imageDisabled(final String region) {
		Preconditions.checkNotNull(region);
		m_style.imageDisabled = DrawableUtils.fromAtlasRegion(m_atlas, region);
		return this;
	}

	public ImageButtonBuilder imageOffsetUnpressed(final float offsetX, final float offsetY) {
		// Offsets go through the size transformer and are rounded, so they scale with the rest of
		// the layout and stay on whole pixels.
		m_style.unpressedOffsetX = m_sizeTransformer.transformSizeRound(offsetX);
		m_style.unpressedOffsetY = m_sizeTransformer.transformSizeRound(offsetY);
		// libGDX 1.x uses the checked offset while the button is checked and not pressed, where
		// 0.9.x used the unpressed one.
		m_style.checkedOffsetX = m_style.unpressedOffsetX;
		m_style.checkedOffsetY = m_style.unpressedOffsetY;
		return this;
	}

	public ImageButtonBuilder imageOffsetPressed(final float offsetX, final float offsetY) {
		m_style.pressedOffsetX = m_sizeTransformer.transformSizeRound(offsetX);
		m_style.pressedOffsetY = m_sizeTransformer.transformSizeRound(offsetY);
		return this;
	}

	/**
	 * Sets pressed then unpressed, and the unpressed call also copies its values to the checked
	 * offsets, so one pair of numbers covers all three states.
	 */
	public ImageButtonBuilder imageOffset(final float offsetX, final float offsetY) {
		imageOffsetPressed(offsetX, offsetY);
		imageOffsetUnpressed(offsetX, offsetY);
		return this;
	}

	@Override
	public ImageButtonBuilder zoomableBackground(final String upRegion, final String downRegion) {
		super.zoomableBackground(upRegion, downRegion);
		return this;
	}

	@Override
	public ImageButton build() {
		// Fails if no start call has supplied a style.
		Preconditions.checkState(m_style != null);

		final ImageButton button = new ImageButton(m_style);
		reset();
		return button;
	}
}
