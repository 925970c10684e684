package nl.lannevel.common.utils;

import java.util.HashMap;

public class Maps {
	/**
	 * Returns a new empty HashMap, its key and value types inferred from the call site.
	 */
	public static <K, V> HashMap<K, V> newHashMap() {
		return new HashMap<K, V>();
	}
}
