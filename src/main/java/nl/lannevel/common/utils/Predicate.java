/*
 * Abstract yes-or-no test on a value, defined by overriding apply.
 */
package nl.lannevel.common.utils;

public abstract class Predicate<T> {

	public abstract boolean apply(T input);

}
