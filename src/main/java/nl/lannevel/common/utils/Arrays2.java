/*
 * Static factories that build libGDX Array and DelayedRemovalArray instances: empty, with an
 * initial capacity, or filled from a given array, with the element type inferred from the call
 * site.
 */
package nl.lannevel.common.utils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;

public class Arrays2 {
	public static <T> Array<T> newArray() {
		return new Array<T>();
	}

	public static <T> Array<T> newArrayWithCapacity(int capacity) {
		return new Array<T>(capacity);
	}

	public static <T> Array<T> newArray(T[] elements) {
		return new Array<T>(elements);
	}

	/**
	 * A DelayedRemovalArray defers removals made between begin() and end() until end(), so entries
	 * can be removed safely while it is being iterated.
	 */
	public static <T> DelayedRemovalArray<T> newDelayedRemovalArray() {
		return new DelayedRemovalArray<T>();
	}

	public static <T> DelayedRemovalArray<T> newDelayedRemovalArrayWithCapacity(int capacity) {
		return new DelayedRemovalArray<T>(capacity);
	}

	public static <T> DelayedRemovalArray<T> newDelayedRemovalArray(T[] elements) {
		return new DelayedRemovalArray<T>(elements);
	}
}
