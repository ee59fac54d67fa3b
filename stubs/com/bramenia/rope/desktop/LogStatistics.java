package com.bramenia.rope.desktop;

import com.badlogic.gdx.Gdx;
import com.bramenia.rope.Statistics;

/**
 * Desktop stand-in for the analytics service, which is an outside service: it only logs what it
 * is told.
 */
public class LogStatistics
    implements Statistics
{
    static final String TAG = "Statistics";

    @Override
    public void showLevelScreen (String levelId) {
        Gdx.app.log(TAG, "showLevelScreen " + levelId);
    }

    @Override
    public void levelComplete (String levelId, long timeMillis, int collectedStars, int totalStars) {
        Gdx.app.log(TAG, "levelComplete " + levelId + " " + timeMillis + " ms " + collectedStars + "/" + totalStars);
    }
}
