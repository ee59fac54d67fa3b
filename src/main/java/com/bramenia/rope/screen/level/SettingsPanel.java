/*
 * A settings panel where the player picks touch control or a virtual D-pad. The two check boxes
 * are joined in a ButtonGroup that allows one checked box, so they act as radio buttons, and the
 * box matching the stored setting starts checked. Each box's listener writes the setting only when
 * its own box becomes checked, so the uncheck fired on the other box is ignored. The panel reports
 * a fixed, size-scaled preferred width instead of one measured from its content.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.bramenia.rope.Settings;
import com.bramenia.rope.UIComponentFactory;
import com.bramenia.rope.assets.FontType;
import com.bramenia.rope.utils.Preconditions;

class SettingsPanel extends Table
{
	// model
	private final Settings m_settings;

	private final float m_prefWidth;

	// components

	private final CheckBox m_touchRadioButton;
	private final CheckBox m_dPadRadioButton;
	private final ButtonGroup m_chooseControlButtonGroup;


	public SettingsPanel(UIComponentFactory componentFactory, Settings settings)
	{
		Preconditions.checkNotNull(componentFactory);
		Preconditions.checkNotNull(settings);

		m_settings = settings;

		// Scaled once here and returned by getPrefWidth, so the panel's width does not depend on
		// its labels.
		m_prefWidth = componentFactory.transformSizeRound(580);


		// bg
		Color bgColor = new Color(0, 0, 0, 0.8f);
		Drawable bg = componentFactory.createSpriteDrawable("white_pixel", bgColor);
		setBackground(bg);

		float topPadding = componentFactory.transformSizeRound(30);
		Label chooseControlLabel = componentFactory.createLabel(FontType.JungleFever, 48);
		chooseControlLabel.setText("Choose control:");
		add(chooseControlLabel).padTop(topPadding).center().expandX().row();


		float leftPadding = componentFactory.transformSizeRound(40);
		float titleGap = componentFactory.transformSizeRound(40);
		BitmapFont font = componentFactory.getAssetProvider().getFont(FontType.JungleFever, 48);

		m_touchRadioButton = createCheckBox(componentFactory, font, " Touch");
		m_touchRadioButton.addListener(m_touchControlButtonListener);
		add(m_touchRadioButton).left().padTop(titleGap).padLeft(leftPadding).row();

		float chooseControlGap = componentFactory.transformSizeRound(18);
		float bottomPadding = componentFactory.transformSizeRound(60);

		m_dPadRadioButton = createCheckBox(componentFactory, font, " Virtual D-Pad");
		m_dPadRadioButton.addListener(m_dPadControlButtonListener);
		add(m_dPadRadioButton).left().padBottom(bottomPadding).padTop(chooseControlGap).padLeft(leftPadding);

		
		// With at most one box checked the group unchecks the other box when one is checked. The
		// initial check below runs after the listeners are attached, so the matching listener
		// writes the same value back to the settings.
		m_chooseControlButtonGroup = new ButtonGroup(m_touchRadioButton, m_dPadRadioButton);
		m_chooseControlButtonGroup.setMaxCheckCount(1);

		(m_settings.getUseDPad() ? m_dPadRadioButton : m_touchRadioButton).setChecked(true);
	}
	
	
	/**
	 * Both boxes share the font and the "rb_on"/"rb_off" images so they look like a matched radio
	 * pair.
	 */
	private static CheckBox createCheckBox(UIComponentFactory componentFactory, BitmapFont font, String text)
	{
		return componentFactory.startBuildCheckBox()
				.text(text)
				.font(font)
				.checkBoxOnImage("rb_on")
				.checkBoxOffImage("rb_off")
				.build();
	}
	
	
	private final ChangeListener m_touchControlButtonListener = new ChangeListener()
	{
		@Override
		public void changed(ChangeEvent event, Actor actor)
		{
			// handle on
			if(m_touchRadioButton.isChecked())
				m_settings.setUseDPad(false);
		}
	};
	
	
	private final ChangeListener m_dPadControlButtonListener = new ChangeListener()
	{
		@Override
		public void changed(ChangeEvent event, Actor actor)
		{
			// handle on
			if(m_dPadRadioButton.isChecked())
				m_settings.setUseDPad(true);
		}
	};


	/**
	 * Overrides the Table's content-based width so parent layouts size the panel by the fixed
	 * scaled value.
	 */
	public float getPrefWidth()
	{
		return m_prefWidth;
	}

}
