/*
 * Computes the density at which a layout of the target size, designed for the target dpi, fits the
 * current screen.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.Gdx;
import com.bramenia.rope.Density;

public class ScreenUtils
{
	public static float calculateDesiredDensity( Density targetDpi, int targetWidth, int targetHeight )
	{
		Preconditions.checkNotNull(targetDpi);
		Preconditions.checkArgument(targetWidth > 0);
		Preconditions.checkArgument(targetHeight > 0);
		
		// density is relative to a 160 dpi baseline
		float realDpi = Gdx.graphics.getDensity() * 160F;
		
		float dpiScale = targetDpi.value / realDpi;
		
		float rawScreenWidth = Gdx.graphics.getWidth();
		float rawScreenHeight = Gdx.graphics.getHeight();
		
		float screenWidth = Math.max(rawScreenWidth, rawScreenHeight);
		float screenHeight = Math.min(rawScreenWidth, rawScreenHeight);
		
		float scaledScreenWidth = screenWidth * dpiScale;
		float scaledScreenHeight = screenHeight * dpiScale;
		
		float hScale = scaledScreenWidth / targetWidth;
		float vScale = scaledScreenHeight / targetHeight;
		float scale = Math.min(hScale, vScale);
		
		// Example: density 2 gives realDpi 320, a 160 target dpi gives dpiScale 0.5, and a
		// 1080x1920 screen is taken as 1920x1080 and scales to 960x540; against a 480x320 target
		// the smaller scale, 1.6875, wins, returning 540.
		return realDpi * scale;
	}
}
