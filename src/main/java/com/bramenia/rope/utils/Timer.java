/*
 * Counts elapsed milliseconds toward a duration while started, advanced by the caller through
 * update or updateEx. When the elapsed time reaches the duration, update stops the timer and fires
 * completeEvent once. reset zeroes the elapsed time and stops the timer but does not start it.
 */
package com.bramenia.rope.utils;

import com.bramenia.rope.utils.event.Event;
import com.bramenia.rope.utils.event.EventArgs;
import com.bramenia.rope.utils.event.IEventListener;

public final class Timer
{
	public interface CompleteListener extends IEventListener<Timer, EventArgs>
	{}

	public final Event<Timer, EventArgs> completeEvent = Event.create();

	private long m_duration;

	private long m_time;

	private boolean m_started;

	public Timer( long duration )
	{
		m_duration = duration;
	}

	public long getDuration()
	{
		return m_duration;
	}

	public void setDuration( long value )
	{
		Preconditions.checkArgument(value >= 0);
		m_duration = value;
	}

	public long elapsed()
	{
		return m_time;
	}

	public long remaining()
	{
		return Math.max(m_duration - m_time, 0);
	}

	public boolean completed()
	{
		return m_time >= m_duration;
	}

	public void reset()
	{
		m_time = 0;
		m_started = false;
	}

	/** Advances the timer by a delta given in seconds. */
	public void updateEx( float delta )
	{
		// Fractions of a millisecond are dropped: 0.0166 s becomes 16 ms.
		long deltaMillis = (long) (1000F * delta);
		update(deltaMillis);
	}

	public void update( long delta )
	{
		if (m_started) {
			m_time += delta;

			if (completed()) {
				// Cleared before triggering, so a listener may call start, which requires a
				// stopped timer, and so later updates do not fire the event again.
				m_started = false;
				completeEvent.trigger(this, EventArgs.empty);
			}
		}
	}

	public void start()
	{
		Preconditions.checkState(!m_started);
		m_started = true;
	}

	public void stop()
	{
		Preconditions.checkState(m_started);
		m_started = false;
	}

	public boolean started()
	{
		return m_started;
	}
}
