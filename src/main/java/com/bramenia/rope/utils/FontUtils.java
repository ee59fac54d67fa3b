package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontUtils {
	/**
	 * Copies metrics and glyph rows. The Glyph objects themselves stay shared with the source, so
	 * editing a glyph changes both fonts.
	 */
	public static BitmapFont.BitmapFontData cloneFontData(final BitmapFont.BitmapFontData data) {
		final BitmapFont.BitmapFontData clone = new BitmapFont.BitmapFontData();
		clone.ascent = data.ascent;
		clone.capHeight = data.capHeight;
		clone.descent = data.descent;
		clone.down = data.down;
		clone.flipped = data.flipped;
		clone.fontFile = data.fontFile;
		clone.imagePath = data.imagePath;
		clone.lineHeight = data.lineHeight;
		clone.scaleX = data.scaleX;
		clone.scaleY = data.scaleY;
		clone.spaceWidth = data.spaceWidth;
		clone.xHeight = data.xHeight;
		copyGlyphs(data.glyphs, clone.glyphs);
		return clone;
	}

	public static void copyGlyphs(final BitmapFont.Glyph[][] src, final BitmapFont.Glyph[][] dst) {
		for (int i = 0; i < src.length; ++i) {
			final BitmapFont.Glyph[] line = src[i];
			// Null rows are skipped, leaving that dst row as it was. dst needs at least src.length
			// rows.
			if (line != null) {
				final BitmapFont.Glyph[] clone = new BitmapFont.Glyph[line.length];
				System.arraycopy(line, 0, clone, 0, line.length);
				dst[i] = clone;
			}
		}
	}
}
