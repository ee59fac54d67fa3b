/*
 * Wraps a sound so each play and loop overload first checks the sound setting. When sound is off,
 * nothing starts and Long.MAX_VALUE is returned in place of an instance id. Stop, pause and the
 * remaining calls pass straight through SoundProxy to the wrapped sound.
 */
package com.bramenia.rope.audio;

import com.badlogic.gdx.audio.Sound;
import com.bramenia.rope.Settings;
import com.bramenia.rope.utils.Preconditions;

public class SoundEx extends SoundProxy {
    private final Settings m_settings;

    public SoundEx(Sound sound, Settings settings) {
        super(sound);
        Preconditions.checkNotNull(settings);

        m_settings = settings;
    }

    @Override
    public long play() {
        // Long.MAX_VALUE is the same marker SoundInstance uses for "not playing", so a suppressed
        // sound reads as not playing there.
        return m_settings.isSoundEnabled() ? super.play() : Long.MAX_VALUE;
    }

    @Override
    public long play(float volume) {
        return m_settings.isSoundEnabled() ? super.play(volume) : Long.MAX_VALUE;
    }

    @Override
    public long play(float volume, float pitch, float pan) {
        return m_settings.isSoundEnabled() ? super.play(volume, pitch, pan) : Long.MAX_VALUE;
    }

    @Override
    public long loop() {
        return m_settings.isSoundEnabled() ? super.loop() : Long.MAX_VALUE;
    }

    @Override
    public long loop(float volume) {
        return m_settings.isSoundEnabled() ? super.loop(volume) : Long.MAX_VALUE;
    }

    @Override
    public long loop(float volume, float pitch, float pan) {
        return m_settings.isSoundEnabled() ? super.loop(volume, pitch, pan) : Long.MAX_VALUE;
    }
}
