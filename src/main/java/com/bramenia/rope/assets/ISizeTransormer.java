/*
 * Scales sizes by screen density; the round variant snaps them to whole numbers.
 */
package com.bramenia.rope.assets;

public interface ISizeTransormer {

    public float transformSize (float size);

    public float transformSizeRound (float size);
}
