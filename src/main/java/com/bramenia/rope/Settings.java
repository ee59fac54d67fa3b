/*
 * Holds user choices in memory: one sound flag, a fixed music volume and the d-pad toggle. A
 * change to the toggle is announced through an event.
 */
package com.bramenia.rope;

import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

/**
 * User settings for the running game. Nothing is stored, so every start begins with the defaults.
 */
public class Settings {
	/**
	 * A named listener type, so callers can bind to the event without writing out the generic
	 * parameters.
	 */
	public interface UseDPadChangedListener extends IEventListener<Settings, EventArgs> {
	}

	/**
	 * Fires after the d-pad choice has changed. Listeners read the new value with getUseDPad.
	 */
	public final Event<Settings, EventArgs> useDPadChangedListener = Event.create();

	/**
	 * No setting changes the music volume; the music plays at full volume.
	 */
	private static final float MUSIC_VOLUME = 1f;

	// One flag covers both sound effects and music.
	private boolean m_soundEnabled = true;

	// Off by default: platforms without multitouch never offer the d-pad, but still read this.
	private boolean m_useDPad = false;

	public boolean isSoundEnabled() {
		return m_soundEnabled;
	}

	public void enableSound(boolean enabled) {
		// Nothing is fired here, so readers have to poll isSoundEnabled.
		m_soundEnabled = enabled;
	}

	public float getMusicVolume() {
		return MUSIC_VOLUME;
	}

	public boolean getUseDPad() {
		return m_useDPad;
	}

	/**
	 * Fires the event only on a real change. SettingsPanel writes the current value back while the
	 * level screen is still being shown, before its listener can swap controllers.
	 */
	public void setUseDPad(boolean useDPad) {
		if (m_useDPad != useDPad) {
			// The field changes before trigger runs, so a listener that calls getUseDPad already
			// sees the new value.
			m_useDPad = useDPad;
			useDPadChangedListener.trigger(this, EventArgs.empty);
		}
	}
}
