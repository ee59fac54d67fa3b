/*
 * Small panel showing a star count as a number drawn over a stars_pane image, with the group sized
 * to match that image.
 */
package com.bramenia.rope.screen.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.LayoutUtils;
import com.bramenia.rope.utils.Preconditions;

public class StarsPlate extends Group {
	private final ImageActor m_bg;
	private final Label m_countLabel;

	StarsPlate(UIComponentFactory componentFactory, int starsCount) {
		Preconditions.checkNotNull(componentFactory);
		Preconditions.checkArgument(starsCount >= 0);
		
		// Added first so the label draws on top of it.
		m_bg = componentFactory.createImageActor("stars_pane");
		this.addActor(m_bg);
		
		Color labelColor = new Color(31f / 255, 31f / 255, 31f / 255, 1f);
		String labelText = "" + starsCount;
		m_countLabel = componentFactory.createLabel(
			FontType.JungleFever, 54, labelColor, labelText);
		this.addActor(m_countLabel);
		
		float labelYOffset = componentFactory.transformSizeRound(3f);
		// Rectangle.tmp is a shared static instance, so it is filled and used at once; the
		// rectangle is given in unscaled units and passed through transformSizeRect, then the
		// label is centred in it and raised by the converted 3 units.
		Rectangle labelPlateRect = Rectangle.tmp;
		labelPlateRect.set(165, 14, 135, 75);
		componentFactory.transformSizeRect(labelPlateRect);
		LayoutUtils.toCenter(m_countLabel, labelPlateRect, 0, labelYOffset);
		
		// Sizing the group from the background gives it the pane's bounds, so its parents can lay
		// it out by that size.
		ActorUtils.sizeFromActor(this, m_bg);
	}
}
