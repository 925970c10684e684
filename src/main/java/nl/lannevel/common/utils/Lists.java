/*
 * Static helpers that create LinkedList and ArrayList instances, optionally pre-filled with given
 * elements, and read a list's first or last element. Pre-filled ArrayLists are allocated with room
 * for exactly the elements passed in.
 */
package nl.lannevel.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Lists {
	/**
	 * Returns the element count unchanged, so a list built from three elements starts with
	 * capacity 3 and grows only when a fourth is added.
	 */
	private static int computeArrayListCapacity(int arraySize) {
		return arraySize;
	}

	public static <T> LinkedList<T> newLinkedList() {
		return new LinkedList<T>();
	}

	public static <T> ArrayList<T> newArrayList() {
		return new ArrayList<T>();
	}

	public static <T> ArrayList<T> newArrayList(T t) {
		ArrayList<T> list = new ArrayList<T>(computeArrayListCapacity(1));
		list.add(t);
		return list;
	}

	public static <T> ArrayList<T> newArrayList(T t, T t2) {
		ArrayList<T> list = new ArrayList<T>(computeArrayListCapacity(2));
		list.add(t);
		list.add(t2);
		return list;
	}

	public static <T> ArrayList<T> newArrayList(T t, T t2, T t3) {
		ArrayList<T> list = new ArrayList<T>(computeArrayListCapacity(3));
		list.add(t);
		list.add(t2);
		list.add(t3);
		return list;
	}

	public static <T> ArrayList<T> newArrayList(T t, T t2, T t3, T t4) {
		ArrayList<T> list = new ArrayList<T>(computeArrayListCapacity(4));
		list.add(t);
		list.add(t2);
		list.add(t3);
		list.add(t4);
		return list;
	}

	/**
	 * Adds the elements in argument order; an empty varargs call gives an empty list with capacity
	 * 0.
	 */
	public static <T> ArrayList<T> newArrayList(T... t) {
		ArrayList<T> list = new ArrayList<T>(computeArrayListCapacity(t.length));
		Collections.addAll(list, t);
		return list;
	}

	public static <T> ArrayList<T> newArrayListWithCapacity(int initialArraySize) {
		return new ArrayList<T>(initialArraySize);
	}

	/**
	 * Returns null for an empty list, so a null result can also mean the last element itself is
	 * null.
	 */
	public static <T> T getLast(List<T> list) {
		if (list.size() > 0) {
			return list.get(list.size() - 1);
		}
		return null;
	}

	/**
	 * Unlike getLast, this does not check for an empty list, and List.get(0) then throws
	 * IndexOutOfBoundsException.
	 */
	public static <T> T getFirst(List<T> list) {
		return list.get(0);
	}
}
