/*
 * Root type of event payloads; subclasses add fields, and events without data reuse empty.
 */
package com.bramenia.rope.utils.event;

/**
 * Base class of event arguments. Events that carry no data pass the shared empty instance.
 */
public class EventArgs {
	public static final EventArgs empty = new EventArgs();

	public EventArgs() {
	}
}
