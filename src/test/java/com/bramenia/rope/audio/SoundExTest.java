/*
 * Checks that SoundEx checks the sound switch in Settings on every call: while sound is off, play
 * and both loop forms return Long.MAX_VALUE without touching the wrapped Sound.
 */
package com.bramenia.rope.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.audio.Sound;
import com.bramenia.rope.Settings;

class SoundExTest
{
    @Test
    void soundOffSilencesEveryPlayAndLoop () {
        int[] reached = {0};
        // A dynamic proxy stands in for Sound: every call on it bumps the counter and returns 1,
        // so any call that gets through shows up.
        Sound sound = (Sound)Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class},
            (proxy, method, args) -> {
                reached[0]++;
                return 1L;
            });
        Settings settings = new Settings();
        settings.enableSound(false);
        SoundEx soundEx = new SoundEx(sound, settings);

        assertEquals(Long.MAX_VALUE, soundEx.play(0.5f));
        assertEquals(Long.MAX_VALUE, soundEx.loop(0.5f));
        assertEquals(Long.MAX_VALUE, soundEx.loop(0.5f, 1f, 0f));
        assertEquals(0, reached[0]);

        settings.enableSound(true);
        // Sound is switched back on after the SoundEx was built, and the proxy's 1 comes back, so
        // the switch is read at call time rather than stored at construction.
        assertEquals(1L, soundEx.loop(0.5f));
    }
}
