/*
 * Callback type bound to an Event; S is the sender and T the arguments.
 */
package com.bramenia.rope.utils.event;

/**
 * Called by Event.trigger with the sender and arguments given there.
 */
public interface IEventListener<S, T extends EventArgs> {
	void trigger(S sender, T args);
}
