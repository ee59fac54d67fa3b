/*
 * Implements Sound by passing every call unchanged to the wrapped sound, so a subclass can
 * override only the methods it wants to change, as SoundEx does for play and loop.
 */
package com.bramenia.rope.audio;

import com.badlogic.gdx.audio.Sound;
import com.bramenia.rope.utils.Preconditions;

public class SoundProxy implements Sound {
    private final Sound m_sound;

    public SoundProxy(Sound sound) {
        Preconditions.checkNotNull(sound);

        m_sound = sound;
    }

    @Override
    public long play() {
        return m_sound.play();
    }

    @Override
    public long play(float volume) {
        return m_sound.play(volume);
    }

    @Override
    public long play(float volume, float pitch, float pan) {
        return m_sound.play(volume, pitch, pan);
    }

    @Override
    public long loop() {
        return m_sound.loop();
    }

    @Override
    public long loop(float volume) {
        return m_sound.loop(volume);
    }

    @Override
    public long loop(float volume, float pitch, float pan) {
        return m_sound.loop(volume, pitch, pan);
    }

    @Override
    public void stop() {
        m_sound.stop();
    }

    @Override
    public void dispose() {
        // Disposing the proxy also disposes the wrapped sound.
        m_sound.dispose();
    }

    @Override
    public void stop(long soundId) {
        m_sound.stop(soundId);
    }

    @Override
    public void setLooping(long soundId, boolean looping) {
        m_sound.setLooping(soundId, looping);
    }

    @Override
    public void setPitch(long soundId, float pitch) {
        m_sound.setPitch(soundId, pitch);
    }

    @Override
    public void setVolume(long soundId, float volume) {
        m_sound.setVolume(soundId, volume);
    }

    @Override
    public void setPan(long soundId, float pan, float volume) {
        m_sound.setPan(soundId, pan, volume);
    }

    /**
     * Without an id, pause and resume act on all instances of the wrapped sound; the overloads
     * that take an id act on one instance.
     */
    @Override
    public void pause() {
        m_sound.pause();
    }

    @Override
    public void resume() {
        m_sound.resume();
    }

    @Override
    public void pause(long soundId) {
        m_sound.pause(soundId);
    }

    @Override
    public void resume(long soundId) {
        m_sound.resume(soundId);
    }
}
