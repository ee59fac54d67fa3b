/*
 * Builds the plate for an unlocked level: a background set by the base class, the one-based level
 * number centred a little above the middle, and up to three medals along the bottom edge, chosen
 * by the share of the level's stars the player has collected.
 */
package com.bramenia.rope.screen.levels;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.assets.ISizeTransormer;
import com.bramenia.rope.model.LevelInfo;
import com.bramenia.rope.profile.LevelProfileInfo;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.LayoutUtils;
import com.bramenia.rope.utils.Preconditions;

public class OpenLevelPlate extends LevelPlateBase {
	private final Label m_numberLabel;

	public OpenLevelPlate(UIComponentFactory componentFactory, LevelInfo level, LevelProfileInfo levelProfile) {
		super(componentFactory, level, "level_plate_bg_open");
		Preconditions.checkNotNull(componentFactory);
		Preconditions.checkNotNull(level);
		Preconditions.checkNotNull(levelProfile);

		// Indexes start at zero, so index 0 is shown as 1.
		int levelNumber = level.getIndex() + 1;
		m_numberLabel = componentFactory.createLabel(
			FontType.JungleFever, 54, getContectColor(), "" + levelNumber);
		addActor(m_numberLabel);
		
		float medalPadding = componentFactory.transformSize(10);
		// The cast makes this a float division; int division would turn 17 of 20 stars into 0
		// instead of 0.85.
		float collectedStarsPercent = (float)levelProfile.collectedStarsCount / level.getStarCount();
		// The checks are independent, so a higher share adds medals rather than replacing them; 20
		// of 20 stars passes both this check and the 0.85 one.
		if(collectedStarsPercent >= 1f) {
			ImageActor medal = componentFactory.createImageActor("level_plate_medal");
			medal.setY(medalPadding);
			// Right-aligned using the plate width as it stands after the super constructor.
			medal.setX(getWidth() - medal.getWidth() - medalPadding);
			addActor(medal);
		}
		if(collectedStarsPercent >= 0.85f) {
			ImageActor medal = componentFactory.createImageActor("level_plate_medal");
			medal.setY(medalPadding);
			LayoutUtils.toCenterH(medal, this);
			addActor(medal);
		}
		if(collectedStarsPercent >= LevelInfo.COMPLETED_STAR_PERCENT) {
			ImageActor medal = componentFactory.createImageActor("level_plate_medal");
			medal.setPosition(medalPadding, medalPadding);
			addActor(medal);
		}
		
		layout(componentFactory);
	}

	private void layout(ISizeTransormer sizeTransformer) {
		float numberOffsetY = sizeTransformer.transformSizeRound(15);
		LayoutUtils.toParentCenter(m_numberLabel, 0f, numberOffsetY);
	}
}
