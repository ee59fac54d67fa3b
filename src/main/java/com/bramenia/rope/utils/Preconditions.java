/*
 * Static checks that throw NullPointerException, IllegalArgumentException or IllegalStateException
 * when they fail; the messageless checks leave the exception without a message.
 */
package com.bramenia.rope.utils;

/**
 * Argument and state checks in the Guava style. Unlike assert they are always on, whatever the
 * JVM's -ea setting.
 */
public final class Preconditions {
	/**
	 * Private, so the class can only be used through its static methods.
	 */
	private Preconditions() {
	}

	/**
	 * Takes any reference, so a boxed value also passes; returns it for use in an expression.
	 */
	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	public static void checkArgument(boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException();
		}
	}

	public static void checkState(boolean expression) {
		if (!expression) {
			throw new IllegalStateException();
		}
	}

	public static void checkState(boolean expression, Object errorMessage) {
		if (!expression) {
			// String.valueOf turns a null message into the text "null" instead of failing.
			throw new IllegalStateException(String.valueOf(errorMessage));
		}
	}
}
