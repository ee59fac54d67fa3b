/*
 * Builds TextButtons through one shared static instance: startTextButton hands a new
 * TextButtonStyle to it via startImpl, the caller chains text, font and inherited setters, and
 * build creates the button and calls reset. Since the instance is shared, each build should finish
 * before the next startTextButton.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.bramenia.rope.assets.ISizeTransormer;

public class TextButtonBuilder<S extends TextButton.TextButtonStyle> extends ButtonBuilder<S>
{
	/**
	 * Neither startImpl nor build here clears it, so a button started without text() gets the
	 * previous button's text.
	 */
	protected String m_text = "";
	
	protected TextButtonBuilder()
	{
		
	}
	
	private static final TextButtonBuilder<TextButton.TextButtonStyle> m_instance = new TextButtonBuilder<TextButton.TextButtonStyle>();
	
	public static TextButtonBuilder<TextButton.TextButtonStyle> startTextButton( TextureAtlas atlas, ISizeTransormer sizeTransormer )
	{
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();

		return m_instance.startImpl(style, atlas, sizeTransormer);
	}
	
	public TextButtonBuilder<S> text( String value )
	{
		m_text = value;
		return this;
	}
	
	public TextButtonBuilder<S> font( BitmapFont value )
	{
		m_style.font = value;
		return this;
	}
	
	@Override
	protected TextButtonBuilder<S> startImpl( S style, TextureAtlas atlas, ISizeTransormer sizeTransormer )
	{
		super.startImpl(style, atlas, sizeTransormer);
		return this;
	}
	
	@Override
	public TextButton build()
	{
		Preconditions.checkState(m_style != null);
		
		TextButton button = new TextButton(m_text, m_style);

		super.reset();

		return button;
	}
}
