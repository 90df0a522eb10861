package com.js.family.platform.checks;

public class Preconditions {

	/**
	 * Always throws an {@link IllegalArgumentException} whose message is the
	 * formatted string.
	 *
	 * @param format a format string for {@link String#format(String, Object...)}
	 * @param args the arguments tied to the format string
	 * @throws IllegalArgumentException always
	 */
	public static void illegalArgument(String format, Object... args) {
		throw new IllegalArgumentException(String.format(format, args));
	}
}
