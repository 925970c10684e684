/*
 * Single factory returning a new empty HashSet with an inferred element type.
 */
package nl.lannevel.common.utils;

import java.util.HashSet;

public class Sets {
	public static <T> HashSet<T> newHashSet() {
		return new HashSet<T>();
	}
}
