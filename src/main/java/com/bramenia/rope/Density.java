/*
 * Lists the density buckets the game chooses from; RopeGame.chooseDensity takes the largest one
 * not above the screen's desired dpi, so the buckets must stay in ascending order.
 */
package com.bramenia.rope;

/**
 * Screen density buckets, in dots per inch. UI sizes are designed for EXTRA_HIGH and scaled by
 * value / EXTRA_HIGH.value.
 */
public enum Density {
	LOW(120),
	MEDIUM(160),
	HIGH(240),
	EXTRA_HIGH(320);

	/**
	 * A float, so that the ratio of two densities does not truncate to 0.
	 */
	public final float value;

	Density(float value) {
		this.value = value;
	}
}
