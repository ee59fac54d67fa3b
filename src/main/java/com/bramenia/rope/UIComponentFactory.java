/*
 * Creates labels, image actors, tinted drawables and button builders from one texture atlas, which
 * is fetched when the factory is constructed. Size scaling is passed on to the asset provider, so
 * sizes written for the design density come out right on the device. A region lookup never returns
 * null: an unknown region name throws a RuntimeException that names the region.
 */
package com.bramenia.rope;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.assets.IAssetProvider;
import com.bramenia.rope.assets.ISizeTransormer;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.CheckBoxBuilder;
import com.bramenia.rope.utils.ImageButtonBuilder;
import com.bramenia.rope.utils.Preconditions;

/**
 * Builds UI pieces from one atlas and the asset provider's fonts. Sizes go through the provider,
 * so they are design sizes for EXTRA_HIGH density.
 */
public class UIComponentFactory implements ISizeTransormer {
	private final IAssetProvider m_assetProvider;
	private final TextureAtlas m_atlas;

	/**
	 * The atlas must already be loaded: it is fetched here, once.
	 */
	public UIComponentFactory(IAssetProvider assetProvider, String atlasName) {
		Preconditions.checkNotNull(assetProvider);
		Preconditions.checkNotNull(atlasName);

		m_assetProvider = assetProvider;
		// checkNotNull returns its argument, so a provider with no atlas under this name fails
		// here instead of at the first lookup.
		m_atlas = Preconditions.checkNotNull(assetProvider.getTextureAtlas(atlasName));
	}

	public IAssetProvider getAssetProvider() {
		return m_assetProvider;
	}

	@Override
	public float transformSize(float size) {
		// The factory only delegates, but that lets it be passed wherever an ISizeTransormer is
		// expected, as the builders below receive it.
		return m_assetProvider.transformSize(size);
	}

	@Override
	public float transformSizeRound(float size) {
		return m_assetProvider.transformSizeRound(size);
	}

	/**
	 * Scales position and size in place, rounded like the other pixel offsets.
	 */
	public void transformSizeRect(Rectangle rect) {
		Preconditions.checkNotNull(rect);
		// Each of the four values is scaled and rounded on its own, so the right edge becomes the
		// rounded x plus the rounded width, not the rounded original edge.
		rect.set(transformSizeRound(rect.x), transformSizeRound(rect.y),
				transformSizeRound(rect.width), transformSizeRound(rect.height));
	}

	/**
	 * The actor is sized to the region's pixels, since the atlases are already per density and
	 * callers read the size at once.
	 */
	public ImageActor createImageActor(String regionName) {
		Preconditions.checkNotNull(regionName);

		TextureAtlas.AtlasRegion region = m_atlas.findRegion(regionName);
		if (region == null) {
			// The name is validated before ImageActor is built, so the actor never gets a null
			// region.
			throw regionNotFound(regionName);
		}

		ImageActor actor = new ImageActor(region);
		ActorUtils.sizeFromTexture(actor, region);
		return actor;
	}

	/**
	 * An empty white label; callers set the text. The size is a design size, which getFont
	 * scales.
	 */
	public Label createLabel(FontType type, int size) {
		return createLabel(type, size, Color.WHITE, "");
	}

	public Label createLabel(FontType type, int size, Color color, String text) {
		Preconditions.checkNotNull(type);
		Preconditions.checkNotNull(color);
		Preconditions.checkNotNull(text);

		// getFont receives the design size and returns a font for the current density.
		BitmapFont font = m_assetProvider.getFont(type, size);
		// Each label gets a new LabelStyle, so changing one label's style colour leaves the other
		// labels alone.
		return new Label(text, new Label.LabelStyle(font, color));
	}

	/**
	 * Each call makes its own sprite, so drawables of one region keep their own tints.
	 */
	public Drawable createSpriteDrawable(String regionName, Color tint) {
		Preconditions.checkNotNull(regionName);
		Preconditions.checkNotNull(tint);

		// createSprite returns null for an unknown name, just as findRegion does, so both lookups
		// end in the same error.
		Sprite sprite = m_atlas.createSprite(regionName);
		if (sprite == null) {
			throw regionNotFound(regionName);
		}

		sprite.setColor(tint);
		return new SpriteDrawable(sprite);
	}

	public ImageButtonBuilder startBuildImageButton() {
		// Builders receive the atlas together with this factory, so their sizes are scaled the
		// same way as everything else here.
		return ImageButtonBuilder.startImageButton(m_atlas, this);
	}

	public CheckBoxBuilder startBuildCheckBox() {
		return CheckBoxBuilder.startCheckBox(m_atlas, this);
	}

	private static RuntimeException regionNotFound(String regionName) {
		return new RuntimeException("texture region '" + regionName + "' not found.");
	}
}
