package com.bramenia.rope.desktop;

import com.badlogic.gdx.Gdx;
import com.bramenia.rope.RateActivity;

/**
 * Desktop stand-in for the app store's rating page, which is an outside service: it only logs
 * that the player asked to rate.
 */
public class LogRateActivity
    implements RateActivity
{
    static final String TAG = "RateActivity";

    @Override
    public void rate () {
        Gdx.app.log(TAG, "rate");
    }
}
