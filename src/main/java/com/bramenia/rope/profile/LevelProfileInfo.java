/*
 * Mutable per-level record of collected stars and best time.
 */
package com.bramenia.rope.profile;

public final class LevelProfileInfo {
    public int collectedStarsCount;
    public long bestTime;
}
