/*
 * Tracks one playing instance of a sound by its id, with Long.MAX_VALUE marking that nothing is
 * playing. play and loop stop the previous instance first, so only one instance started through
 * this object runs at a time.
 */
package com.bramenia.rope.audio;

import com.badlogic.gdx.audio.Sound;
import com.bramenia.rope.utils.Preconditions;

public class SoundInstance {
    private long m_soundId = Long.MAX_VALUE;
    private final Sound m_sound;

    public SoundInstance(Sound sound) {
        Preconditions.checkNotNull(sound);
        m_sound = sound;
    }

    public boolean isPlaying() {
        return m_soundId != Long.MAX_VALUE;
    }

    public void play() {
        stop();
        m_soundId = m_sound.play();
    }

    public void loop() {
        stop();
        m_soundId = m_sound.loop();
    }

    public void stop() {
        if(isPlaying()) {
            m_sound.stop(m_soundId);
            m_soundId = Long.MAX_VALUE;
        }
    }
}
