/*
 * Shows a medal slot drawn from a fixed background image and, on request, animates a medal into
 * its centre. The group takes its size from the background, so centring the medal in its parent
 * places it in the middle of the slot. showMedal may run only once per holder.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.scene2d.ImageActor;
import com.bramenia.rope.utils.ActorUtils;
import com.bramenia.rope.utils.LayoutUtils;
import com.bramenia.rope.utils.Preconditions;

class MedalHolder extends Group {

	private final UIComponentFactory m_componentFactory;
	private ImageActor m_medal;
	
	public MedalHolder(UIComponentFactory componentFactory) {
		Preconditions.checkNotNull(componentFactory);
		
		m_componentFactory = componentFactory;
		
		ImageActor bg = componentFactory.createImageActor("score_medal_holder");
		addActor(bg);
		
		ActorUtils.sizeFromActor(this, bg);
	}
	
	public void showMedal() {
		// A second call fails here because a medal already exists.
		Preconditions.checkState(!medalIsSnown());
		
		m_medal = m_componentFactory.createImageActor("score_medal");
		// The origin is centred first so the 1.3-to-1 scale-down below shrinks toward the middle
		// rather than the lower-left corner.
		ActorUtils.originToCenter(m_medal);
		addActor(m_medal);
		
		LayoutUtils.toParentCenter(m_medal, 0, 0);
		
		m_medal.setColor(1, 1, 1, 0);
		m_medal.addAction(Actions.fadeIn(0.3f, Interpolation.pow2In));
		
		m_medal.setScale(1.3f);
		m_medal.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.pow2In));
	}
	
	public boolean medalIsSnown() {
		return m_medal != null;
	}
}
