/*
 * Builds a new libGDX BitmapFontData that copies a loaded font's metrics, padding, markup and
 * character-set fields, so the copy's scale or metrics can change without touching the source.
 * Scalar fields are copied by value. Arrays such as the image paths and the break, x and cap
 * character lists are shared by reference. The glyph table gets new per-page arrays that still
 * point at the same Glyph objects.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontUtils {
	public static BitmapFont.BitmapFontData cloneFontData(final BitmapFont.BitmapFontData data) {
		final BitmapFont.BitmapFontData clone = new BitmapFont.BitmapFontData();
		clone.ascent = data.ascent;
		clone.capHeight = data.capHeight;
		clone.descent = data.descent;
		clone.down = data.down;
		clone.flipped = data.flipped;
		clone.fontFile = data.fontFile;
		clone.imagePaths = data.imagePaths;
		clone.lineHeight = data.lineHeight;
		clone.scaleX = data.scaleX;
		clone.scaleY = data.scaleY;
		clone.spaceXadvance = data.spaceXadvance;
		clone.xHeight = data.xHeight;
		// Fields added in libGDX 1.x. GlyphLayout reads the padding, so without it the clone would
		// lay text out differently from the loaded font.
		clone.name = data.name;
		clone.padTop = data.padTop;
		clone.padRight = data.padRight;
		clone.padBottom = data.padBottom;
		clone.padLeft = data.padLeft;
		clone.blankLineScale = data.blankLineScale;
		clone.markupEnabled = data.markupEnabled;
		clone.cursorX = data.cursorX;
		clone.missingGlyph = data.missingGlyph;
		clone.breakChars = data.breakChars;
		clone.xChars = data.xChars;
		clone.capChars = data.capChars;
		// The clone's own glyph table is filled page by page, so replacing a slot in the copy
		// leaves the source's page arrays as they were.
		copyGlyphs(data.glyphs, clone.glyphs);
		return clone;
	}

	public static void copyGlyphs(final BitmapFont.Glyph[][] src, final BitmapFont.Glyph[][] dst) {
		for (int i = 0; i < src.length; ++i) {
			final BitmapFont.Glyph[] line = src[i];
			// Null pages are skipped and the matching dst entry keeps whatever it held; dst must
			// be at least as long as src or the copy throws ArrayIndexOutOfBoundsException.
			if (line != null) {
				final BitmapFont.Glyph[] clone = new BitmapFont.Glyph[line.length];
				System.arraycopy(line, 0, clone, 0, line.length);
				dst[i] = clone;
			}
		}
	}
}
