/*
 * Plays one sound picked at random from a growing pool; with an empty pool, play does nothing.
 */
package com.bramenia.rope.audio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.utils.Preconditions;

public class RandomSound {
    private final Array<Sound> m_sounds = new Array<Sound>();

    public void addSound(Sound sound) {
        Preconditions.checkNotNull(sound);

        m_sounds.add(sound);
    }

    public void play() {
        if(m_sounds.size > 0) {
            // MathUtils.random(n) includes n, so size - 1 keeps the index in range; with 3 sounds
            // it yields 0 to 2.
            int soundIndex = MathUtils.random(m_sounds.size - 1);
            Sound sound = m_sounds.get(soundIndex);
            sound.play();
        }
    }
}
