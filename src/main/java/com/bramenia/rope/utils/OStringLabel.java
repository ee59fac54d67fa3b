/*
 * A scene2d Label updated through a reusable OStringStream: subclasses take the cleared stream
 * from changeText, append to it, then call commitText, while the public setText always throws.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * An ugly hack to allow modification of labels without creating extra objects.
 */
public class OStringLabel extends Label
{
	private OStringStream m_text = new OStringStream();
	
	public OStringLabel( CharSequence text, LabelStyle style )
	{
		super(text, style);
	}

	public OStringLabel( LabelStyle style )
	{
		this("", style);
	}
	
	protected OStringStream changeText()
	{
		m_text.clear();
		return m_text;
	}
	
	protected void commitText()
	{
		super.setText(m_text.str);
	}

	@Override
	public void setText( CharSequence newText )
	{
		throw new UnsupportedOperationException();
	}
}
