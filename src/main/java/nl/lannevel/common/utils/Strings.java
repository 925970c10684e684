package nl.lannevel.common.utils;

public class Strings {
	/**
	 * Returns text repeated count times; a count of zero or less gives an empty string.
	 */
	public static String repeat(String text, int count) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			builder.append(text);
		}
		return builder.toString();
	}
}
