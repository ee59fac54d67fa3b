/*
 * Declares the single callback a platform supplies for rating the game.
 */
package com.bramenia.rope;

/**
 * Platform hook behind the main menu's rate button, for example opening the store page.
 */
public interface RateActivity {
	void rate();
}
