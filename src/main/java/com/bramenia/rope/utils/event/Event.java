/*
 * Keeps a list of listeners and calls each of them with a sender and arguments when triggered.
 * bind refuses duplicates, and removals made during a trigger are held back until it ends.
 */
package com.bramenia.rope.utils.event;

import com.badlogic.gdx.utils.DelayedRemovalArray;

public class Event<S, T extends EventArgs> {

	private final DelayedRemovalArray<IEventListener<S, T>> m_listeners = new DelayedRemovalArray<IEventListener<S, T>>();

	public static <S, T extends EventArgs> Event<S, T> create() {
		return new Event<S, T>();
	}

	public boolean bind(IEventListener<S, T> listener) {

		boolean result;

		// Matching is by reference, so binding the same listener twice returns false and keeps a
		// single entry.
		if (this.isBound(listener) == false) {

			m_listeners.add(listener);

			result = true;
		} else {

			result = false;
		}

		return result;
	}

	public boolean unbind(IEventListener<S, T> listener) {
		return m_listeners.removeValue(listener, true);
	}

	public boolean isBound(IEventListener<S, T> handler) {
		return m_listeners.contains(handler, true);
	}

	public void trigger(S sender, T args) {

		// begin/end defer removals made by listeners during iteration
		m_listeners.begin();

		// The size is read again on every pass, so a listener appended during the loop is reached
		// in this same trigger.
		for (int i = 0; i < m_listeners.size; ++i) {

			IEventListener<S, T> handler = m_listeners.get(i);
			handler.trigger(sender, args);
		}

		m_listeners.end();
	}
}
