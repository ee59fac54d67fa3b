/*
 * Bundles the ball and finish actors of a built level, rejecting null for either, so callers can
 * read both public fields directly.
 */
package com.bramenia.rope.screen.level;

import com.bramenia.rope.utils.Preconditions;

/**
 * Data class, contains environment of current level
 */
public class LevelEnvironment {

    public final BallActor ball;
    public final FinishActor finish;

    public LevelEnvironment(BallActor ball, FinishActor finish) {
        Preconditions.checkNotNull(ball);
        Preconditions.checkNotNull(finish);

        this.ball = ball;
        this.finish = finish;
    }

}
