package com.bramenia.rope;

/**
 * Analytics hook handed in by the platform. The game requires an instance, so a platform without
 * analytics passes one that does nothing.
 */
public interface Statistics {
	/**
	 * Called on every show of a level screen, replays included.
	 */
	void showLevelScreen(String levelId);

	/**
	 * timeMillis counts play time only from the first rope throw.
	 */
	void levelComplete(String levelId, long timeMillis, int collectedStars, int totalStars);
}
