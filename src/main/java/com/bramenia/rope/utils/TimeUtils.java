package com.bramenia.rope.utils;

/**
 * Common time-related utilities for querying specific time points.
 */
public final class TimeUtils
{
	private TimeUtils()
	{
		// never called
	}
	
	/**
	 * @param time The time point in milliseconds.
	 * @return The minute component within the hour.
	 */
	public static long getMinutes( long time )
	{
		// For 3725500 ms this gives 2 minutes, 5 seconds and 500 ms. Negative times give negative
		// parts.
		return (time % 3600000L) / 60000L;
	}
	
	/**
	 * @param time The time point in milliseconds.
	 * @return The second component within the minute.
	 */
	public static long getSeconds( long time )
	{
		return (time % 60000L) / 1000L;
	}
	
	/**
	 * @param time The time point in milliseconds.
	 * @return The millisecond component within the second.
	 */
	public static long getMillis( long time )
	{
		return time % 1000L;
	}
}
